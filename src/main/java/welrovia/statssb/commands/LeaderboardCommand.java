package welrovia.statssb.commands;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import welrovia.statssb.utils.DLBMath;
import welrovia.statssb.utils.LBMath;

/**
 * Handles /leaderboard (top kills) and /dleaderboard (top deaths) for players.
 */
public class LeaderboardCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (sender instanceof Player) {
            Player p = (Player) sender;

            if (cmd.getName().equalsIgnoreCase("leaderboard")) {
                LBMath.showTops(p);
                return true;
            }
            if (cmd.getName().equalsIgnoreCase("dleaderboard")) {
                // DLBMath.deaths is kept only by init, so it is read again from stats.yml here.
                DLBMath.init();
                DLBMath.showTops(p);
                return true;
            }
        }

        sender.sendMessage(ChatColor.DARK_AQUA + "[" + ChatColor.AQUA + "StatsSB" + ChatColor.DARK_AQUA + "] "+ ChatColor.RED + "Cannot be run from console.");
        return true;
    }
}
