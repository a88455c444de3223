// Stand-in for the Paper API: only what LinguisticBarrier calls.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

public final class PlayerInventory {
	private final List<ItemStack> items = new ArrayList<>();

	public void addItem(ItemStack... stacks) {
		items.addAll(List.of(stacks));
	}

	/**
	 * Lists only stacks above zero, not Bukkit's slot array.
	 */
	public List<ItemStack> getContents() {
		return items.stream().filter(item -> item.getAmount() > 0).toList();
	}

	public ItemStack getItemInMainHand() {
		return getContents().stream().findFirst().orElse(null);
	}
}
