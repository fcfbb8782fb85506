// Stand-in for PlaceholderAPI: register() records an expansion, and setPlaceholders fills each
// %identifier_params% in a text from the expansion of that identifier, matched in any case.
package me.clip.placeholderapi.expansion;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.entity.Player;

public abstract class PlaceholderExpansion {

	private static final Map<String, PlaceholderExpansion> expansions = new HashMap<String, PlaceholderExpansion>();
	private static final Pattern PLACEHOLDER = Pattern.compile("%([^%_]+)_([^%]+)%");

	public abstract String getIdentifier();

	public abstract String getAuthor();

	public abstract String getVersion();

	public boolean canRegister() {
		return true;
	}

	public boolean persist() {
		return false;
	}

	public abstract String onPlaceholderRequest(Player player, String params);

	public boolean register() {
		if (!canRegister()) {
			return false;
		}
		expansions.put(getIdentifier().toLowerCase(), this);
		return true;
	}

	/**
	 * In PlaceholderAPI this static method belongs to the PlaceholderAPI class, not to the
	 * expansion.
	 */
	public static String setPlaceholders(Player player, String text) {
		return PLACEHOLDER.matcher(text).replaceAll(match -> {
			PlaceholderExpansion expansion = expansions.get(match.group(1).toLowerCase());
			String value = expansion == null ? null : expansion.onPlaceholderRequest(player, match.group(2));
			return Matcher.quoteReplacement(value == null ? match.group() : value);
		});
	}
}
