/*
 * One dialect as read from config: its normalized id, display name, tome item and drop settings.
 */
package dev.crist.linguisticbarrier;

import java.util.Set;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;

public record DialectDefinition(
		String id,
		Component displayName,
		ItemStack bookItem,
		boolean dropsEnabled,
		double dropChance,
		Set<EntityType> dropMobs
) {
}
