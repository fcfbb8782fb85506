// Stand-in for Bukkit's Player: one name, one name-based UUID (as on an offline-mode server),
// health, game mode, op and granted permissions; joining, quitting, typing and taking damage fire
// the events a server fires.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class Player extends Entity implements OfflinePlayer {

	private final Server server;
	private final String name;
	private final UUID uuid;
	private final Set<String> permissions = new HashSet<String>();
	private boolean playedBefore;
	private boolean op;
	private GameMode gameMode = GameMode.SURVIVAL;
	private double health = 20;
	private Player killer;

	public Player(Server server, String name) {
		this.server = server;
		this.name = name;
		this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	public String getName() {
		return name;
	}

	public UUID getUniqueId() {
		return uuid;
	}

	public boolean hasPlayedBefore() {
		return playedBefore;
	}

	public boolean isOnline() {
		return server.getOnlinePlayers().contains(this);
	}

	public Player getPlayer() {
		return isOnline() ? this : null;
	}

	@Override
	public void sendMessage(String message) {
		server.print("[" + name + "] " + message);
	}

	/** Granted nodes, then the plugin.yml default: true for all, op (or undeclared) for ops. */
	@Override
	public boolean hasPermission(String name) {
		String value = server.getPermissionDefault(name);
		return permissions.contains(name) || "true".equals(value) || op && !"false".equals(value);
	}

	public void addPermission(String name) {
		permissions.add(name);
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	public GameMode getGameMode() {
		return gameMode;
	}

	public void setGameMode(GameMode gameMode) {
		this.gameMode = gameMode;
	}

	public double getHealth() {
		return health;
	}

	/** Health of 0 or less kills the player, who comes back at full health. */
	public void setHealth(double health) {
		this.health = health;
		if (health <= 0) {
			server.getPluginManager().callEvent(new PlayerDeathEvent(this));
			this.health = 20;
		}
	}

	/** The player the server credits with a kill: set only while a hit by one is lethal. */
	public Player getKiller() {
		return killer;
	}

	public void damage(double amount, Entity source) {
		EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(source, this);
		server.getPluginManager().callEvent(event);
		if (!event.isCancelled()) {
			Object attacker = source instanceof Arrow ? ((Arrow) source).getShooter() : source;
			killer = attacker instanceof Player ? (Player) attacker : null;
			setHealth(Math.max(0, health - amount));
			killer = null;
		}
	}

	public void join() {
		server.getOnlinePlayers().add(this);
		server.getPluginManager().callEvent(new PlayerJoinEvent(this));
		playedBefore = true;
	}

	public void quit() {
		server.getPluginManager().callEvent(new PlayerQuitEvent(this));
		server.getOnlinePlayers().remove(this);
	}

	/** A typed command: the preprocess event, then the command unless it was cancelled. */
	public void chat(String message) {
		PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(this, message);
		server.getPluginManager().callEvent(event);
		if (!event.isCancelled()) {
			// Always taken as a command, first character dropped; Bukkit sends text without a
			// slash as chat.
			server.dispatchCommand(this, message.substring(1));
		}
	}
}
