// Stand-in for the Paper API: only what LinguisticBarrier calls.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.persistence.PersistentDataContainer;

public final class Player extends CommandSender {
	private final PersistentDataContainer data = new PersistentDataContainer();
	private final PlayerInventory inventory = new PlayerInventory();
	private Location location;
	private boolean op;

	public Player(Server server, String name, Location location) {
		super(server, name);
		this.location = location;
	}

	public UUID getUniqueId() {
		return UUID.nameUUIDFromBytes(getName().getBytes(StandardCharsets.UTF_8));
	}

	public Component displayName() {
		return Component.text(getName());
	}

	public World getWorld() {
		return location.getWorld();
	}

	public Location getLocation() {
		return location;
	}

	public void teleport(Location location) {
		this.location = location;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	/**
	 * Ops pass every check here; Bukkit still denies ops a permission whose default is false.
	 */
	@Override
	public boolean hasPermission(String permission) {
		return op || server.isDefaultPermission(permission);
	}

	public PersistentDataContainer getPersistentDataContainer() {
		return data;
	}

	public PlayerInventory getInventory() {
		return inventory;
	}
}
