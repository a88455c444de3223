/*
 * Plugin entry point and hub for shared state. On enable it loads config and creates the dialect
 * registry, the player dialect store and the garbler, then registers the listeners and the command
 * executor. Other classes reach that shared state through the accessor methods. Chat reaches
 * dispatchChat as plain text with a snapshot of its viewers. For each player viewer it works out a
 * clarity from world and distance, garbles the text and renders it through the chat format.
 * reloadPlugin rereads config values and dialects but keeps the same store and garbler.
 */
package dev.crist.linguisticbarrier;

import java.util.Objects;
import java.util.Set;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.key.Key;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.minimessage.tag.resolver.Placeholder;
import net.kyori.adventure.text.minimessage.tag.resolver.TagResolver;

import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class LinguisticBarrierPlugin extends JavaPlugin {
	private final MiniMessage miniMessage = MiniMessage.miniMessage();

	private NamespacedKey dialectsKey;
	private NamespacedKey dialectBookKey;

	private Component prefix;
	private double clearDistance;
	private double maxDistance;
	private Key altFont;
	private boolean consoleAlwaysClear;
	private String chatFormat;

	private DialectRegistry dialects;
	private PlayerDialectStore playerDialects;
	private ChatGarbler garbler;

	@Override
	public void onEnable() {
		// The keys are set before the registry is built, because its constructor already stamps
		// tome items with dialectBookKey.
		this.dialectsKey = new NamespacedKey(this, "dialects");
		this.dialectBookKey = new NamespacedKey(this, "dialect_book");

		// Writes the bundled default config if none exists yet, before any value is read.
		saveDefaultConfig();
		loadPluginConfig();

		this.dialects = new DialectRegistry(this);
		this.playerDialects = new PlayerDialectStore(this);
		this.garbler = new ChatGarbler(this);

		getServer().getPluginManager().registerEvents(new ChatListener(this), this);
		getServer().getPluginManager().registerEvents(new DialectBookListener(this), this);
		getServer().getPluginManager().registerEvents(new DialectDropListener(this), this);

		// Stops startup with a clear message if the command is not declared in plugin.yml.
		Objects.requireNonNull(getCommand("lingbarrier"), "lingbarrier command missing from plugin.yml")
				.setExecutor(new LingBarrierCommand(this));
	}

	public void reloadPlugin() {
		// Reloads the file from disk first; only then can the cached values and dialects pick up
		// the change.
		reloadConfig();
		loadPluginConfig();
		this.dialects.reloadFromConfig();
	}

	private void loadPluginConfig() {
		this.prefix = miniMessage.deserialize(getConfig().getString("messages.prefix", ""));

		// A negative clear distance becomes 0. The max distance is never below the clear distance:
		// with clear 20 and max 10, max becomes 20.
		this.clearDistance = Math.max(0.0, getConfig().getDouble("chat.clearDistance", 12.0));
		this.maxDistance = Math.max(clearDistance, getConfig().getDouble("chat.maxDistance", 140.0));

		String altFontRaw = getConfig().getString("chat.altFont", "minecraft:alt");
		try {
			// A blank value sets no font, so garbled runs keep the default font. An invalid key
			// falls back to minecraft:alt.
			this.altFont = altFontRaw == null || altFontRaw.isBlank() ? null : Key.key(altFontRaw.trim());
		} catch (IllegalArgumentException ignored) {
			this.altFont = Key.key("minecraft:alt");
		}

		this.consoleAlwaysClear = getConfig().getBoolean("chat.consoleAlwaysClear", true);

		this.chatFormat = getConfig().getString("format.chat", "<gray><name></gray><dark_gray>: </dark_gray><message>");
	}

	public MiniMessage miniMessage() {
		return miniMessage;
	}

	public NamespacedKey dialectsKey() {
		return dialectsKey;
	}

	public NamespacedKey dialectBookKey() {
		return dialectBookKey;
	}

	public Key altFont() {
		return altFont;
	}

	public DialectRegistry dialects() {
		return dialects;
	}

	public PlayerDialectStore playerDialects() {
		return playerDialects;
	}

	public Component withPrefix(Component message) {
		if (message == null) {
			return Component.empty();
		}

		return prefix == null ? message : prefix.append(message);
	}

	public void send(Player player, String path, TagResolver... resolvers) {
		// A missing message path gives an empty string, so the player sees only the prefix.
		String raw = getConfig().getString(path, "");
		Component base = miniMessage.deserialize(raw, resolvers);
		player.sendMessage(withPrefix(base));
	}

	public void dispatchChat(Player sender, String plainMessage, Set<Audience> viewers) {
		Component name = sender.displayName();

		for (Audience viewer : viewers) {
			if (viewer instanceof Player receiver) {
				double clarity = clarityBetween(sender, receiver);
				// Each receiver is garbled separately, with its own clarity and its own seed.
				Component msg = garbler.garble(plainMessage, sender.getUniqueId(), receiver.getUniqueId(), clarity);
				Component rendered = miniMessage.deserialize(chatFormat, Placeholder.component("name", name), Placeholder.component("message", msg));
				receiver.sendMessage(rendered);
				continue;
			}

			// Non-player audiences (console, rcon, etc).
			Component msg = consoleAlwaysClear ? Component.text(plainMessage) : garbler.garble(plainMessage, sender.getUniqueId(), null, 0.0);
			Component rendered = miniMessage.deserialize(chatFormat, Placeholder.component("name", name), Placeholder.component("message", msg));
			viewer.sendMessage(rendered);
		}
	}

	private double clarityBetween(Player sender, Player receiver) {
		// Players always read their own messages clearly.
		if (sender.getUniqueId().equals(receiver.getUniqueId())) {
			return 1.0;
		}

		World w1 = sender.getWorld();
		World w2 = receiver.getWorld();

		// Across worlds there is no gradient: the message is fully clear only if the required
		// dialect exists and both players know it, and fully garbled otherwise.
		if (!w1.getUID().equals(w2.getUID())) {
			String required = requiredDialectFor(w1.getEnvironment(), w2.getEnvironment());
			if (required == null) {
				return 0.0;
			}

			boolean ok = playerDialects.knows(sender, required) && playerDialects.knows(receiver, required);
			return ok ? 1.0 : 0.0;
		}

		double dist = sender.getLocation().distance(receiver.getLocation());
		// Within the clear distance, the message is fully clear.
		if (dist <= clearDistance) {
			return 1.0;
		}
		if (dist >= maxDistance) {
			return 0.0;
		}

		double span = maxDistance - clearDistance;
		// Guards the division below against a zero span.
		if (span <= 0.0) {
			return 0.0;
		}

		// Clarity falls off linearly. With clear 12, max 140 and distance 76: 1 - (76 - 12) / 128
		// = 0.5.
		return 1.0 - ((dist - clearDistance) / span);
	}

	/**
	 * Worlds with the same environment need no dialect. Any pair that includes the Nether needs
	 * nether_speak, which is checked first, so Nether and End also need nether_speak. Otherwise a
	 * pair with the End needs enderman_echo. The result is null when that dialect is not
	 * configured, and then clarity is 0.
	 */
	private String requiredDialectFor(World.Environment a, World.Environment b) {
		if (a == b) {
			return null;
		}

		if (a == World.Environment.NETHER || b == World.Environment.NETHER) {
			return dialects.get("nether_speak") == null ? null : "nether_speak";
		}

		if (a == World.Environment.THE_END || b == World.Environment.THE_END) {
			return dialects.get("enderman_echo") == null ? null : "enderman_echo";
		}

		return null;
	}
}
