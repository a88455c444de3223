// Stand-in for the Paper server's console: loads the plug-in, then reads one action a line from standard input.
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.bukkit.Server;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;

public final class Main {
	private static final String USAGE = "usage: join NAME WORLD X Y Z | op NAME | chat NAME TEXT | cmd NAME|console COMMAND [ARGS] | kill NAME MOB | use NAME | inv NAME";

	private Main() {
	}

	/**
	 * Unlike the real server launcher, this ignores its arguments, uses the working directory as
	 * the server folder and reads test actions from standard input. A bad line prints the usage
	 * instead of stopping.
	 */
	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."), System.out::println);
		server.loadPlugin();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			try {
				run(server, line.trim().split(" +", 3));
			} catch (IllegalArgumentException | IndexOutOfBoundsException e) {
				System.out.println(USAGE);
			}
		}
	}

	private static void run(Server server, String[] words) {
		switch (words[0]) {
			case "join" -> {
				String[] at = words[2].split(" +");
				server.join(words[1], at[0], Double.parseDouble(at[1]), Double.parseDouble(at[2]), Double.parseDouble(at[3]));
			}
			case "op" -> player(server, words[1]).setOp(true);
			case "chat" -> server.chat(player(server, words[1]), words[2]);
			case "cmd" -> server.dispatchCommand(words[1].equals("console") ? server.getConsoleSender() : player(server, words[1]), words[2]);
			case "kill" -> server.kill(player(server, words[1]), EntityType.valueOf(words[2].toUpperCase(Locale.ROOT)));
			case "use" -> server.use(player(server, words[1]));
			case "inv" -> player(server, words[1]).getInventory().getContents().forEach(item -> System.out.println("[inv " + words[1] + "] " + item));
			default -> throw new IllegalArgumentException(words[0]);
		}
	}

	private static Player player(Server server, String name) {
		Player player = server.getPlayerExact(name);
		if (player == null) {
			throw new IllegalArgumentException("No player " + name);
		}
		return player;
	}
}
