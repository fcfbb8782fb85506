/*
 * Drives /adminstats from the console and from simulated players. It covers setting and resetting
 * stats of online and offline players, the console-only resetall with its confirm step, untagging,
 * config reload, refusal for players without rights, and tab completion. Results are read from
 * Stats.stats in memory or from stats.yml on disk, and the disk reads show that a change was
 * saved.
 */
package me.QuabeRo.Stats.Commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import me.QuabeRo.Stats.ServerTest;
import me.QuabeRo.Stats.Stats;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

public class AdminStatsCmdTest extends ServerTest {

	@Test
	public void setsAndResetsOnlineAndOfflinePlayers() {
		// Steve quits so that later commands reach an offline player, who still has the stats
		// entry made when he joined.
		run("join Alex", "join Steve", "quit Steve");
		assertEquals("You have set Alex's kills to 5\n", run("adminstats set Alex kills 5"));
		assertTrue(run("adminstats set Steve maxstreak 3").contains("You have set Steve's max streak to 3"));
		// The data folder is plugins/ followed by the plugin's name from plugin.yml, here
		// AdminStats.
		File file = new File(folder, "plugins/AdminStats/stats.yml");
		String steve = "Stats." + server.getOfflinePlayer("Steve").getUniqueId();
		assertEquals(3, YamlConfiguration.loadConfiguration(file).getInt(steve + ".MaxStreak"));
		assertTrue(run("adminstats reset Steve all").contains("You have reset Steve's stats."));
		// getInt also gives 0 for a missing key, so this check cannot tell a zeroed value from a
		// removed one.
		assertEquals(0, YamlConfiguration.loadConfiguration(file).getInt(steve + ".MaxStreak"));
		assertTrue(run("adminstats reset Alex kills").contains("You have reset Alex's kills."));
		assertEquals(0, stat("Alex", "Kills"));
		// A fractional value, a player with no entry, an unknown stat name and a missing argument
		// are each refused with their own reply.
		assertTrue(run("adminstats set Alex deaths 1.5").contains("You can not set that to 1.5"));
		assertTrue(run("adminstats set Nobody kills 1").contains("Nobody does not have any stats."));
		assertTrue(run("adminstats set Alex wins 1").contains("Usage: /adminstats set"));
		assertTrue(run("adminstats reset Alex").contains("Usage: /adminstats reset"));
		assertTrue(run("adminstats").contains("Usage: /adminstats set | reset"));
	}

	@Test
	public void resetAllNeedsConsoleConfirm() {
		run("join Alex", "join Steve", "op Alex", "adminstats set Alex kills 4", "quit Steve");
		assertTrue(run("adminstats confirm").contains("There is no action to confirm."));
		assertTrue(run("cmd Alex /adminstats resetall").contains("[Alex] This command must be used from console."));
		assertTrue(run("adminstats resetall", "adminstats confirm").contains("All stats have been reset."));
		assertEquals(0, stat("Alex", "Kills"));
		// After resetall the online Alex keeps an entry with his name and zeroed stats, while the
		// whole section for the offline Steve is removed.
		assertEquals("Alex", Stats.stats.getString("Stats." + server.getOfflinePlayer("Alex").getUniqueId() + ".Name"));
		assertNull(Stats.stats.getConfigurationSection("Stats." + server.getOfflinePlayer("Steve").getUniqueId()));
		// The pending action is used up, so a second confirm finds nothing.
		assertTrue(run("adminstats confirm").contains("There is no action to confirm."));
	}

	@Test
	public void untagsAndReloadsTheConfig() throws Exception {
		run("join Alex", "join Steve", "op Alex", "hit Alex Steve");
		File file = new File(folder, "plugins/AdminStats/config.yml");
		// Editing config.yml on disk before the reload shows that reload rereads the file, because
		// the new text then appears in the untag message.
		Files.writeString(file.toPath(), Files.readString(file.toPath()).replace("You are no longer in combat.", "Combat over."));
		assertEquals("The config has been reloaded.\n", run("adminstats reload"));
		String out = run("adminstats untag Steve");
		assertTrue(out.contains("[Steve] Combat over.") && out.contains("You have untagged Steve."), out);
		assertTrue(run("adminstats untag Steve").contains("Steve is not tagged."));
		assertTrue(run("adminstats untag Bob").contains("Bob is not online."));
		// With no name the sender untags himself; Alex is tagged because he hit Steve.
		assertEquals("[Alex] Combat over.\n", run("cmd Alex /adminstats untag"));
		assertEquals("[Alex] You are not tagged.\n", run("cmd Alex /adminstats untag"));
	}

	@Test
	public void refusesPlayersWithoutAdmin() {
		run("join Steve");
		assertEquals("[Steve] You do not have permission to do that.\n", run("cmd Steve /adminstats set Steve kills 9"));
		assertEquals(0, stat("Steve", "Kills"));
	}

	@Test
	public void tabCompletesSubcommandsPlayersAndStats() {
		run("join Alex", "join Steve", "op Alex");
		assertEquals("reset, resetall, reload\n", run("tab Alex /adminstats re"));
		assertEquals("Steve\n", run("tab Alex /adminstats untag st"));
		// The trailing space leaves an empty last argument, so every stat name and all are
		// offered.
		assertEquals("kills, deaths, streak, maxstreak, all\n", run("tab Alex /adminstats reset Steve "));
		assertEquals("maxstreak\n", run("tab Alex /adminstats set Steve m"));
		// Steve is not op and gets no completions, while the console gets the same list as an op.
		assertEquals("\n", run("tab Steve /adminstats re"));
		assertEquals("reset, resetall, reload\n", run("tab console /adminstats re"));
	}
}
