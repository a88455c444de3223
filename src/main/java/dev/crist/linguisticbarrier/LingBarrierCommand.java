/*
 * Handles the plugin's command and its subcommands: listing dialects, reloading config and giving
 * tomes. The first argument is matched case-insensitively. No argument, or an unknown one, shows
 * help that uses the label the player typed. Every path returns true, so Bukkit never prints its
 * own usage text. Reload and givebook need lingbarrier.admin. Player-facing replies come from
 * config messages through the plugin, while console senders get fixed plain text.
 */
package dev.crist.linguisticbarrier;

import java.util.Locale;
import java.util.Objects;
import java.util.Set;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.minimessage.tag.resolver.Placeholder;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public final class LingBarrierCommand implements CommandExecutor {
	private final LinguisticBarrierPlugin plugin;

	public LingBarrierCommand(LinguisticBarrierPlugin plugin) {
		this.plugin = Objects.requireNonNull(plugin, "plugin");
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (args.length == 0) {
			sender.sendMessage(help(label));
			return true;
		}

		String sub = args[0].toLowerCase(Locale.ROOT);
		return switch (sub) {
			// Three aliases lead to the same listing.
			case "dialects", "langs", "languages" -> dialects(sender);
			case "reload" -> reload(sender);
			case "givebook" -> giveBook(sender, label, args);
			default -> {
				sender.sendMessage(help(label));
				yield true;
			}
		};
	}

	private boolean dialects(CommandSender sender) {
		// Only players can list dialects, because the list marks the dialects the sender knows.
		if (!(sender instanceof Player player)) {
			sender.sendMessage("Players only.");
			return true;
		}

		if (!player.hasPermission("lingbarrier.use")) {
			plugin.send(player, "messages.noPermission");
			return true;
		}

		Set<String> known = plugin.playerDialects().getKnown(player);

		Component msg = Component.text("Dialects: ", NamedTextColor.GOLD);
		boolean first = true;
		for (DialectDefinition d : plugin.dialects().all().values()) {
			if (!first) {
				msg = msg.append(Component.text("  •  ", NamedTextColor.DARK_GRAY));
			}

			// Both sides are lowercase: registry ids and stored known ids are normalized the same
			// way.
			boolean has = known.contains(d.id());
			// Sets the root color of the name: aqua for known dialects, dark gray for unknown
			// ones.
			msg = msg.append(d.displayName().color(has ? NamedTextColor.AQUA : NamedTextColor.DARK_GRAY));
			first = false;
		}

		player.sendMessage(plugin.withPrefix(msg));
		return true;
	}

	private boolean reload(CommandSender sender) {
		if (!sender.hasPermission("lingbarrier.admin")) {
			if (sender instanceof Player p) {
				plugin.send(p, "messages.noPermission");
			} else {
				sender.sendMessage("No permission.");
			}
			return true;
		}

		plugin.reloadPlugin();
		sender.sendMessage(Component.text("LinguisticBarrier reloaded.", NamedTextColor.GREEN));
		return true;
	}

	private boolean giveBook(CommandSender sender, String label, String[] args) {
		if (!sender.hasPermission("lingbarrier.admin")) {
			if (sender instanceof Player p) {
				plugin.send(p, "messages.noPermission");
			} else {
				sender.sendMessage("No permission.");
			}
			return true;
		}

		// Needs at least a dialect argument; the player argument is optional.
		if (args.length < 2) {
			sender.sendMessage(Component.text("Usage: /" + label + " givebook <dialect> [player]", NamedTextColor.RED));
			return true;
		}

		String dialectId = args[1];
		// The lookup ignores case, so "Nether_Speak" finds "nether_speak".
		DialectDefinition dialect = plugin.dialects().get(dialectId);
		if (dialect == null) {
			if (sender instanceof Player p) {
				plugin.send(p, "messages.unknownDialect");
			} else {
				sender.sendMessage("Unknown dialect.");
			}
			return true;
		}

		Player target;
		if (args.length >= 3) {
			// Only an online player with this exact name is found.
			target = Bukkit.getPlayerExact(args[2]);
			if (target == null) {
				sender.sendMessage(Component.text("Player not found.", NamedTextColor.RED));
				return true;
			}
		} else {
			// The console has no inventory of its own, so it must name a target player.
			if (!(sender instanceof Player p)) {
				sender.sendMessage(Component.text("Usage: /" + label + " givebook <dialect> <player>", NamedTextColor.RED));
				return true;
			}
			target = p;
		}

		// Gives a clone, so each recipient gets an independent copy of the registry's template.
		target.getInventory().addItem(dialect.bookItem().clone());
		if (sender instanceof Player p) {
			plugin.send(p, "messages.gaveBook", Placeholder.component("dialect", dialect.displayName()));
		} else {
			sender.sendMessage("Gave dialect book: " + dialect.id());
		}
		return true;
	}

	/**
	 * Builds the help text with the label the sender used, so aliases show correctly.
	 */
	private static Component help(String label) {
		Objects.requireNonNull(label, "label");
		return Component.text()
				.append(Component.text("Linguistic Barrier:", NamedTextColor.GOLD))
				.appendNewline()
				.append(Component.text("/" + label + " dialects", NamedTextColor.YELLOW))
				.append(Component.text(" - list known dialects", NamedTextColor.GRAY))
				.appendNewline()
				.append(Component.text("/" + label + " reload", NamedTextColor.YELLOW))
				.append(Component.text(" - reload config (admin)", NamedTextColor.GRAY))
				.appendNewline()
				.append(Component.text("/" + label + " givebook <dialect> [player]", NamedTextColor.YELLOW))
				.append(Component.text(" - give dialect tome (admin)", NamedTextColor.GRAY))
				.build();
	}
}
