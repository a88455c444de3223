/*
 * Teaches a player a dialect when they right-click while holding an item whose persistent data
 * names that dialect, then uses up one of those items. Lookups go through the plug-in's dialect
 * registry and its per-player store, and each outcome is reported through a configured message
 * key.
 */
package dev.crist.linguisticbarrier;

import java.util.Objects;

import net.kyori.adventure.text.minimessage.tag.resolver.Placeholder;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;

public final class DialectBookListener implements Listener {
	private final LinguisticBarrierPlugin plugin;

	public DialectBookListener(LinguisticBarrierPlugin plugin) {
		this.plugin = Objects.requireNonNull(plugin, "plugin");
	}

	@EventHandler(priority = EventPriority.NORMAL)
	public void onInteract(PlayerInteractEvent event) {
		// Only right-clicks count; left-clicks and physical actions fall through.
		if (event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.RIGHT_CLICK_BLOCK) {
			return;
		}

		ItemStack item = event.getItem();
		if (item == null) {
			return;
		}

		// Items without the plug-in's tome key give null here and are ignored, so ordinary books
		// are left alone.
		String dialectId = item.getItemMeta().getPersistentDataContainer().get(plugin.dialectBookKey(), PersistentDataType.STRING);
		if (dialectId == null) {
			return;
		}

		Player player = event.getPlayer();
		DialectDefinition dialect = plugin.dialects().get(dialectId);
		// A tome that names an id the registry lacks is kept, and the player gets the
		// unknown-dialect message.
		if (dialect == null) {
			plugin.send(player, "messages.unknownDialect");
			return;
		}

		// learn gives false when the dialect is already known, and the tome is then kept.
		if (!plugin.playerDialects().learn(player, dialect.id())) {
			plugin.send(player, "messages.alreadyKnown", Placeholder.component("dialect", dialect.displayName()));
			return;
		}

		// A tome is used only after a successful learn, so a stack of 1 becomes 0 while a stack of
		// 3 becomes 2.
		item.setAmount(item.getAmount() - 1);
		plugin.send(player, "messages.learned", Placeholder.component("dialect", dialect.displayName()));
	}
}
