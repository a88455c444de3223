/*
 * Runs the plug-in end to end on the stub server. Each test boots a fresh server in a JUnit temp
 * folder, loads the plug-in from plugin.yml, joins alice at the overworld origin, and then drives
 * chat, item use, mob deaths and commands. Results are read back from the messages each sender
 * received, from the server's printed log, and from the plug-in's dialect registry and player
 * store. start must run first in every test because it sets server, plugin and alice, and any
 * config edits have to be written before the plug-in loads.
 */
package dev.crist.linguisticbarrier;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.kyori.adventure.key.Key;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

final class LinguisticBarrierPluginTest {
	@TempDir
	Path dir;

	/**
	 * Every line the server prints lands here, so item drops and messages to any sender can be
	 * checked as text.
	 */
	private final List<String> log = new ArrayList<>();
	private Server server;
	private LinguisticBarrierPlugin plugin;
	private Player alice;

	/**
	 * Arguments are find-and-replace pairs applied in order to the bundled config.yml, e.g.
	 * "chance: 0.05", "chance: 1.0". An odd count fails at i + 1. With no arguments no file is
	 * written, and the plug-in is expected to create its own.
	 */
	private void start(String... replacements) throws Exception {
		if (replacements.length > 0) {
			String config = new String(getClass().getResourceAsStream("/config.yml").readAllBytes(), StandardCharsets.UTF_8);
			for (int i = 0; i < replacements.length; i += 2) {
				config = config.replace(replacements[i], replacements[i + 1]);
			}
			writeConfig(config);
		}
		// Building the server also points the static Bukkit server at it, so each test's server
		// replaces the one before.
		server = new Server(dir.toFile(), log::add);
		plugin = (LinguisticBarrierPlugin) server.loadPlugin();
		alice = server.join("alice", "world", 0, 64, 0);
	}

	private void writeConfig(String config) throws Exception {
		Files.createDirectories(dir.resolve("plugins/LinguisticBarrier"));
		Files.writeString(dir.resolve("plugins/LinguisticBarrier/config.yml"), config);
	}

	private static Component lastMessage(CommandSender sender) {
		// Throws when the sender has received nothing, so call it only after an action that must
		// reply.
		return sender.received.get(sender.received.size() - 1);
	}

	private static String last(CommandSender sender) {
		return PlainTextComponentSerializer.plainText().serialize(lastMessage(sender));
	}

	/** The text that is not drawn in the alt font. */
	private static String clear(Component component) {
		// The font is checked before the children, so an alt-font node drops its whole subtree.
		if (Key.key("minecraft:alt").equals(component.font())) {
			return "";
		}
		// Only text components add their own content; other kinds still have their children
		// walked.
		String own = component instanceof TextComponent text ? text.content() : "";
		return own + component.children().stream().map(LinguisticBarrierPluginTest::clear).collect(Collectors.joining());
	}

	@Test
	void enableWritesConfigAndReadsDialects() throws Exception {
		start();
		assertTrue(Files.exists(dir.resolve("plugins/LinguisticBarrier/config.yml")));
		assertEquals(Set.of("nether_speak", "enderman_echo"), plugin.dialects().all().keySet());
	}

	@Test
	void proximityChatGarblesFarViewersOnly() throws Exception {
		start();
		Player bob = server.join("bob", "world", 5, 64, 0);
		Player carol = server.join("carol", "world", 500, 64, 0);
		// bob at 5 blocks reads the line clearly, carol at 500 blocks sees only the spaces and
		// punctuation, and the console gets the plain text.
		server.chat(alice, "Hi, you!");

		assertEquals("alice: Hi, you!", clear(lastMessage(bob)));
		assertEquals("alice: , !", clear(lastMessage(carol)));
		assertEquals("alice: Hi, you!", clear(lastMessage(server.getConsoleSender())));
	}

	@Test
	void clarityFallsBetweenClearAndMaxDistanceTheSameWayEachTime() throws Exception {
		start();
		// The test relies on 76 blocks lying between the clear and maximum distances of the
		// bundled config, and on 140 blocks lying beyond the maximum.
		Player middle = server.join("middle", "world", 76, 64, 0);
		Player far = server.join("far", "world", 140, 64, 0);
		String message = "the quick brown fox jumps over the lazy dog";
		server.chat(alice, message);
		Component first = lastMessage(middle);
		server.chat(alice, message);

		// The message has nine words, so eight spaces survive when every letter is hidden.
		assertEquals("alice: " + " ".repeat(8), clear(lastMessage(far)));
		// Of the 35 letters, more than 5 and fewer than 30 must stay readable at the middle
		// distance.
		String half = clear(first).replace(" ", "");
		assertTrue(half.length() > "alice:".length() + 5 && half.length() < "alice:".length() + 30, half);
		// Two sends of the same text gave the middle viewer equal components, so the garbling
		// repeats.
		assertEquals(first, lastMessage(middle));
	}

	@Test
	void crossDimensionChatIsClearOnlyWhenBothKnowTheBridge() throws Exception {
		start();
		Player bob = server.join("bob", "world_nether", 0, 64, 0);
		Player carol = server.join("carol", "world_the_end", 0, 64, 0);
		// alice is in the overworld, bob is in the Nether and carol is in the End.
		plugin.playerDialects().learn(alice, "nether_speak");
		plugin.playerDialects().learn(carol, "nether_speak");
		server.chat(alice, "hello");
		// bob does not know the dialect yet, so all of hello is hidden from him.
		assertEquals("alice: ", clear(lastMessage(bob)));

		plugin.playerDialects().learn(bob, "nether_speak");
		server.chat(alice, "hello");
		assertEquals("alice: hello", clear(lastMessage(bob)));
		// carol knows the dialect as well but is in the End, so she stays garbled.
		assertEquals("alice: ", clear(lastMessage(carol)));
	}

