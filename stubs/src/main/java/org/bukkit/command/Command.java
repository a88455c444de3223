// Stand-in for the Paper API: only what LinguisticBarrier calls.
package org.bukkit.command;

public abstract class Command {
}
