/*
 * Shows a player the configured stats message lines, either for themselves or, with
 * adminstats.view.others, for another player. Each line from Settings.Stats-Message has its
 * placeholders filled from Stats.stats under Stats.<uuid>. A kills-to-deaths figure is then
 * computed from the stored counts, colour codes are translated, and the line is sent. The same
 * block is repeated for an online target, an offline target and the sender.
 */
package me.QuabeRo.Stats.Commands;

import java.text.DecimalFormat;
import java.util.List;
import java.util.UUID;

import me.QuabeRo.Stats.Stats;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class StatsCmd implements CommandExecutor {

	private Stats plugin;

	/**
	 * Registers this executor for the stats command declared in plugin.yml.
	 */
	public StatsCmd(Stats plugin) {
		this.plugin = plugin;
		plugin.getCommand("stats").setExecutor(this);
	}

	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// The console is refused because both the self view and the reply need a Player.
		if (!(sender instanceof Player)) {
			sender.sendMessage("Only players can use this command.");
			return true;
		}
		Player p = (Player) sender;
		// Any argument means a lookup of another player; without adminstats.view.others nothing is
		// sent and the method falls through to return false.
		if (args.length > 0) {
			if (p.hasPermission("adminstats.view.others")) {
				Player t = Bukkit.getServer().getPlayer(args[0]);
				if (t != null) {
					UUID u = t.getUniqueId();
					// One message is sent per configured line, so an empty or missing list sends
					// nothing.
					List<String> lines = plugin.getConfig().getStringList("Settings.Stats-Message");
					for (String text : lines) {
						text = text.replaceAll("%player%", Stats.stats.getString("Stats." + u + ".Name"))
								.replaceAll("%kills%",
										Stats.stats.getString("Stats." + u + ".Kills"))
								.replaceAll("%deaths%",
										Stats.stats.getString("Stats." + u + ".Deaths"))
								.replaceAll("%streak%",
										Stats.stats.getString("Stats." + u + ".Streak"))
								.replaceAll("%maxstreak%",
										Stats.stats.getString("Stats." + u + ".MaxStreak"));
						String kd = "0";
						int kills = Stats.stats.getInt("Stats." + u + ".Kills");
						int deaths = Stats.stats.getInt("Stats." + u + ".Deaths");
						// 0 kills and 0 deaths give 0.00, and 0 kills with 3 deaths give -3.00. 5
						// kills with 0 or 1 deaths give 5.00. Otherwise the ratio is formatted, so
						// 7 kills and 3 deaths give 2.33, and 10 and 4 give 2.5 because #.## drops
						// trailing zeros.
						if (kills == 0 && deaths == 0) {
							kd = "0.00";
						} else if (kills == 0 && deaths > 0) {
							kd = "-" + deaths + ".00";
						} else if ((deaths == 0 && kills > 0) || (deaths == 1 && kills > 0)) {
							kd = kills + ".00";
						} else {
							DecimalFormat decimal = new DecimalFormat("#.##");
							// Adding and subtracting 0.01 turns the int into a double, so the
							// division keeps its fraction instead of truncating as int division
							// would.
							double kills2 = Stats.stats.getInt("Stats." + u + ".Kills") + 0.01 - 0.01;
							double deaths2 = Stats.stats.getInt("Stats." + u + ".Deaths") + 0.01 - 0.01;
							kd = String.valueOf(decimal.format(kills2 / deaths2));
						}
						// %kd% is replaced last, after the other placeholders, and then & colour
						// codes become chat colours.
						p.sendMessage(ChatColor.translateAlternateColorCodes('&', text.replaceAll("%kd%", kd)));
					}
					return true;
				} else {
					// An offline name needs a past join and an existing Stats.<uuid> section, as
					// in adminstats.
					OfflinePlayer r = Bukkit.getOfflinePlayer(args[0]);
					if (r.hasPlayedBefore() && Stats.stats.getConfigurationSection("Stats." + r.getUniqueId()) != null) {
						UUID u = r.getUniqueId();
						List<String> lines = plugin.getConfig().getStringList("Settings.Stats-Message");
						for (String text : lines) {
							text = text.replaceAll("%player%", Stats.stats.getString("Stats." + u + ".Name"))
									.replaceAll("%kills%",
											Stats.stats.getString("Stats." + u + ".Kills"))
									.replaceAll("%deaths%",
											Stats.stats.getString("Stats." + u + ".Deaths"))
									.replaceAll("%streak%",
											Stats.stats.getString("Stats." + u + ".Streak"))
									.replaceAll("%maxstreak%",
											Stats.stats.getString("Stats." + u + ".MaxStreak"));
							String kd = "0";
							int kills = Stats.stats.getInt("Stats." + u + ".Kills");
							int deaths = Stats.stats.getInt("Stats." + u + ".Deaths");
							if (kills == 0 && deaths == 0) {
								kd = "0.00";
							} else if (kills == 0 && deaths > 0) {
								kd = "-" + deaths + ".00";
							} else if ((deaths == 0 && kills > 0) || (deaths == 1 && kills > 0)) {
								kd = kills + ".00";
							} else {
								DecimalFormat decimal = new DecimalFormat("#.##");
								double kills2 = Stats.stats.getInt("Stats." + u + ".Kills") + 0.01 - 0.01;
								double deaths2 = Stats.stats.getInt("Stats." + u + ".Deaths") + 0.01 - 0.01;
								kd = String.valueOf(decimal.format(kills2 / deaths2));
							}
							p.sendMessage(ChatColor.translateAlternateColorCodes('&', text.replaceAll("%kd%", kd)));
						}
						return true;
					} else {
						// After this message the method reaches return false, so Bukkit also shows
						// the command's usage text.
						p.sendMessage(ChatColor.RED + args[0] + " does not have any stats.");
					}
				}
			}
		} else if (p.hasPermission("adminstats.view")) {
			// The self view reads the sender's own entry by UUID.
			UUID u = p.getUniqueId();
			List<String> lines = plugin.getConfig().getStringList("Settings.Stats-Message");
			for (String text : lines) {
				text = text.replaceAll("%player%", Stats.stats.getString("Stats." + u + ".Name"))
						.replaceAll("%kills%",
								Stats.stats.getString("Stats." + u + ".Kills"))
						.replaceAll("%deaths%",
								Stats.stats.getString("Stats." + u + ".Deaths"))
						.replaceAll("%streak%",
								Stats.stats.getString("Stats." + u + ".Streak"))
						.replaceAll("%maxstreak%",
								Stats.stats.getString("Stats." + u + ".MaxStreak"));
				String kd = "0";
				int kills = Stats.stats.getInt("Stats." + u + ".Kills");
				int deaths = Stats.stats.getInt("Stats." + u + ".Deaths");
				if (kills == 0 && deaths == 0) {
					kd = "0.00";
				} else if (kills == 0 && deaths > 0) {
					kd = "-" + deaths + ".00";
				} else if ((deaths == 0 && kills > 0) || (deaths == 1 && kills > 0)) {
					kd = kills + ".00";
				} else {
					DecimalFormat decimal = new DecimalFormat("#.##");
					double kills2 = Stats.stats.getInt("Stats." + u + ".Kills") + 0.01 - 0.01;
					double deaths2 = Stats.stats.getInt("Stats." + u + ".Deaths") + 0.01 - 0.01;
					kd = String.valueOf(decimal.format(kills2 / deaths2));
				}
				p.sendMessage(ChatColor.translateAlternateColorCodes('&', text.replaceAll("%kd%", kd)));
			}
			return true;
		}
		// false is reached when the sender lacks the needed permission or an offline target has no
		// stats, and it makes Bukkit show the usage from plugin.yml.
		return false;
	}

}
