/*
 * Compares the plugin's declared version with the latest version number returned by the Spigot
 * update service, and tells players holding adminstats.update when a newer one exists. checkUpdate
 * stores its result in the shared Options map under "Update", and onJoin reads that flag. A check
 * runs on each qualifying join until an update has been found, because nothing sets the key when
 * no update is found.
 */
package me.QuabeRo.Stats;

import static me.QuabeRo.Stats.Stats.Options;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.logging.Level;

import javax.net.ssl.HttpsURLConnection;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;

public class UpdateCheck implements Listener {
	
	//Updater
	private Plugin plugin = Stats.getPlugin(Stats.class);
	
	private String url = "https://api.spigotmc.org/legacy/update.php?resource=";
	private String id = "81976";
			
	public void checkUpdate() {
		if (plugin.getConfig().getBoolean("Settings.Update-Check")) {
			plugin.getLogger().log(Level.INFO, "Checking for updates...");
			try {
				//Local version
				String localVersion = this.plugin.getDescription().getVersion();

				//Get remote version
				final HttpsURLConnection connection = (HttpsURLConnection) new URL(this.url + this.id).openConnection();
				connection.setRequestMethod("GET");

				// Only the first line of the response is read, and it is taken to be a dotted
				// version such as 1.4.
				final BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				String raw = reader.readLine();
				reader.close();
				connection.disconnect();

				//Compare remote version to local
				String[] remoteVersion = raw.split("\\.");
				String[] version = localVersion.split("\\.");

				int remoteVersion1 = Integer.parseInt(remoteVersion[0]);
				int version1 = Integer.parseInt(version[0]);

				// Minor numbers are compared only when the major numbers match, so local 1.3
				// against remote 1.5 counts as an update and local 1.5 against remote 1.3 does
				// not.
				if (remoteVersion1 == version1) {
					int remoteVersion2 = Integer.parseInt(remoteVersion[1]);
					int version2 = Integer.parseInt(version[1]);

					if (version2 < remoteVersion2) {
						Options.put("Update", "true");
					}
				}

				else if (version1 < remoteVersion1) {
					// Any higher remote major is an update, whatever the minor numbers, e.g. local
					// 1.5 or 1.0 against remote 2.0.
					Options.put("Update", "true");
				}
			} catch (final IOException ignored) {
			}
		}
	}
	
	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		if (e.getPlayer().hasPermission("adminstats.update")) {
			// Skipping the check once the key exists avoids a network request on later joins after
			// an update has been found.
			if (!Options.containsKey("Update")) {
				checkUpdate();
			}
			if (Options.containsKey("Update")) {
				if (Options.get("Update").equals("true")) {
					e.getPlayer().sendMessage(ChatColor.YELLOW + "[AdminStats] " + ChatColor.GREEN + "An update is avalible for AdminStats. Download it here: spigotmc.org/resources/adminstats.81976");
				}
			}
		}
	}
}
