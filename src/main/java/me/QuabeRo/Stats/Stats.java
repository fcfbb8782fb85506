/*
 * Starts the plugin: it writes the default config.yml if it is absent, loads player stats from
 * stats.yml in the data folder, looks up the economy service, builds the commands and the event
 * listener, and adds placeholders only when PlaceholderAPI is enabled. The static stats and econ
 * fields give every handler the same loaded data, and saveStats writes that data back.
 */
package me.QuabeRo.Stats;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.logging.Level;

import me.QuabeRo.Stats.Commands.AdminStatsCmd;
import me.QuabeRo.Stats.Commands.StatsCmd;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class Stats extends JavaPlugin {
	
	//Players' stats, kept in stats.yml as Stats.<uuid>.Name / Kills / Deaths / Streak / MaxStreak
	public static FileConfiguration stats;
	//Vault's economy, pays the killer
	public static Economy econ;
	//Results kept between joins, e.g. "Update"
	public static HashMap<String, String> Options = new HashMap<String, String>();
	
	@Override
	public void onEnable() {
		saveDefaultConfig();
		stats = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "stats.yml"));
		econ = getServer().getServicesManager().load(Economy.class);
		// The commands and events register themselves.
		new StatsCmd(this);
		new AdminStatsCmd(this);
		new Events(this);
		getServer().getPluginManager().registerEvents(new UpdateCheck(), this);
		if (getServer().getPluginManager().isPluginEnabled("PlaceholderAPI")) {
			new Placeholders().register();
		}
	}
	
	public static void saveStats() {
		Stats plugin = getPlugin(Stats.class);
		try {
			stats.save(new File(plugin.getDataFolder(), "stats.yml"));
		} catch (IOException e) {
			// A failed write is logged rather than thrown, so the caller goes on with the change
			// held only in memory.
			plugin.getLogger().log(Level.SEVERE, "Could not save stats.yml", e);
		}
	}
}
