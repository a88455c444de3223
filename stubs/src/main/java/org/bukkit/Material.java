// Stand-in for the Paper API: only what LinguisticBarrier calls.
package org.bukkit;

import java.util.Locale;

public enum Material {
	BOOK,
	ENCHANTED_BOOK;

	public static Material matchMaterial(String name) {
		String normalized = name.trim().toUpperCase(Locale.ROOT).replaceFirst("^MINECRAFT:", "").replace(' ', '_');
		for (Material material : values()) {
			if (material.name().equals(normalized)) {
				return material;
			}
		}
		return null;
	}
}
