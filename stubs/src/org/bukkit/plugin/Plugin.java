// Stand-in for Bukkit's Plugin.
package org.bukkit.plugin;

import java.util.logging.Logger;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * Far fewer methods than Bukkit's Plugin.
 */
public interface Plugin {

	FileConfiguration getConfig();

	void saveConfig();

	PluginDescriptionFile getDescription();

	Logger getLogger();
}
