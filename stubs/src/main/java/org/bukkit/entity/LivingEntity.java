// Stand-in for the Paper API: only what LinguisticBarrier calls.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

public record LivingEntity(EntityType type, Location location, Player killer) {
	public EntityType getType() {
		return type;
	}

	public Player getKiller() {
		return killer;
	}

	public Location getLocation() {
		return location;
	}

	public World getWorld() {
		return location.getWorld();
	}
}
