/*
 * Gives players a chance of a dialect tome when they kill a mob. Deaths without a killing player
 * are ignored. Dialects are tried in the registry's map order. The first one whose drop settings
 * match the mob and whose roll succeeds drops its tome at the body and tells the killer, so each
 * death yields at most one book.
 */
package dev.crist.linguisticbarrier;

import java.util.Objects;
import java.util.concurrent.ThreadLocalRandom;

import net.kyori.adventure.text.minimessage.tag.resolver.Placeholder;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;

public final class DialectDropListener implements Listener {
	private final LinguisticBarrierPlugin plugin;

	public DialectDropListener(LinguisticBarrierPlugin plugin) {
		this.plugin = Objects.requireNonNull(plugin, "plugin");
	}

	@EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
	public void onDeath(EntityDeathEvent event) {
		Player killer = event.getEntity().getKiller();
		if (killer == null) {
			return;
		}

		EntityType deadType = event.getEntityType();
		for (DialectDefinition dialect : plugin.dialects().all().values()) {
			// Dialects with drops turned off or a chance of zero are skipped without a roll.
			if (!dialect.dropsEnabled() || dialect.dropChance() <= 0.0) {
				continue;
			}

			if (!dialect.dropMobs().contains(deadType)) {
				continue;
			}

			// With a chance of 0.25, a draw of 0.1 drops the book, while any draw of 0.25 or more
			// skips this dialect.
			if (ThreadLocalRandom.current().nextDouble() >= dialect.dropChance()) {
				continue;
			}

			// Drops a clone, so the registry's template stack never enters the world.
			event.getEntity().getWorld().dropItemNaturally(event.getEntity().getLocation(), dialect.bookItem().clone());
			plugin.send(killer, "messages.foundBook", Placeholder.component("dialect", dialect.displayName()));
			break;
		}
	}
}
