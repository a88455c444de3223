// Stand-in for the Paper API: only what LinguisticBarrier calls.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public final class BukkitScheduler {
	public void runTask(JavaPlugin plugin, Runnable task) {
		// Runs at once; Bukkit queues it for the next tick.
		task.run();
	}
}
