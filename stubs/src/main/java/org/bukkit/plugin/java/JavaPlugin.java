// Stand-in for the Paper API: only what LinguisticBarrier calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private Server server;
	private String name;
	private File configFile;
	private ConfigurationSection config;

	/**
	 * Unlike Paper, where the plugin loader sets a plugin up itself, this stub needs a caller to
	 * invoke init first; until then getName and getServer return null and getConfig fails.
	 */
	public final void init(Server server, Map<?, ?> description, File dataFolder) {
		this.server = server;
		this.name = (String) description.get("name");
		this.configFile = new File(dataFolder, "config.yml");
		if (description.get("commands") instanceof Map<?, ?> declared) {
			declared.keySet().forEach(command -> commands.put(String.valueOf(command), new PluginCommand()));
		}
	}

	public abstract void onEnable();

	public String getName() {
		return name;
	}

	public Server getServer() {
		return server;
	}

	public PluginCommand getCommand(String name) {
		return commands.get(name);
	}

	public ConfigurationSection getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	public void reloadConfig() {
		try (InputStream defaults = resource(); InputStream in = configFile.exists() ? new FileInputStream(configFile) : resource()) {
			config = new ConfigurationSection(new Yaml().load(in), new ConfigurationSection(new Yaml().load(defaults), null));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void saveDefaultConfig() {
		if (configFile.exists()) {
			return;
		}

		try (InputStream in = resource()) {
			configFile.getParentFile().mkdirs();
			Files.copy(in, configFile.toPath());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private InputStream resource() {
		return getClass().getClassLoader().getResourceAsStream("config.yml");
	}
}
