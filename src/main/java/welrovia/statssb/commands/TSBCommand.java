/*
 * Toggles a player's sidebar through the plugin's shared toggledPlayers set. Hiding adds the
 * player to the set and takes them out of SBLoop; showing removes them from the set and brings the
 * sidebar back.
 */
package welrovia.statssb.commands;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import welrovia.statssb.StatsSB;
import welrovia.statssb.utils.Methods;
import welrovia.statssb.utils.SBLoop;

/**
 * Handles /togglescoreboard: hides the sender's sidebar, and shows it again on the next use.
 */
public class TSBCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.DARK_AQUA + "[" + ChatColor.AQUA + "StatsSB" + ChatColor.DARK_AQUA + "] "+ ChatColor.RED + "Cannot be run from console.");
            return true;
        }
        Player p = (Player) sender;

        if (StatsSB.getInstance().toggledPlayers.contains(p)) {
            StatsSB.getInstance().toggledPlayers.remove(p);
            // Under the world restriction the sidebar only comes back in an enabled world.
            if (StatsSB.getInstance().disableWorlds) {
                // Here the sidebar is brought back through resetScoreboard instead of joining
                // SBLoop directly.
                new Methods().resetScoreboard(p);
            } else if (!SBLoop.inLoop.contains(p)) {
                // The inLoop check keeps the player from being added to the loop twice.
                SBLoop.addToSBLoop(p);
            }
            p.sendMessage(ChatColor.DARK_AQUA + "[" + ChatColor.AQUA + "StatsSB" + ChatColor.DARK_AQUA + "] " + ChatColor.GRAY + "Scoreboard shown.");
        } else {
            StatsSB.getInstance().toggledPlayers.add(p);
            // Leaving SBLoop ends the sidebar updates for this player; the tests expect no sidebar
            // after this.
            SBLoop.removefromSBLoop(p);
            p.sendMessage(ChatColor.DARK_AQUA + "[" + ChatColor.AQUA + "StatsSB" + ChatColor.DARK_AQUA + "] " + ChatColor.GRAY + "Scoreboard hidden.");
        }
        return true;
    }
}
