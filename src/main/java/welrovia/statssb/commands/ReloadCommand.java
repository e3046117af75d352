/*
 * Reloads the plugin when sbreload is run by any sender that holds statssb.reload, console
 * included. It clears SBLoop.inLoop, reloads the config, writes stats.yml back and reloads the
 * files, then resets the scoreboard and refreshes the cached disableWorlds flag.
 */
package welrovia.statssb.commands;

import java.io.File;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

import welrovia.statssb.StatsSB;
import welrovia.statssb.utils.Methods;
import welrovia.statssb.utils.SBLoop;

public class ReloadCommand implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

		Methods m = new Methods();

		if(cmd.getName().equalsIgnoreCase("sbreload")) {

			if(sender.hasPermission("statssb.reload")) {
				// stats.yml is read from disk and passed straight to saveFiles before loadFiles
				// runs, so the save writes back what was just read.
				File statsfile = new File(StatsSB.getInstance().getDataFolder(), "stats.yml");
				FileConfiguration stats = YamlConfiguration.loadConfiguration(statsfile);

				SBLoop.inLoop.clear();
				StatsSB.getInstance().reloadConfig();
				m.saveFiles(statsfile, stats);
				m.loadFiles();
				m.resetScoreboard();

				// disableWorlds is a copy kept on the plugin instance, so it has to be read again
				// after reloadConfig or it would keep the old setting.
				StatsSB.getInstance().disableWorlds = StatsSB.getInstance().getConfig().getBoolean("MainOptions.DisableCertainWorldStats");

				sender.sendMessage(ChatColor.DARK_AQUA + "[" + ChatColor.AQUA + "StatsSB" + ChatColor.DARK_AQUA + "] " + ChatColor.GRAY + "Files successfully reloaded!");
				return true;
			}
			else {				
				sender.sendMessage(ChatColor.RED + "I'm sorry, but you do not have permission to preform this command. Please contact the server administrators if you believe this is an error.");
				return true;
			}
		}
		// Only reached when the command name is not sbreload.
		return false;
	}

}
