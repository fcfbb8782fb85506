package me.QuabeRo.Stats;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Starts the plugin on the stand-in server, loaded from its built classes as from a jar. */
public abstract class ServerTest {

	/**
	 * Each test gets a new folder and server, so files never carry over, though static fields such
	 * as Stats.Options do.
	 */
	@TempDir
	public File folder;
	public Server server;
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();

	@BeforeEach
	public void startServer() throws Exception {
		server = new Server(folder, new PrintStream(output, true, "UTF-8"));
		// Needs the built classes, with plugin.yml, in target/classes.
		server.load(new File("target/classes"));
	}

	/** Runs console lines and gives what was printed since the last call. */
	public String run(String... lines) {
		for (String line : lines) {
			server.handle(line);
		}
		String text = output.toString(StandardCharsets.UTF_8);
		output.reset();
		return text;
	}

	public String ticks(int ticks) {
		server.tick(ticks);
		return run();
	}

	public int stat(String name, String key) {
		// Reads the values in memory, not stats.yml, and a missing stat reads as 0.
		return Stats.stats.getInt("Stats." + server.getOfflinePlayer(name).getUniqueId() + "." + key);
	}

	public FileConfiguration config() {
		// Changes to this config act at once and are not saved.
		return Stats.getPlugin(Stats.class).getConfig();
	}
}
