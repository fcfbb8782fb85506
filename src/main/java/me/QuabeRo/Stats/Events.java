/*
 * Tracks player kills, deaths and streaks in the shared stats file, and runs a combat tag that
 * limits commands and kills players who quit while tagged. onDamage records who last hit each
 * player, and onDeath uses that record when the game names no killer, then pays the killer and
 * updates both players' counters. onTag puts both fighters in the static Tagged and TagTime maps
 * and schedules a delayed task to remove them; onDeath, onCombatLog, onCommand and the
 * Placeholders class read these maps. All state lives in maps keyed by Player and in the stats
 * configuration, which onJoin and onDeath write to disk through saveStats.
 */
package me.QuabeRo.Stats;

import static me.QuabeRo.Stats.Stats.econ;
import static me.QuabeRo.Stats.Stats.saveStats;
import static me.QuabeRo.Stats.Stats.stats;

import java.util.HashMap;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class Events implements Listener {
	
	private Stats plugin;
    
	/**
	 * Building an instance also registers it as a listener, so creating it once is enough to start
	 * handling events.
	 */
	public Events(Stats plugin) {
		this.plugin = plugin;
		Bukkit.getPluginManager().registerEvents(this, plugin);
	}
	
	//Variables
	public HashMap<Player, Player> LastDamage = new HashMap<Player, Player>();
	/**
	 * Keyed by the victim; an entry is overwritten by each later hit and cleared on that victim's
	 * death or quit.
	 */
	public HashMap<Player, Long> LastDamageTime = new HashMap<Player, Long>();
	
	//Check stats on join
	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		// Stores the current name on every join, and fills in any counter that is missing with 0
		// so later reads and increments find a value.
		Player p = e.getPlayer();
		
    	stats.set("Stats." + p.getUniqueId() + ".Name", p.getName());
    	if (stats.getString("Stats." + p.getUniqueId() + ".Kills") == null) {
    		stats.set("Stats." + p.getUniqueId() + ".Kills", 0);
    	}
    	if (stats.getString("Stats." + p.getUniqueId() + ".Deaths") == null) {
    		stats.set("Stats." + p.getUniqueId() + ".Deaths", 0);
    	}
    	if (stats.getString("Stats." + p.getUniqueId() + ".Streak") == null) {
    		stats.set("Stats." + p.getUniqueId() + ".Streak", 0);
    	}
    	if (stats.getString("Stats." + p.getUniqueId() + ".MaxStreak") == null) {
    		stats.set("Stats." + p.getUniqueId() + ".MaxStreak", 0);
    	}
    	saveStats();
    	
	}
	//When player deals damage to another player
	@EventHandler(priority=EventPriority.MONITOR)
	public void onDamage(EntityDamageByEntityEvent e) {
		// Runs at MONITOR priority so it sees the final cancelled state; cancelled hits leave the
		// record unchanged.
		if (e.getEntity() instanceof Player) {
	        Player attacker = null;

	        // The attacker is a player or the player who shot the arrow
	        if (e.getDamager() instanceof Player) {
	        	attacker = (Player) e.getDamager();
	        } else if (e.getDamager() instanceof Arrow) {
	        	if (((Arrow) e.getDamager()).getShooter() instanceof Player) {
	        		attacker = (Player) ((Arrow) e.getDamager()).getShooter();
	        	}
	        }
	        Player victim = (Player) e.getEntity();
	        if (!e.isCancelled()) {
	        	// The attacker stays null when the damager is neither a player nor a player's
	        	// arrow, so a hit from such a source replaces the earlier player credit with null.
	        	LastDamage.put(victim, attacker);
	        	LastDamageTime.put(victim, System.currentTimeMillis());
	        }
		}
	}
	//When player is killed
	@EventHandler
	public void onDeath(PlayerDeathEvent e) {
		Player p = e.getEntity().getPlayer();
		Player t = null;
		// The setting is in seconds; with 10, a death at most 10000 ms after the last recorded hit
		// still credits that attacker.
		long time = plugin.getConfig().getInt("Settings.Last-Damage-Time")*1000;
		if (e.getEntity().getKiller() instanceof Player) {
			t = e.getEntity().getKiller();
		} else {
			if (LastDamage.containsKey(p)) {
				if (LastDamageTime.get(p) >= System.currentTimeMillis()-time) {
					t = LastDamage.get(p);
				}
			}
		}
		// The victim loses its combat tag on death, so onCombatLog will not kill it again on quit.
		if (Tagged.containsKey(p)) {
			Tagged.remove(p);
			TagTime.remove(p);
		}
		if (t != null) {
        	if (stats.getString("Stats." + t.getUniqueId() + ".Kills") != null) {
        		stats.set("Stats." + t.getUniqueId() + ".Kills", stats.getInt("Stats." + t.getUniqueId() + ".Kills")+1);
        	} else {
        		stats.set("Stats." + t.getUniqueId() + ".Kills", 0);
        	}
        	if (stats.getString("Stats." + t.getUniqueId() + ".Streak") != null) {
        		stats.set("Stats." + t.getUniqueId() + ".Streak", stats.getInt("Stats." + t.getUniqueId() + ".Streak")+1);
        	} else {
        		stats.set("Stats." + t.getUniqueId() + ".Streak", 0);
        	}
        	// MaxStreak only ever rises, taking the new streak when it passes the stored best.
        	if (stats.getInt("Stats." + t.getUniqueId() + ".Streak") > stats.getInt("Stats." + t.getUniqueId() + ".MaxStreak")) {
        		stats.set("Stats." + t.getUniqueId() + ".MaxStreak", stats.getInt("Stats." + t.getUniqueId() + ".Streak"));
        	}
        	if (plugin.getConfig().getBoolean("Combat-Tag.Untag-On-Kill")) {
        		if (Tagged.containsKey(t)) {
        			Tagged.remove(t);
        			TagTime.remove(t);
        		}
        	}
    		Random random = new Random();
    		// One is added to the maximum because nextInt excludes its bound; with min 10 and max
    		// 20, range is 11, nextInt gives 0 to 10, and the payout is 10 to 20. Max must be at
    		// least Min, otherwise nextInt receives a bound of zero or less.
    		int max = plugin.getConfig().getInt("Settings.Max-Money-On-Kill")+1;
    		int min = plugin.getConfig().getInt("Settings.Min-Money-On-Kill");
    		int range = max - min;
    		int money = random.nextInt(range) + min;
    		econ.depositPlayer(t, money);
    		t.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("Settings.Kill-Message").replaceAll("%player%", p.getName()).replaceAll("%money%", String.valueOf(money))));
    		// %hearts% is half the killer's health points, for example 13.0 hp shown as 6.5.
    		p.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("Settings.Death-Message").replaceAll("%player%", t.getName()).replaceAll("%hearts%", String.valueOf(t.getHealth()/2)).replaceAll("%hp%", String.valueOf(t.getHealth()))));
    		if (plugin.getConfig().getInt("Settings.Health-On-Kill") != 0) {
    			// The bonus is applied only when the result stays under 20; at 15 hp a bonus of 4
    			// gives 19, but a bonus of 6 would give 21 and the health is left as it was.
    			double health = t.getHealth() + plugin.getConfig().getInt("Settings.Health-On-Kill");
    			if (health < 20) {
    				t.setHealth(health);
    			}
    		}
		}
    	if (stats.getString("Stats." + p.getUniqueId() + ".Deaths") != null) {
    		stats.set("Stats." + p.getUniqueId() + ".Deaths", stats.getInt("Stats." + p.getUniqueId() + ".Deaths")+1);
    	} else {
    		stats.set("Stats." + p.getUniqueId() + ".Deaths", 0);
    	}
    	// The victim's streak is reset after any death, whether or not someone is credited with
    	// the kill.
    	stats.set("Stats." + p.getUniqueId() + ".Streak", 0);
    	saveStats();
    	LastDamage.remove(p);
    	LastDamageTime.remove(p);
	}
	
	//When player deals damage to another player during combat tag
	public static HashMap<Player, Long> TagTime = new HashMap<Player, Long>();
	/**
	 * Both maps are static so that Placeholders can read them. Tagged only marks presence, since
	 * its value is always true, and TagTime holds the timestamp of each player's most recent tag,
	 * which the delayed task compares to its own.
	 */
	public static HashMap<Player, Boolean> Tagged = new HashMap<Player, Boolean>();
	@EventHandler(priority=EventPriority.MONITOR)
	public void onTag(EntityDamageByEntityEvent e) {
		if (e.getEntity() instanceof Player) {
	        Player attacker = null;

	        // The attacker is a player or the player who shot the arrow
	        if (e.getDamager() instanceof Player) {
	        	attacker = (Player) e.getDamager();
	        } else if (e.getDamager() instanceof Arrow) {
	        	if (((Arrow) e.getDamager()).getShooter() instanceof Player) {
	        		attacker = (Player) ((Arrow) e.getDamager()).getShooter();
	        	}
	        }
			if (!e.isCancelled()) {
				// Only damage from players tags
				if (attacker == null) {
					return;
				}
				// Damage from players not using bows tags nobody, and creative attackers tag no
				// one unless the config allows it.
				if (attacker.getGameMode().equals(GameMode.CREATIVE) && plugin.getConfig().getBoolean("Combat-Tag.Allow-Creative-Tag") == false) {
					return;
				}
				final long TaggedAt = System.currentTimeMillis();
				// Entities are compared by reference; when a player damages itself, for example
				// with its own arrow, only the victim's message is sent.
				if (attacker != e.getEntity()) {
					if (!Tagged.containsKey(e.getEntity())) {
						// Each message goes out only when the player was not already tagged, so a
						// repeated hit refreshes the tag without sending it again.
						e.getEntity().sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("Combat-Tag.Tagged-Message").replaceAll("%player%", attacker.getName())));
					}
					if (!Tagged.containsKey(attacker)) {
						attacker.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("Combat-Tag.Tag-Message").replaceAll("%player%", ((Player) e.getEntity()).getName())));
					}
					
				} else {
					if (!Tagged.containsKey(e.getEntity())) {
						e.getEntity().sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("Combat-Tag.Tagged-Message").replaceAll("%player%", attacker.getName())));
					}
				}
				TagTime.put((Player) e.getEntity(), TaggedAt);
				Tagged.put((Player) e.getEntity(), true);
				// Victim and attacker share one TaggedAt value, which the scheduled task later
				// checks.
				TagTime.put(attacker, TaggedAt);
				Tagged.put(attacker, true);
				// The delay is Tag-Length seconds converted to server ticks at 20 per second.
				Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
				    @Override
				    public void run() {
				    	// The attacker is worked out again from the captured event, because the
				    	// outer local variable is not effectively final.
				    	Player attacker = null;

				        if (e.getDamager() instanceof Player) {
				        	attacker = (Player) e.getDamager();
				        } else if (e.getDamager() instanceof Arrow) {
				        	if (((Arrow) e.getDamager()).getShooter() instanceof Player) {
				        		attacker = (Player) ((Arrow) e.getDamager()).getShooter();
				        	}
				        }
						if (attacker != e.getEntity()) {
							if (Tagged.containsKey(e.getEntity())) {
								// The tag is removed only if no later hit has replaced the
								// timestamp. With a 10 second length and hits at 0 s and 5 s, the
								// first task runs at 10 s, sees 5000 rather than 0, and does
								// nothing; the second task clears the tag at 15 s.
								if (TagTime.get(e.getEntity()).equals(TaggedAt)) {
									TagTime.remove(e.getEntity());
									Tagged.remove(e.getEntity());
									e.getEntity().sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("Combat-Tag.Tag-End-Message")));
								}
							}
							if (Tagged.containsKey(attacker)) {
								if (TagTime.get(attacker).equals(TaggedAt)) {
									TagTime.remove(attacker);
									Tagged.remove(attacker);
									attacker.sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("Combat-Tag.Tag-End-Message")));
								}
							}
						} else {
							if (Tagged.containsKey(e.getEntity())) {
								if (TagTime.get(e.getEntity()).equals(TaggedAt)) {
									TagTime.remove(e.getEntity());
									Tagged.remove(e.getEntity());
									e.getEntity().sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("Combat-Tag.Tag-End-Message")));
								}
							}
						}
				    }
				}, plugin.getConfig().getInt("Combat-Tag.Tag-Length")*20);
			}
		}
	}
	
	@EventHandler
	public void onCombatLog(PlayerQuitEvent e) {
		if (Tagged.containsKey(e.getPlayer())) {
			// A tagged player who quits is killed by setting their health to 0.
			e.getPlayer().setHealth(0);
		}
		LastDamage.remove(e.getPlayer());
		LastDamageTime.remove(e.getPlayer());
	}
	
	@EventHandler
	public void onCommand(PlayerCommandPreprocessEvent e) {
		if (Tagged.containsKey(e.getPlayer())) {
			String[] Cmd = e.getMessage().split(" ");
			// Only the first word counts, lowercased and with its first slash removed, so "/Spawn
			// home" is matched as "spawn".
			String cmd = Cmd[0].toLowerCase().replaceFirst("/", "");
			// In whitelist mode any command not in the list is blocked; otherwise only the listed
			// commands are blocked. %cmd% is replaced by the whole message as the player typed it.
			if (plugin.getConfig().getBoolean("Combat-Tag.Use-Commands-As-Whitelist") == true) {
				if (!plugin.getConfig().getStringList("Combat-Tag.Commands").contains(cmd)) {
					e.setCancelled(true);
					e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("Combat-Tag.Command-Deny-Message").replace("%cmd%", e.getMessage())));
				}
			} else {
				if (plugin.getConfig().getStringList("Combat-Tag.Commands").contains(cmd)) {
					e.setCancelled(true);
					e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("Combat-Tag.Command-Deny-Message").replace("%cmd%", e.getMessage())));
				}
			}
		}
	}
}
