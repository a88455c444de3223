/*
 * Stores each player's learned dialect ids as one comma-joined string in the player's persistent
 * data under the plugin's dialects key. Every read parses that string into a new set that keeps
 * insertion order. learn reads the set, adds the id and writes the whole set back. Ids are trimmed
 * and lowercased on both read and write, so comparisons ignore case.
 */
package dev.crist.linguisticbarrier;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.bukkit.entity.Player;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public final class PlayerDialectStore {
	private final LinguisticBarrierPlugin plugin;

	public PlayerDialectStore(LinguisticBarrierPlugin plugin) {
		this.plugin = Objects.requireNonNull(plugin, "plugin");
	}

	public Set<String> getKnown(Player player) {
		PersistentDataContainer pdc = player.getPersistentDataContainer();
		String raw = pdc.get(plugin.dialectsKey(), PersistentDataType.STRING);
		if (raw == null || raw.isBlank()) {
			// A missing or blank value gives a new empty set, which callers may change.
			return new LinkedHashSet<>();
		}

		// " Nether_Speak,,enderman_echo" parses to {nether_speak, enderman_echo}; empty pieces are
		// dropped.
		return Arrays.stream(raw.split(","))
				.map(s -> s.trim().toLowerCase(Locale.ROOT))
				.filter(s -> !s.isEmpty())
				.collect(Collectors.toCollection(LinkedHashSet::new));
	}

	public boolean knows(Player player, String dialectId) {
		if (dialectId == null) {
			return false;
		}

		String normalized = dialectId.trim().toLowerCase(Locale.ROOT);
		if (normalized.isEmpty()) {
			return false;
		}

		return getKnown(player).contains(normalized);
	}

	public boolean learn(Player player, String dialectId) {
		String normalized = dialectId == null ? "" : dialectId.trim().toLowerCase(Locale.ROOT);
		if (normalized.isEmpty()) {
			return false;
		}

		Set<String> known = getKnown(player);
		boolean added = known.add(normalized);
		// Writes back even when the id was already known, which also rewrites the stored string in
		// normalized form.
		save(player, known);
		return added;
	}

	private void save(Player player, Set<String> known) {
		PersistentDataContainer pdc = player.getPersistentDataContainer();
		// An empty set removes the key instead of storing an empty string.
		if (known == null || known.isEmpty()) {
			pdc.remove(plugin.dialectsKey());
			return;
		}

		pdc.set(plugin.dialectsKey(), PersistentDataType.STRING, String.join(",", known));
	}
}
