// Stand-in for the Paper server, which is not rebuilt here: it loads the plug-in from plugin.yml as Paper does and lets a caller act as players and the console.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import io.papermc.paper.event.player.AsyncChatEvent;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public final class Server {
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final Map<String, World> worlds = new LinkedHashMap<>();
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final File folder;
	private final Consumer<String> out;
	private final CommandSender console;
	private Map<?, ?> permissions = Map.of();
	private JavaPlugin plugin;

	public Server(File folder, Consumer<String> out) {
		this.folder = folder;
		this.out = out;
		this.console = new CommandSender(this, "console") {
			@Override
			public boolean hasPermission(String permission) {
				return true;
			}
		};
		worlds.put("world", new World(this, "world", World.Environment.NORMAL));
		worlds.put("world_nether", new World(this, "world_nether", World.Environment.NETHER));
		worlds.put("world_the_end", new World(this, "world_the_end", World.Environment.THE_END));
		Bukkit.setServer(this);
	}

	public JavaPlugin loadPlugin() throws IOException, ReflectiveOperationException {
		Map<?, ?> description;
		try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
			description = new Yaml().load(in);
		}

		if (description.get("permissions") instanceof Map<?, ?> declared) {
			permissions = declared;
		}
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
		plugin.init(this, description, new File(folder, "plugins/" + description.get("name")));
		plugin.onEnable();
		print("[server] Enabled " + plugin.getName());
		return plugin;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	/**
	 * This is a case-sensitive lookup; Bukkit's getPlayerExact ignores case.
	 */
	public Player getPlayerExact(String name) {
		return players.get(name);
	}

	/**
	 * Only a declared default of true counts; Bukkit also understands op, not op and false.
	 */
	public boolean isDefaultPermission(String permission) {
		return permissions.get(permission) instanceof Map<?, ?> declared && Boolean.TRUE.equals(declared.get("default"));
	}

	public void print(String line) {
		out.accept(line);
	}

	public Player join(String name, String world, double x, double y, double z) {
		World target = worlds.get(world);
		if (target == null) {
			throw new IllegalArgumentException("No world " + world);
		}

		Location location = new Location(target, x, y, z);
		Player player = players.computeIfAbsent(name, joined -> new Player(this, joined, location));
		player.teleport(location);
		return player;
	}

	/**
	 * The event runs on the caller's thread, not asynchronously as on Paper.
	 */
	public void chat(Player player, String message) {
		Set<Audience> viewers = new LinkedHashSet<>(players.values());
		viewers.add(console);
		pluginManager.callEvent(new AsyncChatEvent(player, viewers, Component.text(message)));
	}

	public void kill(Player killer, EntityType type) {
		pluginManager.callEvent(new EntityDeathEvent(new LivingEntity(type, killer.getLocation(), killer)));
	}

	public void use(Player player) {
		pluginManager.callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, player.getInventory().getItemInMainHand()));
	}

	/**
	 * Only this plug-in's commands are found, and an unknown one just messages the sender; unlike
	 * Bukkit's version, it returns nothing.
	 */
	public void dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.trim().split(" +");
		PluginCommand command = plugin.getCommand(words[0]);
		if (command == null) {
			sender.sendMessage("Unknown command.");
			return;
		}

		command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
	}
}
