// Stand-in for the Paper API: only what LinguisticBarrier calls.
package org.bukkit;

public record Location(World world, double x, double y, double z) {
	public World getWorld() {
		return world;
	}

	/**
	 * No world check, unlike Bukkit, which throws for different worlds.
	 */
	public double distance(Location other) {
		return Math.sqrt(Math.pow(x - other.x, 2) + Math.pow(y - other.y, 2) + Math.pow(z - other.z, 2));
	}
}
