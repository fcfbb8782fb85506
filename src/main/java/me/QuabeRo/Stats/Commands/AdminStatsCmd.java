/*
 * Handles the /adminstats command for holders of adminstats.admin and offers tab completions for
 * it. onCommand picks an action from the first argument. set and reset resolve a player to a UUID
 * and write Kills, Deaths, Streak or MaxStreak under Stats.<uuid> in the shared Stats.stats data,
 * calling saveStats after each change. resetall and confirm form a two-step wipe that only the
 * console can run, and they share the Confirm map. untag removes a player from the combat-tag maps
 * held in Events, and reload re-reads the plugin config. onTabComplete follows the same argument
 * layout word by word.
 */
package me.QuabeRo.Stats.Commands;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import me.QuabeRo.Stats.Events;
import me.QuabeRo.Stats.Stats;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;

public class AdminStatsCmd implements CommandExecutor, TabExecutor {

	private Stats plugin;

	/**
	 * Registers this object as the executor of adminstats, so the command must be declared in
	 * plugin.yml; getCommand returns null otherwise and the constructor would throw.
	 */
	public AdminStatsCmd(Stats plugin) {
		this.plugin = plugin;
		plugin.getCommand("adminstats").setExecutor(this);
	}

	/**
	 * Holds pending console confirmations, keyed by action name, with each value being the time in
	 * epoch milliseconds after which the action lapses. Only resetall is ever stored, and the map
	 * is cleared before each put, so at most one action is pending.
	 */
	public HashMap<String, Long> Confirm = new HashMap<String, Long>();

	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Every subcommand sits behind this one permission check; a sender without it gets only
		// the denial message.
		if (sender.hasPermission("adminstats.admin")) {
			if (args.length >= 1) {
				if (args[0].equalsIgnoreCase("set")) {
					if (args.length >= 2) {
						// r stays null when the target is online; the later messages pick t or r
						// by testing t, so each name lookup uses the object that was actually set.
						OfflinePlayer r = null;
						Player t = Bukkit.getServer().getPlayer(args[1]);
						UUID u;
						// An online player is used directly; otherwise the name must belong to
						// someone who has joined before and already has a Stats.<uuid> section, so
						// set never creates stats for an unknown name.
						if (t != null) {
							u = t.getUniqueId();
						} else {
							r = Bukkit.getOfflinePlayer(args[1]);
							if (r.hasPlayedBefore() && Stats.stats.getConfigurationSection("Stats." + r.getUniqueId()) != null) {
								u = r.getUniqueId();
							} else {
								sender.sendMessage(ChatColor.RED + args[1] + " does not have any stats.");
								return true;
							}
						}
						// set needs four words, for example /adminstats set Steve kills 12, which
						// writes 12 to Stats.<Steve's uuid>.Kills; fewer words fall to the usage
						// message.
						if (args.length >= 4) {
							if (args[2].equalsIgnoreCase("kills")) {
								int toSet = 0;
								try {
									// parseInt accepts any int, negatives included, and rejects
									// decimals or text such as 1.5 or ten; those end the command
									// with an error and leave the data unchanged.
									toSet = Integer.parseInt(args[3]);
								} catch (NumberFormatException nfe) {
									sender.sendMessage(ChatColor.RED + "You can not set that to " + args[3]);
									return true;
								}
								Stats.stats.set("Stats." + u + ".Kills", toSet);
								Stats.saveStats();
								if (t != null) {
									sender.sendMessage(ChatColor.GREEN + "You have set " + t.getName() + "'s kills to " + toSet);
								} else {
									sender.sendMessage(ChatColor.GREEN + "You have set " + r.getName() + "'s kills to " + toSet);
								}
							} else if (args[2].equalsIgnoreCase("deaths")) {
								int toSet = 0;
								try {
									toSet = Integer.parseInt(args[3]);
								} catch (NumberFormatException nfe) {
									sender.sendMessage(ChatColor.RED + "You can not set that to " + args[3]);
									return true;
								}
								Stats.stats.set("Stats." + u + ".Deaths", toSet);
								Stats.saveStats();
								if (t != null) {
									sender.sendMessage(ChatColor.GREEN + "You have set " + t.getName() + "'s deaths to " + toSet);
								} else {
									sender.sendMessage(ChatColor.GREEN + "You have set " + r.getName() + "'s deaths to " + toSet);
								}
							} else if (args[2].equalsIgnoreCase("streak")) {
								int toSet = 0;
								try {
									toSet = Integer.parseInt(args[3]);
								} catch (NumberFormatException nfe) {
									sender.sendMessage(ChatColor.RED + "You can not set that to " + args[3]);
									return true;
								}
								Stats.stats.set("Stats." + u + ".Streak", toSet);
								Stats.saveStats();
								if (t != null) {
									sender.sendMessage(ChatColor.GREEN + "You have set " + t.getName() + "'s streak to " + toSet);
								} else {
									sender.sendMessage(ChatColor.GREEN + "You have set " + r.getName() + "'s streak to " + toSet);
								}
							} else if (args[2].equalsIgnoreCase("maxstreak")) {
								int toSet = 0;
								try {
									toSet = Integer.parseInt(args[3]);
								} catch (NumberFormatException nfe) {
									sender.sendMessage(ChatColor.RED + "You can not set that to " + args[3]);
									return true;
								}
								Stats.stats.set("Stats." + u + ".MaxStreak", toSet);
								Stats.saveStats();
								if (t != null) {
									sender.sendMessage(ChatColor.GREEN + "You have set " + t.getName() + "'s max streak to " + toSet);
								} else {
									sender.sendMessage(ChatColor.GREEN + "You have set " + r.getName() + "'s max streak to " + toSet);
								}
							} else {
								sender.sendMessage(ChatColor.RED + "Usage: /adminstats set <player> kills | deaths | streak | maxstreak <amount>");
							}
						} else {
							sender.sendMessage(ChatColor.RED + "Usage: /adminstats set <player> kills | deaths | streak | maxstreak <amount>");
						}
					} else {
						sender.sendMessage(ChatColor.RED + "Usage: /adminstats set <player> kills | deaths | streak | maxstreak <amount>");
					}
				} else if (args[0].equalsIgnoreCase("reset")) {
					if (args.length >= 2) {
						OfflinePlayer r = null;
						Player t = Bukkit.getServer().getPlayer(args[1]);
						UUID u;
						if (t != null) {
							u = t.getUniqueId();
						} else {
							r = Bukkit.getOfflinePlayer(args[1]);
							if (r.hasPlayedBefore() && Stats.stats.getConfigurationSection("Stats." + r.getUniqueId()) != null) {
								u = r.getUniqueId();
							} else {
								sender.sendMessage(ChatColor.RED + args[1] + " does not have any stats.");
								return true;
							}
						}
						// reset needs three words; the field is set to 0 rather than removed, so
						// the player's section and Name remain.
						if (args.length >= 3) {
							if (args[2].equalsIgnoreCase("kills")) {
								Stats.stats.set("Stats." + u + ".Kills", 0);
								Stats.saveStats();
								if (t != null) {
									sender.sendMessage(ChatColor.GREEN + "You have reset " + t.getName() + "'s kills.");
								} else {
									sender.sendMessage(ChatColor.GREEN + "You have reset " + r.getName() + "'s kills.");
								}
							} else if (args[2].equalsIgnoreCase("deaths")) {
								Stats.stats.set("Stats." + u + ".Deaths", 0);
								Stats.saveStats();
								if (t != null) {
									sender.sendMessage(ChatColor.GREEN + "You have reset " + t.getName() + "'s deaths.");
								} else {
									sender.sendMessage(ChatColor.GREEN + "You have reset " + r.getName() + "'s deaths.");
								}
							} else if (args[2].equalsIgnoreCase("streak")) {
								Stats.stats.set("Stats." + u + ".Streak", 0);
								Stats.saveStats();
								if (t != null) {
									sender.sendMessage(ChatColor.GREEN + "You have reset " + t.getName() + "'s streak.");
								} else {
									sender.sendMessage(ChatColor.GREEN + "You have reset " + r.getName() + "'s streak.");
								}
							} else if (args[2].equalsIgnoreCase("maxstreak")) {
								Stats.stats.set("Stats." + u + ".MaxStreak", 0);
								Stats.saveStats();
								if (t != null) {
									sender.sendMessage(ChatColor.GREEN + "You have reset " + t.getName() + "'s max streak.");
								} else {
									sender.sendMessage(ChatColor.GREEN + "You have reset " + r.getName() + "'s max streak.");
								}
							} else if (args[2].equalsIgnoreCase("all")) {
								Stats.stats.set("Stats." + u + ".Kills", 0);
								Stats.stats.set("Stats." + u + ".Deaths", 0);
								Stats.stats.set("Stats." + u + ".Streak", 0);
								Stats.stats.set("Stats." + u + ".MaxStreak", 0);
								Stats.saveStats();
								if (t != null) {
									sender.sendMessage(ChatColor.GREEN + "You have reset " + t.getName() + "'s stats.");
								} else {
									sender.sendMessage(ChatColor.GREEN + "You have reset " + r.getName() + "'s stats.");
								}
							} else {
								sender.sendMessage(ChatColor.RED + "Usage: /adminstats reset <player> kills | deaths | streak | maxstreak | all");
							}
						} else {
							sender.sendMessage(ChatColor.RED + "Usage: /adminstats reset <player> kills | deaths | streak | maxstreak | all");
						}
					} else {
						sender.sendMessage(ChatColor.RED + "Usage: /adminstats reset <player> kills | deaths | streak | maxstreak | all");
					}
				} else if (args[0].equalsIgnoreCase("resetall")) {
					// Only the console may start the wipe. The deadline is set 15000 ms ahead, so
					// a confirm typed 10 seconds later succeeds and one typed 20 seconds later
					// does not.
					if (!(sender instanceof Player)) {
						Confirm.clear();
						Confirm.put("resetall", System.currentTimeMillis() + 15000);
						sender.sendMessage("Type 'adminstats confirm' to confirm. This will reset the stats for all players.");
					} else {
						sender.sendMessage(ChatColor.RED + "This command must be used from console.");
					}
				} else if (args[0].equalsIgnoreCase("confirm")) {
					if (Confirm.containsKey("resetall")) {
						if (!(sender instanceof Player)) {
							// The deadline is compared to the current time; once it has passed,
							// the pending entry is cleared and a fresh resetall is needed.
							if (Confirm.get("resetall") > System.currentTimeMillis()) {
								long startms = System.currentTimeMillis();
								// Setting each top-level player key under Stats to null removes
								// that player's whole section, including Name.
								for (String s : Stats.stats.getConfigurationSection("Stats").getKeys(false)) {
									Stats.stats.set("Stats." + s, null);
								}
								// Online players are re-seeded at once with their name and zeroed
								// counters, so their sections exist right after the wipe; offline
								// players are left with no section here.
								for (Player p : Bukkit.getOnlinePlayers()) {
									Stats.stats.set("Stats." + p.getUniqueId() + ".Name", p.getName());
									Stats.stats.set("Stats." + p.getUniqueId() + ".Kills", 0);
									Stats.stats.set("Stats." + p.getUniqueId() + ".Deaths", 0);
									Stats.stats.set("Stats." + p.getUniqueId() + ".Streak", 0);
									Stats.stats.set("Stats." + p.getUniqueId() + ".MaxStreak", 0);
								}
								Stats.saveStats();
								// The elapsed time covers the wipe, the re-seeding and the save.
								long ms = System.currentTimeMillis() - startms;
								sender.sendMessage("All stats have been reset. (" + ms + " ms)");
								Confirm.clear();
								// The return value is passed back to Bukkit. Returning true tells
								// Bukkit the command was handled, so no usage text follows.
								return true;
							} else {
								sender.sendMessage("There is no action to confirm.");
								Confirm.clear();
							}
						} else {
							sender.sendMessage(ChatColor.RED + "This command must be used from console.");
						}
					} else {
						sender.sendMessage("There is no action to confirm.");
					}
				} else if (args[0].equalsIgnoreCase("untag")) {
					// With a name given, the target must be online, because the tag maps are
					// looked up by the Player object; both Tagged and TagTime must hold the player
					// before either is removed.
					if (args.length > 1) {
						Player t = Bukkit.getServer().getPlayer(args[1]);
						if (t != null) {
							if (Events.Tagged.containsKey(t) && Events.TagTime.containsKey(t)) {
								Events.TagTime.remove(t);
								Events.Tagged.remove(t);
								t.sendMessage(
										ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("Combat-Tag.Tag-End-Message")));
								sender.sendMessage(ChatColor.GREEN + "You have untagged " + t.getName() + ".");
							} else {
								sender.sendMessage(ChatColor.RED + t.getName() + " is not tagged.");
							}
						} else {
							sender.sendMessage(ChatColor.RED + args[1] + " is not online.");
						}
					} else if (sender instanceof Player) {
						Player p = (Player) sender;
						if (Events.Tagged.containsKey(p) && Events.TagTime.containsKey(p)) {
							Events.TagTime.remove(p);
							Events.Tagged.remove(p);
							p.sendMessage(
									ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("Combat-Tag.Tag-End-Message")));
						} else {
							p.sendMessage(ChatColor.RED + "You are not tagged.");
						}
					}
				} else if (args[0].equalsIgnoreCase("reload")) {
					// reloadConfig re-reads the plugin config, so later getConfig reads, such as
					// the tag-end message above or the stats message lines in StatsCmd, see the
					// new values.
					plugin.reloadConfig();
					sender.sendMessage(ChatColor.GREEN + "The config has been reloaded.");
				} else {
					sender.sendMessage(ChatColor.RED + "Usage: /adminstats set | reset | resetall | untag | reload");
				}
			} else {
				sender.sendMessage(ChatColor.RED + "Usage: /adminstats set | reset | resetall | untag | reload");
			}
		} else {
			sender.sendMessage(ChatColor.RED + "You do not have permission to do that.");
		}
		return true;
	}

	/**
	 * Returns suggestions for the word being typed, matched by case-insensitive prefix; a sender
	 * without adminstats.admin, or any word position not handled below, gets an empty list.
	 */
	public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args) {
		// The completer may be a player or the console. The tab list offers only set, reset,
		// resetall, untag and reload, so confirm is never suggested.
		List<String> matches = new ArrayList<String>();
		if (sender.hasPermission("adminstats.admin")) {
			if (args.length == 1) {
				// An empty search string matches every option, since every string starts with the
				// empty string; typing re yields reset, resetall and reload.
				String search = args[0].toLowerCase();
				if ("set".startsWith(search)) {
					matches.add("set");
				}
				if ("reset".startsWith(search)) {
					matches.add("reset");
				}
				if ("resetall".startsWith(search)) {
					matches.add("resetall");
				}
				if ("untag".startsWith(search)) {
					matches.add("untag");
				}
				if ("reload".startsWith(search)) {
					matches.add("reload");
				}
			} else if ((args.length == 2 && args[0].equalsIgnoreCase("set"))
					|| (args.length == 2 && args[0].equalsIgnoreCase("reset"))
					|| (args.length == 2 && args[0].equalsIgnoreCase("untag"))) {
				// The second word of set, reset and untag is a player name, drawn only from online
				// players even though set and reset also accept offline names.
				String search = args[1].toLowerCase();
				for (Player t : Bukkit.getServer().getOnlinePlayers()) {
					if (t.getName().toLowerCase().startsWith(search)) {
						matches.add(t.getName());
					}
				}
				return matches;
			} else if (args.length == 3 && args[0].equalsIgnoreCase("set")) {
				// The third word of set offers the four counter names; reset below offers the same
				// four plus all.
				String search = args[2].toLowerCase();
				if ("kills".startsWith(search)) {
					matches.add("kills");
				}
				if ("deaths".startsWith(search)) {
					matches.add("deaths");
				}
				if ("streak".startsWith(search)) {
					matches.add("streak");
				}
				if ("maxstreak".startsWith(search)) {
					matches.add("maxstreak");
				}
			} else if (args.length == 3 && args[0].equalsIgnoreCase("reset")) {
				String search = args[2].toLowerCase();
				if ("kills".startsWith(search)) {
					matches.add("kills");
				}
				if ("deaths".startsWith(search)) {
					matches.add("deaths");
				}
				if ("streak".startsWith(search)) {
					matches.add("streak");
				}
				if ("maxstreak".startsWith(search)) {
					matches.add("maxstreak");
				}
				if ("all".startsWith(search)) {
					matches.add("all");
				}
			}
		}
		return matches;
	}

}
