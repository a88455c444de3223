/*
 * Takes over chat delivery. The handler runs at the highest priority, cancels normal delivery and
 * schedules the plugin's own per-viewer rendering on the main server thread. Cancelled chat is
 * ignored, so earlier handlers can still suppress a message.
 */
package dev.crist.linguisticbarrier;

import io.papermc.paper.event.player.AsyncChatEvent;

import java.util.Objects;
import java.util.Set;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

public final class ChatListener implements Listener {
	private static final PlainTextComponentSerializer PLAIN = PlainTextComponentSerializer.plainText();
	private final LinguisticBarrierPlugin plugin;

	public ChatListener(LinguisticBarrierPlugin plugin) {
		this.plugin = Objects.requireNonNull(plugin, "plugin");
	}

	@EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
	public void onChat(AsyncChatEvent event) {
		Player sender = event.getPlayer();
		Component message = event.message();
		// The viewer set is copied before cancelling, so the task that runs later works on the
		// viewers as they were when the event fired.
		Set<Audience> viewers = Set.copyOf(event.viewers());
		event.setCancelled(true);

		plugin.getServer().getScheduler().runTask(plugin, () -> {
			// The message is flattened to plain text, so any formatting or click events in it are
			// lost before garbling.
			plugin.dispatchChat(sender, PLAIN.serialize(message), viewers);
		});
	}
}
