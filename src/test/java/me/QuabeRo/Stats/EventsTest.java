/*
 * Plays out fights on the server and checks kills, deaths, streaks, payment, messages, combat
 * tagging, command blocking while tagged, and the kill counted when a tagged player quits.
 */
package me.QuabeRo.Stats;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

public class EventsTest extends ServerTest {

	@Test
	public void killCountsPaysHealsAndTellsBoth() {
		// Steve first kills Alex with 20 damage, then hits him for 6, so Alex has 14 hp (7 hearts)
		// when his arrow kills Steve.
		run("join Alex", "join Steve", "hit Steve Alex 20", "hit Steve Alex 6");
		String out = run("hit Alex Steve 20 arrow", "balance Alex", "quit Alex", "join Alex");
		// The paid amount is read from the balance line and cut to a whole number, and it must
		// match the amount in the kill message.
		int money = (int) Double.parseDouble(out.replaceAll("(?s).*Alex has (\\S+).*", "$1"));
		assertTrue(money >= 5 && money <= 10, out);
		assertTrue(out.contains("[Alex] You killed Steve and got " + money + " money."), out);
		assertTrue(out.contains("[Steve] You were killed by Alex, who had 7.0 hearts (14.0 hp) left."), out);
		// Alex ends at 18 hp, up from the 14 he had at the kill.
		assertEquals(18.0, server.getPlayer("Alex").getHealth());
		assertEquals(1, stat("Alex", "Kills"));
		assertEquals(1, stat("Alex", "Streak"));
		assertEquals(1, stat("Alex", "MaxStreak"));
		assertEquals(1, stat("Alex", "Deaths"));
		assertEquals(1, stat("Steve", "Deaths"));
		assertEquals(0, stat("Steve", "Streak"));
		assertEquals(1, stat("Steve", "MaxStreak"));
		YamlConfiguration saved = YamlConfiguration.loadConfiguration(new File(folder, "plugins/AdminStats/stats.yml"));
		assertEquals(1, saved.getInt("Stats." + server.getOfflinePlayer("Alex").getUniqueId() + ".Kills"));
	}

	@Test
	public void deathWithNoKillerCreditsOnlyARecentHit() throws Exception {
		run("join Alex", "join Steve", "hit Alex Steve", "die Steve");
		assertEquals(1, stat("Alex", "Kills"));
		// With Last-Damage-Time at 0 and 20 ms passing, Alex's hit is too old to count, so only
		// Steve's death is added.
		config().set("Settings.Last-Damage-Time", 0);
		run("hit Alex Steve");
		Thread.sleep(20);
		run("die Steve");
		assertEquals(1, stat("Alex", "Kills"));
		assertEquals(2, stat("Steve", "Deaths"));
	}

	@Test
	public void tagLastsTagLengthAfterTheLastHit() throws Exception {
		String out = run("join Alex", "join Steve", "join Bob", "hit Alex Steve");
		assertTrue(out.contains("[Steve] Alex hit you."), out);
		assertTrue(out.contains("[Alex] You hit Steve."), out);
		// A hit after 200 ticks restarts the tag: the next 100 ticks end nothing, and after 200
		// more both players are untagged.
		ticks(200);
		Thread.sleep(5);
		assertEquals("", run("hit Steve Alex"));
		assertEquals("", ticks(100));
		out = ticks(200);
		assertTrue(out.contains("[Alex] You are no longer in combat.") && out.contains("[Steve] You are no longer in combat."), out);
		// A player hit by his own arrow gets one combined message, and an attacker in creative
		// mode prints nothing.
		assertEquals("[Bob] Bob hit you. You are in combat: do not log out!\n", run("hit Bob Bob 1 arrow"));
		assertEquals("", run("gamemode Alex creative", "hit Alex Steve"));
	}

	@Test
	public void taggedPlayersCommandsFollowTheList() {
		run("join Alex", "join Steve", "hit Alex Steve");
		String out = run("cmd Steve /Spawn now", "cmd Steve /stats");
		// By default /Spawn now is blocked while /stats runs; in whitelist mode this flips, so
		// /stats is blocked and /spawn passes.
		assertTrue(out.contains("[Steve] You can not use /Spawn now while in combat."), out);
		assertTrue(out.contains("[Steve] Kills: 0"), out);
		config().set("Combat-Tag.Use-Commands-As-Whitelist", true);
		out = run("cmd Steve /spawn", "cmd Steve /stats");
		assertTrue(out.contains("[Steve] You can not use /stats while in combat."), out);
		assertFalse(out.contains("/spawn while"), out);
	}

	@Test
	public void quittingWhileTaggedKills() {
		run("join Alex", "join Steve", "hit Alex Steve", "quit Steve", "join Steve");
		assertEquals(1, stat("Steve", "Deaths"));
		assertEquals(1, stat("Alex", "Kills"));
		// Quitting while tagged counts as Steve's death and Alex's kill, and leaves neither player
		// tagged.
		assertEquals("false\nfalse\n", run("papi Steve %adminstats_tagged%", "papi Alex %adminstats_tagged%"));
	}
}
