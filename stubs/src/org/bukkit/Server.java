// Stand-in for a Minecraft server: it loads plugin jars from plugins/ by their plugin.yml, runs 20
// ticks a second and reads console lines from standard input. A line is a console command, or one
// of the verbs below for what players do. Messages to a player print as "[NAME] text".
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {

	private final File folder;
	private final PrintStream out;
	private final PluginManager pluginManager = new PluginManager();
	private final ServicesManager servicesManager = new ServicesManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final Map<String, Player> players = new HashMap<String, Player>();
	private final List<Player> online = new ArrayList<Player>();
	private final Map<String, String> permissionDefaults = new HashMap<String, String>();
	private final CommandSender console = new CommandSender() {
		public void sendMessage(String message) {
			print(message);
		}

		public boolean hasPermission(String name) {
			return true;
		}
	};
	private boolean running = true;

	public Server(File folder, PrintStream out) {
		this.folder = folder;
		this.out = out;
		Bukkit.setServer(this);
		servicesManager.register(Economy.class, new Economy());
	}

	public static void main(String[] args) throws Exception {
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %4$s: %5$s%6$s%n");
		Server server = new Server(new File("."), System.out);
		File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars) {
			try {
				server.load(jar);
			} catch (Exception e) {
				Logger.getLogger("Server").log(Level.SEVERE, "Could not load " + jar, e);
			}
		}
		BlockingQueue<String> input = new LinkedBlockingQueue<String>();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
				for (String line; (line = in.readLine()) != null;) {
					if (line.trim().startsWith("wait ")) {
						Thread.sleep((long) (Double.parseDouble(line.trim().substring(5)) * 1000));
					} else {
						input.add(line);
					}
				}
			} catch (Exception e) {
				Logger.getLogger("Server").log(Level.SEVERE, "Console input failed", e);
			}
			input.add("stop");
		});
		reader.setDaemon(true);
		reader.start();
		while (server.running) {
			for (String line; server.running && (line = input.poll()) != null;) {
				server.handle(line);
			}
			server.tick();
			Thread.sleep(50);
		}
	}

	/** Loads a plugin from a jar (or a folder of classes) and enables it. */
	public JavaPlugin load(File file) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { file.toURI().toURL() }, getClass().getClassLoader());
		PluginDescriptionFile description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new PluginDescriptionFile(in);
		}
		for (Map.Entry<String, Map<String, Object>> permission : description.getPermissions().entrySet()) {
			permissionDefaults.put(permission.getKey(), String.valueOf(permission.getValue().get("default")));
		}
		JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
		plugin.init(this, description, new File(folder, "plugins/" + description.getName()));
		pluginManager.getPlugins().add(plugin);
		print("[" + description.getName() + "] Enabling " + description.getName() + " v" + description.getVersion());
		plugin.onEnable();
		return plugin;
	}

	/** One console line: a verb, or else a console command. Errors are reported and the server goes on. */
	public void handle(String line) {
		String[] words = line.replaceFirst("^ +", "").split(" +", 3);
		try {
			switch (words[0].toLowerCase()) {
			case "":
				break;
			case "join":
				if (!player(words[1]).isOnline()) {
					player(words[1]).join();
				}
				break;
			case "quit":
				if (player(words[1]).isOnline()) {
					player(words[1]).quit();
				}
				break;
			case "op":
				player(words[1]).setOp(true);
				break;
			case "perm":
				player(words[1]).addPermission(words[2]);
				break;
			case "gamemode":
				player(words[1]).setGameMode(GameMode.valueOf(words[2].toUpperCase()));
				break;
			case "hit":
				String[] rest = words[2].split(" +");
				Player attacker = player(words[1]);
				double damage = rest.length > 1 && !rest[1].equals("arrow") ? Double.parseDouble(rest[1]) : 1;
				player(rest[0]).damage(damage, line.trim().endsWith(" arrow") ? new Arrow(attacker) : attacker);
				break;
			case "die":
				player(words[1]).setHealth(0);
				break;
			case "cmd":
				player(words[1]).chat(words[2]);
				break;
			case "tab":
				String[] args = words[2].replaceFirst("^/", "").split(" ", -1);
				PluginCommand command = getPluginCommand(args[0]);
				print(command == null ? "" : String.join(", ", command.tabComplete(words[1].equalsIgnoreCase("console") ? console : player(words[1]), args[0], Arrays.copyOfRange(args, 1, args.length))));
				break;
			case "papi":
				print(PlaceholderExpansion.setPlaceholders(player(words[1]), words.length > 2 ? words[2] : ""));
				break;
			case "balance":
				print(player(words[1]).getName() + " has " + servicesManager.load(Economy.class).getBalance(player(words[1])));
				break;
			case "stop":
				stop();
				break;
			default:
				dispatchCommand(console, line.trim());
			}
		} catch (RuntimeException e) {
			print("Could not run '" + line + "': " + e);
		}
	}

	public void tick() {
		scheduler.tick();
	}

	/**
	 * The ticks run back to back on the calling thread, with no 50 ms gap as on a real server, so
	 * tests pass time at once.
	 */
	public void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			tick();
		}
	}

	public void stop() {
		for (JavaPlugin plugin : pluginManager.getPlugins()) {
			print("[" + plugin.getDescription().getName() + "] Disabling " + plugin.getDescription().getName());
			plugin.onDisable();
		}
		running = false;
	}

	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] args = commandLine.split(" ");
		PluginCommand command = getPluginCommand(args[0]);
		if (command == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return false;
		}
		try {
			command.execute(sender, args[0], Arrays.copyOfRange(args, 1, args.length));
		} catch (RuntimeException e) {
			sender.sendMessage("An internal error occurred while attempting to perform this command");
			Logger.getLogger("Server").log(Level.SEVERE, "Command '" + commandLine + "' failed", e);
		}
		return true;
	}

	private PluginCommand getPluginCommand(String label) {
		for (JavaPlugin plugin : pluginManager.getPlugins()) {
			if (plugin.getCommand(label) != null) {
				return plugin.getCommand(label);
			}
		}
		return null;
	}

	/** Prints a line for the console, without colour codes. */
	public void print(String text) {
		out.println(text.replaceAll("\u00A7.", ""));
	}

	private Player player(String name) {
		return players.computeIfAbsent(name.toLowerCase(), key -> new Player(this, name));
	}

	public OfflinePlayer getOfflinePlayer(String name) {
		return player(name);
	}

	/**
	 * Only an exact name among online players, ignoring case, matches here; Bukkit's getPlayer
	 * also accepts the start of a name.
	 */
	public Player getPlayer(String name) {
		for (Player player : online) {
			if (player.getName().equalsIgnoreCase(name)) {
				return player;
			}
		}
		return null;
	}

	/**
	 * The live, changeable list is returned here, while Bukkit hands out a view that cannot be
	 * modified.
	 */
	public List<Player> getOnlinePlayers() {
		return online;
	}

	public String getPermissionDefault(String name) {
		return permissionDefaults.get(name);
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}
}
