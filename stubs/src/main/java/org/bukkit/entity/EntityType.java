// Stand-in for the Paper API: only what LinguisticBarrier calls.
package org.bukkit.entity;

public enum EntityType {
	BLAZE,
	PIGLIN,
	WITHER_SKELETON,
	ENDERMAN,
	SHULKER,
	ZOMBIE
}
