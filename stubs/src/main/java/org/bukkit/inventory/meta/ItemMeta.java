// Stand-in for the Paper API: only what LinguisticBarrier calls.
package org.bukkit.inventory.meta;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import net.kyori.adventure.text.Component;

import org.bukkit.inventory.ItemFlag;
import org.bukkit.persistence.PersistentDataContainer;

public final class ItemMeta {
	private final Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
	private final PersistentDataContainer data = new PersistentDataContainer();
	private Component displayName = Component.empty();
	private List<Component> lore = List.of();

	public Component displayName() {
		return displayName;
	}

	public void displayName(Component displayName) {
		this.displayName = displayName;
	}

	/**
	 * Lore is kept but cannot be read back here, unlike Bukkit's lore() getter.
	 */
	public void lore(List<Component> lore) {
		this.lore = List.copyOf(lore);
	}

	public void addItemFlags(ItemFlag... flags) {
		this.flags.addAll(List.of(flags));
	}

	public PersistentDataContainer getPersistentDataContainer() {
		return data;
	}

	@Override
	public ItemMeta clone() {
		ItemMeta copy = new ItemMeta();
		copy.flags.addAll(flags);
		data.copyTo(copy.data);
		copy.displayName = displayName;
		copy.lore = lore;
		return copy;
	}
}
