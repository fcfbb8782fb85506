/*
 * Checks that enabling announces AdminStats v1.0 and writes config.yml. A player who joins then
 * gets a stats.yml entry with his name and four counters at 0, read back after stop.
 */
package me.QuabeRo.Stats;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

public class StatsTest extends ServerTest {

	@Test
	public void startsAndKeepsAJoinedPlayersStats() {
		assertTrue(run("join Alex", "stop").contains("[AdminStats] Enabling AdminStats v1.0"));
		File data = new File(folder, "plugins/AdminStats");
		assertTrue(new File(data, "config.yml").exists());
		YamlConfiguration stats = YamlConfiguration.loadConfiguration(new File(data, "stats.yml"));
		String path = "Stats." + server.getOfflinePlayer("Alex").getUniqueId();
		assertEquals("Alex", stats.getString(path + ".Name"));
		for (String key : new String[] { "Kills", "Deaths", "Streak", "MaxStreak" }) {
			assertEquals("0", stats.getString(path + "." + key));
		}
	}
}
