/*
 * Loads dialect definitions from the config section "dialects" into one map keyed by normalized id
 * (trimmed and lowercased). The constructor loads at once. reloadFromConfig clears the same map
 * and rebuilds it, so views already returned by all() see the new contents. Each entry takes its
 * display name, tome item and drop settings from config, with defaults for any value left out.
 */
package dev.crist.linguisticbarrier;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public final class DialectRegistry {
	private final LinguisticBarrierPlugin plugin;
	private final Map<String, DialectDefinition> byId;

	public DialectRegistry(LinguisticBarrierPlugin plugin) {
		this.plugin = Objects.requireNonNull(plugin, "plugin");
		this.byId = new HashMap<>();
		reloadFromConfig();
	}

	public void reloadFromConfig() {
		// Clearing first makes dialects that were removed from config disappear. A missing section
		// leaves the registry empty.
		byId.clear();

		ConfigurationSection dialects = plugin.getConfig().getConfigurationSection("dialects");
		if (dialects == null) {
			return;
		}

		for (String idRaw : dialects.getKeys(false)) {
			String id = normalizeId(idRaw);
			// Keys that are blank after trimming are skipped.
			if (id == null) {
				continue;
			}

			// Config paths use the key as written, while the map uses the normalized id: key
			// "Nether_Speak" is read from "dialects.Nether_Speak" and stored as "nether_speak".
			String base = "dialects." + idRaw;
			String displayNameRaw = plugin.getConfig().getString(base + ".displayName", "<gray>" + id + "</gray>");
			Component displayName = plugin.miniMessage().deserialize(displayNameRaw);

			ItemStack bookItem = readBookItem(id, base + ".book");

			boolean dropsEnabled = plugin.getConfig().getBoolean(base + ".drops.enabled", false);
			// A chance of 1.5 becomes 1.0, and -0.2 becomes 0.0.
			double chance = clamp(plugin.getConfig().getDouble(base + ".drops.chance", 0.0), 0.0, 1.0);
			Set<EntityType> mobs = new HashSet<>();
			for (String mobRaw : plugin.getConfig().getStringList(base + ".drops.mobs")) {
				// Unrecognized mob names are dropped without notice.
				EntityType type = parseEntityType(mobRaw);
				if (type != null) {
					mobs.add(type);
				}
			}

			// If two keys normalize to the same id, the one iterated later replaces the earlier
			// one.
			byId.put(id, new DialectDefinition(id, displayName, bookItem, dropsEnabled, chance, Collections.unmodifiableSet(mobs)));
		}
	}

	public DialectDefinition get(String id) {
		if (id == null) {
			return null;
		}

		// Lookup ignores case and surrounding spaces. A blank id normalizes to null, and HashMap
		// returns null for it.
		return byId.get(normalizeId(id));
	}

	public Map<String, DialectDefinition> all() {
		return Collections.unmodifiableMap(byId);
	}

	private ItemStack readBookItem(String dialectId, String path) {
		// An unrecognized material name falls back to a plain book.
		Material material = Material.matchMaterial(plugin.getConfig().getString(path + ".material", "BOOK"));
		if (material == null) {
			material = Material.BOOK;
		}

		String nameRaw = plugin.getConfig().getString(path + ".name", "<gold>Dialect Tome</gold>");
		Component name = plugin.miniMessage().deserialize(nameRaw);

		List<Component> lore = plugin.getConfig().getStringList(path + ".lore").stream()
				.map(plugin.miniMessage()::deserialize)
				.toList();

		ItemStack stack = new ItemStack(material);
		ItemMeta meta = stack.getItemMeta();
		meta.displayName(name);
		if (!lore.isEmpty()) {
			meta.lore(lore);
		}

		meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES, ItemFlag.HIDE_ENCHANTS);

		PersistentDataContainer pdc = meta.getPersistentDataContainer();
		// Tags the stack with the dialect id under the plugin's book key, so a tome can later be
		// matched to its dialect.
		pdc.set(plugin.dialectBookKey(), PersistentDataType.STRING, dialectId);

		stack.setItemMeta(meta);
		return stack;
	}

	private static String normalizeId(String raw) {
		if (raw == null) {
			return null;
		}

		String v = raw.trim().toLowerCase(Locale.ROOT);
		return v.isEmpty() ? null : v;
	}

	private static double clamp(double v, double min, double max) {
		return Math.max(min, Math.min(max, v));
	}

	private static EntityType parseEntityType(String raw) {
		if (raw == null) {
			return null;
		}

		try {
			// Names are trimmed and upper-cased before the enum lookup. Unknown names give null
			// instead of an exception.
			return EntityType.valueOf(raw.trim().toUpperCase(Locale.ROOT));
		} catch (IllegalArgumentException ignored) {
			return null;
		}
	}
}
