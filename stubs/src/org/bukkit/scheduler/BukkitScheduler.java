// Stand-in for Bukkit's scheduler: delayed tasks run on the main thread, counted in ticks.
package org.bukkit.scheduler;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

	private final Map<Runnable, Long> tasks = new LinkedHashMap<Runnable, Long>();
	private long currentTick;
	private int lastId;

	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		// Scheduling the same Runnable again replaces its earlier run, unlike Bukkit.
		tasks.put(task, currentTick + Math.max(delay, 1));
		return ++lastId;
	}

	/** One tick: runs, in the order they were scheduled, the tasks now due. */
	public void tick() {
		currentTick++;
		for (Map.Entry<Runnable, Long> task : new LinkedHashMap<Runnable, Long>(tasks).entrySet()) {
			if (task.getValue() <= currentTick) {
				tasks.remove(task.getKey());
				try {
					task.getKey().run();
				} catch (RuntimeException e) {
					Logger.getLogger("Server").log(Level.SEVERE, "A scheduled task failed", e);
				}
			}
		}
	}
}
