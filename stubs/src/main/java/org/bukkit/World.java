// Stand-in for the Paper API: only what LinguisticBarrier calls.
package org.bukkit;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.inventory.ItemStack;

public final class World {
	private final Server server;
	private final String name;
	private final Environment environment;

	public World(Server server, String name, Environment environment) {
		this.server = server;
		this.name = name;
		this.environment = environment;
	}

	public UUID getUID() {
		return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
	}

	public Environment getEnvironment() {
		return environment;
	}

	/**
	 * Only prints a log line; no item entity is spawned as in Bukkit.
	 */
	public void dropItemNaturally(Location location, ItemStack item) {
		server.print("[drop " + name + "] " + item);
	}

	public enum Environment {
		NORMAL,
		NETHER,
		THE_END
	}
}
