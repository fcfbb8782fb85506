/*
 * Checks /stats for the caller and for another player, online or offline, including the K/D line
 * with two decimals: for example, 7 kills and 3 deaths give 2.33.
 */
package me.QuabeRo.Stats.Commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import me.QuabeRo.Stats.ServerTest;

import org.junit.jupiter.api.Test;

public class StatsCmdTest extends ServerTest {

	@Test
	public void showsOwnAndOthersStatsWithKd() {
		run("join Alex", "join Steve", "join Bob", "op Alex", "adminstats set Alex kills 7", "adminstats set Alex deaths 3",
				"adminstats set Steve deaths 4", "adminstats set Bob kills 7", "adminstats set Bob deaths 1", "quit Steve");
		String out = run("cmd Alex /stats");
		assertTrue(out.contains("[Alex] Alex's stats\n[Alex] Kills: 7\n[Alex] Deaths: 3\n[Alex] Streak: 0\n[Alex] Max streak: 0\n[Alex] K/D: 2.33\n"), out);
		// Steve has 0 kills and 4 deaths, so the line shows -4.00; Bob, after a reset to 0 and 0,
		// shows 0.00.
		assertTrue(run("cmd Alex /stats Steve").contains("[Alex] Deaths: 4\n[Alex] Streak: 0\n[Alex] Max streak: 0\n[Alex] K/D: -4.00\n"));
		assertTrue(run("cmd Alex /stats Bob").contains("[Alex] K/D: 7.00\n"));
		// Bob is not op, so asking for Alex's stats gets only the bare /stats reply.
		assertEquals("[Bob] /stats\n", run("cmd Bob /stats Alex"));
		assertTrue(run("adminstats reset Bob all", "cmd Bob /stats").contains("[Bob] K/D: 0.00\n"));
		assertTrue(run("cmd Alex /stats Nobody").contains("[Alex] Nobody does not have any stats."));
		assertTrue(run("stats").contains("Only players can use this command."));
	}
}
