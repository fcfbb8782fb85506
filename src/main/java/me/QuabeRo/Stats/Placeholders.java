/*
 * Provides PlaceholderAPI values for a player's kills, deaths, kill/death ratio, streaks and
 * combat tag state. It reads the shared stats configuration and the static tag maps in Events.
 * Unknown parameters give "0", and a null player gives an empty string.
 */
package me.QuabeRo.Stats;

import static me.QuabeRo.Stats.Stats.stats;

import java.text.DecimalFormat;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class Placeholders extends PlaceholderExpansion {
	
	//Plugin instance
	private Plugin plugin = Stats.getPlugin(Stats.class);
	
	//Plugin Information
	@Override
	public String getAuthor() {
		return "ExampleDev";
	}
	
	@Override
	public String getIdentifier() {
		// PlaceholderAPI joins this identifier and the parameter, so a request such as
		// AdminStats_kills reaches onPlaceholderRequest with "kills".
		return "AdminStats";
	}
	
	@Override
	public String getVersion() {
		return "1.0";
	}
	
	@Override
	public boolean canRegister() {
		return true;
	}
	
	@Override
	public boolean persist() {
		// Returning true keeps the expansion registered when PlaceholderAPI reloads.
		return true;
	}

	//Placeholders
	@Override
	public String onPlaceholderRequest(Player p, String params) {
		if (p == null) {
			return "";
		}
		if (params.equals("kills")) {
			if (String.valueOf(stats.getInt("Stats." + p.getUniqueId() + ".Kills")) == null) {
				stats.set("Stats." + p.getUniqueId() + ".Kills", 0);
				plugin.saveConfig();
				}
			return String.valueOf(stats.getInt("Stats." + p.getUniqueId() + ".Kills"));
		}
		if (params.equals("deaths")) {
			if (String.valueOf(stats.getInt("Stats." + p.getUniqueId() + ".Deaths")) == null) {
				stats.set("Stats." + p.getUniqueId() + ".Deaths", 0);
				plugin.saveConfig();
				}
			return String.valueOf(stats.getInt("Stats." + p.getUniqueId() + ".Deaths"));
		}
		if (params.equals("kd")) {
			if (stats.getString("Stats." + p.getUniqueId() + ".Kills") == null) {
				stats.set("Stats." + p.getUniqueId() + ".Kills", 0);
				plugin.saveConfig();
			}
			if (stats.getString("Stats." + p.getUniqueId() + ".Deaths") == null) {
				stats.set("Stats." + p.getUniqueId() + ".Deaths", 0);
				plugin.saveConfig();
			}
			int kills = stats.getInt("Stats." + p.getUniqueId() + ".Kills");
			int deaths = stats.getInt("Stats." + p.getUniqueId() + ".Deaths");
			// Players with no kills show the negated death count, and players with zero or one
			// death show the kill count, both with ".00" added; for example 0 kills and 4 deaths
			// gives "-4.00".
			if (kills == 0 && deaths == 0) {
				return "0.00";
			}
			if (kills == 0 && deaths > 0) {
				return "-" + deaths + ".00";
			}
			if (deaths == 0 && kills > 0 || deaths == 1 && kills > 0) {
				return kills + ".00";
			}
			// The "#.##" pattern drops trailing zeros, so 3 kills and 2 deaths gives "1.5" and 10
			// kills and 3 deaths gives "3.33".
			DecimalFormat decimal = new DecimalFormat("#.##");
			double killsD = stats.getInt("Stats." + p.getUniqueId() + ".Kills") + 0.01-0.01;
			double deathsD = stats.getInt("Stats." + p.getUniqueId() + ".Deaths") + 0.01-0.01;
			return String.valueOf(decimal.format(killsD / deathsD));
		}		
		if (params.equals("streak")) {
			if (String.valueOf(stats.getInt("Stats." + p.getUniqueId() + ".Streak")) == null) {
				stats.set("Stats." + p.getUniqueId() + ".Streak", 0);
				plugin.saveConfig();
				}
			return String.valueOf(stats.getInt("Stats." + p.getUniqueId() + ".Streak"));
		}
		if (params.equals("maxstreak")) {
			if (String.valueOf(stats.getInt("Stats." + p.getUniqueId() + ".MaxStreak")) == null) {
				stats.set("Stats." + p.getUniqueId() + ".MaxStreak", 0);
				plugin.saveConfig();
				}
			return String.valueOf(stats.getInt("Stats." + p.getUniqueId() + ".MaxStreak"));
		}
		if (params.equals("tag")) {
			if (Events.Tagged.containsKey(p)) {
				// Shows the seconds left on the tag; the 499 ms added shifts where the truncating
				// division by 1000 rounds. With a 10 second length and 2300 ms elapsed, 10000 +
				// 499 - 2300 = 8199, which gives 8.
				return String.valueOf((Events.TagTime.get(p) + (plugin.getConfig().getInt("Combat-Tag.Tag-Length")*1000)+499 - System.currentTimeMillis())/1000);
			}
			return "Not tagged";
		}
		if (params.equals("tagged")) {
			if (Events.Tagged.containsKey(p)) {
				return "true";
			}
			return "false";
		}
		return "0";
	}
}
