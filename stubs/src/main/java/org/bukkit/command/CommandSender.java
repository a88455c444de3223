// Stand-in for the Paper API: only what LinguisticBarrier calls.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Server;

public abstract class CommandSender implements Audience {
	public final List<Component> received = new ArrayList<>();
	protected final Server server;
	private final String name;

	protected CommandSender(Server server, String name) {
		this.server = server;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public abstract boolean hasPermission(String permission);

	public void sendMessage(String message) {
		sendMessage(Component.text(message));
	}

	/**
	 * Records the message in received and prints it, rather than showing it to a client.
	 */
	@Override
	public void sendMessage(Component message) {
		received.add(message);
		server.print("[" + name + "] " + MiniMessage.miniMessage().serialize(message));
	}
}
