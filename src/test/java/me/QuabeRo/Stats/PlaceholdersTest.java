/*
 * Fills each adminstats placeholder for Alex, with the identifier matched in any case: kd is 6
 * kills over 3 deaths, giving 2, an unknown name gives 0, and tag changes from Not tagged to 15
 * once Steve hits him.
 */
package me.QuabeRo.Stats;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

public class PlaceholdersTest extends ServerTest {

	@Test
	public void fillsStatsAndTag() {
		run("join Alex", "join Steve", "adminstats set Alex kills 6", "adminstats set Alex deaths 3", "adminstats set Alex streak 2",
				"adminstats set Alex maxstreak 4");
		String text = "papi Alex %adminstats_kills% %AdminStats_deaths% %adminstats_streak% %adminstats_maxstreak% %adminstats_kd%"
				+ " %adminstats_tag% %adminstats_tagged% %adminstats_other%";
		assertEquals("6 3 2 4 2 Not tagged false 0\n", run(text));
		run("hit Steve Alex");
		assertEquals("6 3 2 4 2 15 true 0\n", run(text));
	}
}
