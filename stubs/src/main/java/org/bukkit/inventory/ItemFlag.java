// Stand-in for the Paper API: only what LinguisticBarrier calls.
package org.bukkit.inventory;

public enum ItemFlag {
	HIDE_ENCHANTS,
	HIDE_ATTRIBUTES
}
