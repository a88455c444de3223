// Stand-in for the Paper API: only what LinguisticBarrier calls.
package org.bukkit.event;

public interface Listener {
}
