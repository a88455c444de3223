// Stand-in for the Paper API: only what LinguisticBarrier calls.
package org.bukkit.event;

public enum EventPriority {
	LOWEST,
	LOW,
	NORMAL,
	HIGH,
	HIGHEST,
	MONITOR
}
