/*
 * Answers /stats for a player sender: it loads stats.yml again on every call, looks up either the
 * sender's name or the first argument, and prints kills, deaths, K/D, streak and kills rank. The
 * file alone decides whether a player is known. When MySQL is on, the table then replaces kills
 * and deaths, while the streak still comes from the file. The rank comes from
 * LBMath.getPlayerRank.
 */
package welrovia.statssb.commands;

import java.io.File;
import java.sql.SQLException;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

import welrovia.statssb.StatsSB;
import welrovia.statssb.mysql.MySQL;
import welrovia.statssb.utils.LBMath;
import welrovia.statssb.utils.Methods;

/**
 * Handles /stats (player): kills, deaths, K/D, streak and kills rank of the sender, or of a player
 * that stats.yml logs.
 */
public class StatsCommand implements CommandExecutor {

    /**
     * Formatting and error-report helpers, shared by every call of this executor.
     */
    Methods m = new Methods();
    /**
     * Queried only when sqlEnabled is set on the plugin instance.
     */
    MySQL sql = new MySQL();

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.DARK_AQUA + "[" + ChatColor.AQUA + "StatsSB" + ChatColor.DARK_AQUA + "] "+ ChatColor.RED + "Cannot be run from console.");
            return true;
        }
        Player p = (Player) sender;
        // Read fresh each time rather than cached, so counts saved by other commands show at once.
        File statsfile = new File(StatsSB.getInstance().getDataFolder(), "stats.yml");
        FileConfiguration stats = YamlConfiguration.loadConfiguration(statsfile);
        // Any arguments after the first are ignored. The lookup is case sensitive because YAML
        // keys match exactly, which the reply below hints at.
        String tgp = args.length >= 1 ? args[0] : p.getName();

        // Only the section itself must exist; a missing count inside it reads as zero through
        // getInt.
        if (stats.get("stats." + tgp) == null) {
            p.sendMessage(ChatColor.DARK_AQUA + "[" + ChatColor.AQUA + "StatsSB" + ChatColor.DARK_AQUA + "] "+ ChatColor.RED + tgp + ChatColor.GRAY + " does not have stats logged, or is incorrect CaSiNg.");
            return true;
        }

        int kills = stats.getInt("stats." + tgp + ".kills");
        int deaths = stats.getInt("stats." + tgp + ".deaths");
        int streak = stats.getInt("stats." + tgp + ".streak");
        // With MySQL on, kills and deaths come from the table, as on the sidebar.
        if (StatsSB.getInstance().sqlEnabled) {
            try {
                kills = sql.getKillsSQL(tgp);
                deaths = sql.getDeathsSQL(tgp);
            } catch (SQLException e) {
                // The report still prints after a failed query, and any value not yet replaced
                // keeps its stats.yml count.
                m.errorMessage(e, "MySQL Issue.");
            }
        }
        // With zero deaths K/D equals kills, as in the chat hover.
        double kd = kills;
        if (deaths != 0) {
            // For example, 2 kills and 1 death give 2.0, and 1 kill and 2 deaths give 0.5.
            kd = kills / (double) deaths;
        }

        p.sendMessage(ChatColor.DARK_GRAY + "----------" + ChatColor.DARK_AQUA + " Stats of " + tgp + ChatColor.DARK_GRAY + " ----------");
        p.sendMessage(ChatColor.DARK_GRAY + "-  " + ChatColor.AQUA + "Kills: " + ChatColor.GRAY + m.addCommas(kills));
        p.sendMessage(ChatColor.DARK_GRAY + "-  " + ChatColor.AQUA + "Deaths: " + ChatColor.GRAY + m.addCommas(deaths));
        p.sendMessage(ChatColor.DARK_GRAY + "-  " + ChatColor.AQUA + "K/D: " + ChatColor.GRAY + m.roundTwoDecimals(kd));
        p.sendMessage(ChatColor.DARK_GRAY + "-  " + ChatColor.AQUA + "Streak: " + ChatColor.GRAY + m.addCommas(streak));
        p.sendMessage(ChatColor.DARK_GRAY + "-  " + ChatColor.AQUA + "Rank: " + ChatColor.GRAY + LBMath.getPlayerRank(tgp));
        p.sendMessage(ChatColor.DARK_GRAY + "-----------------------------------------------");
        return true;
    }
}
