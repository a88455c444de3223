/*
 * Renders a chat message for one viewer, hiding a share of its letters according to a clarity
 * value from 0 to 1. Each letter stays clear with probability equal to clarity. The random draws
 * come from a generator seeded by sender, viewer and message text, so the same message to the same
 * viewer always garbles the same way. Neighbouring characters with the same state are grouped into
 * runs. Each run becomes one text component: white when clear, and dark gray in the alternate font
 * (if one is set) when garbled.
 */
package dev.crist.linguisticbarrier;

import java.util.Objects;
import java.util.SplittableRandom;
import java.util.UUID;

import net.kyori.adventure.key.Key;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.format.NamedTextColor;

public final class ChatGarbler {
	private final LinguisticBarrierPlugin plugin;

	public ChatGarbler(LinguisticBarrierPlugin plugin) {
		this.plugin = Objects.requireNonNull(plugin, "plugin");
	}

	public Component garble(String message, UUID senderId, UUID viewerId, double clarity) {
		if (message == null || message.isEmpty()) {
			return Component.empty();
		}

		// Out-of-range clarity is pulled into 0..1. At 1.0 the whole message is returned white and
		// no random draws are made.
		double c = clamp(clarity, 0.0, 1.0);
		if (c >= 1.0) {
			return Component.text(message, NamedTextColor.WHITE);
		}

		Key altFont = plugin.altFont();
		SplittableRandom rng = new SplittableRandom(seed(senderId, viewerId, message));

		TextComponent.Builder out = Component.text();
		StringBuilder buf = new StringBuilder(message.length());
		boolean bufGarbled = false;

		for (int i = 0; i < message.length(); i++) {
			char ch = message.charAt(i);
			// Non-letters are never garbled, and the short-circuit means they take no random draw.
			// With clarity 0.3, a draw of 0.5 garbles the letter and a draw of 0.2 keeps it clear;
			// at clarity 0 every letter is garbled.
			boolean garble = shouldGarbleChar(ch) && rng.nextDouble() >= c;

			// The first character only sets the state of the run, because the buffer is still
			// empty.
			if (i == 0) {
				bufGarbled = garble;
			} else if (garble != bufGarbled) {
				flush(out, buf, bufGarbled, altFont);
				bufGarbled = garble;
			}

			buf.append(ch);
		}

		// Emits the last run, which the loop never flushes itself.
		flush(out, buf, bufGarbled, altFont);
		return out.build();
	}

	private static void flush(TextComponent.Builder out, StringBuilder buf, boolean garbled, Key altFont) {
		// Guards against adding empty components.
		if (buf.isEmpty()) {
			return;
		}

		Component part = Component.text(buf.toString(), garbled ? NamedTextColor.DARK_GRAY : NamedTextColor.WHITE);
		if (garbled && altFont != null) {
			part = part.font(altFont);
		}

		out.append(part);
		buf.setLength(0);
	}

	private static boolean shouldGarbleChar(char ch) {
		return (ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z');
	}

	/**
	 * A null id contributes 0. Rotating the viewer part usually keeps the seed from being the same
	 * when sender and viewer are swapped.
	 */
	private static long seed(UUID senderId, UUID viewerId, String msg) {
		long a = senderId == null ? 0L : (senderId.getMostSignificantBits() ^ senderId.getLeastSignificantBits());
		long b = viewerId == null ? 0L : (viewerId.getMostSignificantBits() ^ viewerId.getLeastSignificantBits());
		return a ^ Long.rotateLeft(b, 17) ^ msg.hashCode();
	}

	private static double clamp(double v, double min, double max) {
		return Math.max(min, Math.min(max, v));
	}
}
