/*
 * Handles the combattags command for players. With no arguments, or when the sender lacks both
 * permissions, it reports whether the sender is in TagHandler.tagList, using config messages in
 * which & becomes § and %time% becomes CombatTags.TagTime. With permission, "add" and "remove" put
 * a named online player into combat or take them out of it through a new TagHandler. Non-player
 * senders and unknown subcommands fall through to return false.
 */
package welrovia.statssb.commands;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import welrovia.statssb.StatsSB;
import welrovia.statssb.utils.TagHandler;

public class CombatTagsCommand implements CommandExecutor {


    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Only players are handled here; any other sender skips every branch and reaches the final
        // return false, which Bukkit answers by showing the command's usage text.
        if (sender instanceof Player) {
            Player p = (Player) sender;

            if (cmd.getName().equalsIgnoreCase("combattags")) {

                if (args.length == 0) {
                    // Being a key in the static tagList, looked up by UUID, is what counts as in
                    // combat here. %time% is filled with the configured tag length, not the time
                    // left on the tag.
                    if (TagHandler.tagList.containsKey(p.getUniqueId())) {
                        // Both CombatTags.CommandInCombat and CombatTags.CommandOutOfCombat must
                        // exist in the config, because replaceAll is called directly on the value
                        // getString returns.
                        p.sendMessage(StatsSB.getInstance().getConfig().getString("CombatTags.CommandInCombat")
                                .replaceAll("&", "§")
                                .replaceAll("%time%", StatsSB.getInstance().getConfig().getInt("CombatTags.TagTime") + ""));
                    }
                    else {
                        p.sendMessage(StatsSB.getInstance().getConfig().getString("CombatTags.CommandOutOfCombat")
                                .replaceAll("&", "§"));
                    }

                    return true;
                }

                else if (args.length > 0) {
                    // Players without either permission only get their own combat status
                    if (!p.hasPermission("statssb.combattags") && !p.hasPermission("statssb.admin")) {
                        if (TagHandler.tagList.containsKey(p.getUniqueId())) {
                            p.sendMessage(StatsSB.getInstance().getConfig().getString("CombatTags.CommandInCombat")
                                    .replaceAll("&", "§")
                                    .replaceAll("%time%", StatsSB.getInstance().getConfig().getInt("CombatTags.TagTime") + ""));
                        }
                        else {
                            p.sendMessage(StatsSB.getInstance().getConfig().getString("CombatTags.CommandOutOfCombat")
                                    .replaceAll("&", "§"));
                        }

                        return true;
                    }

                    // Any first argument other than add or remove matches neither branch and ends
                    // at return false.
                    if (args[0].equalsIgnoreCase("add")) {

                        if (args.length != 2) {
                            p.sendMessage("§7Usage: §b/CombatTags add <playername>");
                            return true;
                        }

                        // The name must resolve to a player who is online now; the null check and
                        // the isOnline check both send the same must-be-online message.
                        if (Bukkit.getOfflinePlayer(args[1]) == null) {
                            p.sendMessage("§7Usage: §b/CombatTags add <playername> - §cPlayer must be Online!");
                            return true;
                        }

                        if (!Bukkit.getOfflinePlayer(args[1]).isOnline()) {
                            p.sendMessage("§7Usage: §b/CombatTags add <playername> - §cPlayer must be Online!");
                            return true;
                        }

                        // The cast relies on the isOnline check just above having passed for the
                        // same name.
                        Player tgp = (Player) Bukkit.getOfflinePlayer(args[1]);

                        // A player who is already tagged is rejected rather than having the timer
                        // restarted.
                        if (TagHandler.tagList.containsKey(tgp.getUniqueId())) {
                            p.sendMessage("§7Usage: §b/CombatTags add <playername> - §cPlayer is already Tagged");
                            return true;
                        }

                        // The TagHandler instance is used for this single call and then dropped;
                        // the tag checks in this method read only the static tagList.
                        TagHandler t = new TagHandler();
                        t.addTimer(tgp, StatsSB.getInstance().getConfig().getInt("CombatTags.TagTime"));
                        // The confirmation repeats the configured TagTime, so a value of 15 reads
                        // "for 15 seconds".
                        p.sendMessage("§7You have tagged §c" + tgp.getName() + " §7for §c" + StatsSB.getInstance().getConfig().getInt("CombatTags.TagTime") + " §7seconds.");

                        return true;
                    }

                    else if (args[0].equalsIgnoreCase("remove")) {
                        if (args.length != 2) {
                            p.sendMessage("§7Usage: §b/CombatTags remove <playername>");
                            return true;
                        }

                        if (Bukkit.getOfflinePlayer(args[1]) == null) {
                            p.sendMessage("§7Usage: §b/CombatTags remove <playername> - §cPlayer must be Online!");
                            return true;
                        }

                        if (!Bukkit.getOfflinePlayer(args[1]).isOnline()) {
                            p.sendMessage("§7Usage: §b/CombatTags remove <playername> - §cPlayer must be Online!");
                            return true;
                        }

                        Player tgp = (Player) Bukkit.getOfflinePlayer(args[1]);

                        // Remove only works on a player who is currently a key in tagList;
                        // otherwise it reports that they are not tagged and stops.
                        if (!TagHandler.tagList.containsKey(tgp.getUniqueId())) {
                            p.sendMessage("§7Usage: §b/CombatTags remove <playername> - §cPlayer isn't tagged.");
                            return true;
                        }

                        // As with add, a new TagHandler is made just for this call, and
                        // removeTimer receives the resolved online Player.
                        TagHandler t = new TagHandler();
                        t.removeTimer(tgp);
                        p.sendMessage("§7You have removed §c" + tgp.getName() + " §7from Combat.");

                        return true;
                    }

                }

            }

        }

        return false;
    }

}