	@Test
	void rightClickingATomeTeachesItsDialectOnce() throws Exception {
		start();
		server.dispatchCommand(server.getConsoleSender(), "lingbarrier givebook nether_speak alice");
		server.use(alice);

		assertTrue(plugin.playerDialects().knows(alice, "nether_speak"));
		// The used tome drops to amount zero, and the stub inventory then leaves it out.
		assertEquals(List.of(), alice.getInventory().getContents());
		assertEquals("[Barrier] You have learned Nether Speak.", last(alice));

		server.dispatchCommand(server.getConsoleSender(), "lingbarrier givebook nether_speak alice");
		server.use(alice);
		// The dialect is already known, so the second tome stays in the inventory.
		assertEquals(1, alice.getInventory().getContents().size());
		assertEquals("[Barrier] You already know Nether Speak.", last(alice));
	}

	@Test
	void listedMobsDropTheirTome() throws Exception {
		// Raising every chance to 1.0 makes the drop certain, so the test cannot fail at random.
		start("chance: 0.05", "chance: 1.0");
		server.kill(alice, EntityType.ZOMBIE);
		// A zombie is listed for no dialect, so alice gets no message at all.
		assertTrue(alice.received.isEmpty());

		server.kill(alice, EntityType.BLAZE);
		// This log line comes from the stub World printing the dropped item.
		assertTrue(log.contains("[drop world] BOOK x1 <gold>Tome of Nether Speak"), log::toString);
		assertEquals("[Barrier] You found a tome of Nether Speak!", last(alice));
	}

	@Test
	void dialectsShowsKnownOnesInAquaToPlayersOnly() throws Exception {
		start();
		plugin.playerDialects().learn(alice, "enderman_echo");
		server.dispatchCommand(alice, "lingbarrier langs");
		// Serialising back to MiniMessage exposes the colour tags: known dialects appear in aqua
		// and unknown ones in dark gray.
		String message = MiniMessage.miniMessage().serialize(lastMessage(alice));
		assertTrue(message.contains("<aqua>Enderman Echo") && message.contains("<dark_gray>Nether Speak"), message);

		server.dispatchCommand(server.getConsoleSender(), "lingbarrier dialects");
		assertEquals("Players only.", last(server.getConsoleSender()));
	}

	@Test
	void reloadReadsTheChangedConfig() throws Exception {
		start();
		// The new file names only nether_speak, so the reload must drop enderman_echo.
		writeConfig("dialects:\n  nether_speak:\n    displayName: Nether Speak\n");
		server.dispatchCommand(server.getConsoleSender(), "lingbarrier reload");

		assertEquals("LinguisticBarrier reloaded.", last(server.getConsoleSender()));
		assertEquals(Set.of("nether_speak"), plugin.dialects().all().keySet());
	}

	@Test
	void givebookGivesTheTomeToAdminsOnly() throws Exception {
		start();
		CommandSender console = server.getConsoleSender();
		// Without op, alice is refused. Once she is op, the same command with no player argument
		// puts the tome in her own inventory.
		server.dispatchCommand(alice, "lingbarrier givebook nether_speak");
		assertEquals("[Barrier] You do not have permission.", last(alice));
		assertEquals(List.of(), alice.getInventory().getContents());

		alice.setOp(true);
		server.dispatchCommand(alice, "lingbarrier givebook enderman_echo");
		assertEquals(Material.ENCHANTED_BOOK, alice.getInventory().getContents().get(0).getType());
		assertEquals("[Barrier] Gave a tome of Enderman Echo.", last(alice));

		server.dispatchCommand(console, "lingbarrier givebook klingon alice");
		assertEquals("Unknown dialect.", last(console));
		server.dispatchCommand(console, "lingbarrier givebook nether_speak nobody");
		assertEquals("Player not found.", last(console));
	}

	@Test
	void helpListsTheSubCommands() throws Exception {
		start();
		server.dispatchCommand(alice, "lingbarrier");
		String help = last(alice);
		assertTrue(help.contains("/lingbarrier dialects") && help.contains("/lingbarrier givebook <dialect> [player]"), help);

		// An unknown sub-command shows the same help text as no sub-command.
		server.dispatchCommand(alice, "lingbarrier what");
		assertEquals(help, last(alice));
	}

	@Test
	void registrySkipsBadMobsAndFallsBackToABook() throws Exception {
		// Bad values are swapped in: the mob list keeps ENDERMAN and loses the unknown entry, and
		// the unknown material falls back to BOOK.
		start("material: ENCHANTED_BOOK", "material: NOT_A_MATERIAL", "[ENDERMAN, SHULKER]", "[ENDERMAN, NOT_A_MOB]");
		// The mixed-case id is expected to resolve to enderman_echo.
		DialectDefinition echo = plugin.dialects().get("Enderman_Echo");

		assertEquals(Set.of(EntityType.ENDERMAN), echo.dropMobs());
		assertEquals(Material.BOOK, echo.bookItem().getType());
	}
}
