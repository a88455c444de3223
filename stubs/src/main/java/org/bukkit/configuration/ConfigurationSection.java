// Stand-in for the Paper API: only what LinguisticBarrier calls.
package org.bukkit.configuration;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ConfigurationSection {
	private final Map<?, ?> values;
	private final ConfigurationSection defaults;

	public ConfigurationSection(Map<?, ?> values, ConfigurationSection defaults) {
		this.values = values == null ? Map.of() : values;
		this.defaults = defaults;
	}

	public Object get(String path) {
		Object value = values;
		for (String part : path.split("\\.")) {
			value = value instanceof Map<?, ?> map ? map.get(part) : null;
		}
		return value != null || defaults == null ? value : defaults.get(path);
	}

	public String getString(String path, String def) {
		Object value = get(path);
		return value == null ? def : value.toString();
	}

	public double getDouble(String path, double def) {
		return get(path) instanceof Number number ? number.doubleValue() : def;
	}

	public boolean getBoolean(String path, boolean def) {
		return get(path) instanceof Boolean bool ? bool : def;
	}

	public List<String> getStringList(String path) {
		return get(path) instanceof List<?> list ? list.stream().map(String::valueOf).toList() : List.of();
	}

	public ConfigurationSection getConfigurationSection(String path) {
		return get(path) instanceof Map<?, ?> map ? new ConfigurationSection(map, null) : null;
	}

	/**
	 * The deep flag is ignored: only top-level keys come back, whereas Bukkit with true also lists
	 * nested paths.
	 */
	public Set<String> getKeys(boolean deep) {
		Set<String> keys = new LinkedHashSet<>();
		values.keySet().forEach(key -> keys.add(String.valueOf(key)));
		return keys;
	}
}
