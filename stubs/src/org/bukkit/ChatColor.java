// Stand-in for Bukkit's ChatColor: the colours the plugin names and the '&' code translation.
package org.bukkit;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public enum ChatColor {
	GREEN('a'), RED('c');

	public static final char COLOR_CHAR = '\u00A7';

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return COLOR_CHAR + String.valueOf(code);
	}

	/**
	 * Bukkit also lowercases each code letter.
	 */
	public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
		return textToTranslate.replaceAll(Pattern.quote(String.valueOf(altColorChar)) + "(?=[0-9a-fk-orA-FK-OR])",
				Matcher.quoteReplacement(String.valueOf(COLOR_CHAR)));
	}
}
