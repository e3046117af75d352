/*
 * Handles the statssb command for players. With no arguments it prints help, adding the admin-only
 * entries for statssb.admin holders. "reload" runs the same reload steps as sbreload plus
 * LBMath.init. "set", "add" and "remove" change a player's kills or deaths under
 * stats.<name>.<type> in stats.yml, save the file, and then copy the new value to MySQL when
 * sqlEnabled is on. For kills only, the new value is also written into LBMath.kills if that name
 * is already a key there.
 */
package welrovia.statssb.commands;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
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
import welrovia.statssb.utils.SBLoop;

public class SetCommand implements CommandExecutor {

	
	/**
	 * Both helper objects are made once per executor and shared by every call of onCommand.
	 */
	Methods m = new Methods();
	/**
	 * Used only inside the sqlEnabled branches, to push the final value to the database.
	 */
	MySQL sql = new MySQL();
	
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
    	
    	if(sender instanceof Player) {
    		Player p = (Player) sender;
			
			if(cmd.getName().equalsIgnoreCase("statssb")) {
    		
	    		if(args.length == 0) {
	    			// The admin version of the help adds the reload, set, add and remove lines in
	    			// red; otherwise the two listings are identical.
	    			if(p.hasPermission("statssb.admin")) {
	    				p.sendMessage(ChatColor.DARK_GRAY + "----------" + ChatColor.DARK_AQUA + " Stats Scoreboard Commands" + ChatColor.DARK_GRAY + " ----------");
	    				p.sendMessage(ChatColor.DARK_GRAY + "-  " + ChatColor.AQUA + "Optional () Required <>");
	    				p.sendMessage(ChatColor.DARK_GRAY + "-  ");
	    				p.sendMessage(ChatColor.DARK_GRAY + "-  " + ChatColor.AQUA + "/stats (player)");
	    				p.sendMessage(ChatColor.DARK_GRAY + "-  " + ChatColor.AQUA + "/togglescoreboard");
	    				p.sendMessage(ChatColor.DARK_GRAY + "-  " + ChatColor.AQUA + "/leaderboard");
	    				p.sendMessage(ChatColor.DARK_GRAY + "-  " + ChatColor.AQUA + "/dleaderboard");
	    				p.sendMessage(ChatColor.DARK_GRAY + "-  " + ChatColor.RED + "/statssb reload");
	    				p.sendMessage(ChatColor.DARK_GRAY + "-  " + ChatColor.RED + "/statssb set " + ChatColor.GRAY + "<player> <kills/deaths> <amount>");
	    				p.sendMessage(ChatColor.DARK_GRAY + "-  " + ChatColor.RED + "/statssb add " + ChatColor.GRAY + "<player> <kills/deaths> <amount>");
	    				p.sendMessage(ChatColor.DARK_GRAY + "-  " + ChatColor.RED + "/statssb remove " + ChatColor.GRAY + "<player> <kills/deaths> <amount>");
	    				p.sendMessage(ChatColor.DARK_GRAY + "-  ");
	    				p.sendMessage(ChatColor.DARK_GRAY + "-----------------------------------------------");	    					    					
	    				
	    				return true;
	    			}
	    			else {
	    				p.sendMessage(ChatColor.DARK_GRAY + "----------" + ChatColor.DARK_AQUA + " Stats Scoreboard Commands" + ChatColor.DARK_GRAY + " ----------");
	    				p.sendMessage(ChatColor.DARK_GRAY + "-  " + ChatColor.AQUA + "Optional () Required <>");
	    				p.sendMessage(ChatColor.DARK_GRAY + "-  ");
	    				p.sendMessage(ChatColor.DARK_GRAY + "-  " + ChatColor.AQUA + "/stats (player)");
	    				p.sendMessage(ChatColor.DARK_GRAY + "-  " + ChatColor.AQUA + "/togglescoreboard");
	    				p.sendMessage(ChatColor.DARK_GRAY + "-  " + ChatColor.AQUA + "/leaderboard");
	    				p.sendMessage(ChatColor.DARK_GRAY + "-  " + ChatColor.AQUA + "/dleaderboard");
	    				p.sendMessage(ChatColor.DARK_GRAY + "-  ");
	    				p.sendMessage(ChatColor.DARK_GRAY + "-----------------------------------------------");	    					    				
	    				
	    				return true;
	    			}
	    		}
	    		
	    		// Always true once the zero-argument branch above has returned. stats.yml is
	    		// loaded fresh from disk on each call, so every edit starts from the saved copy.
	    		if(args.length >= 1) {
	    			
	        		File statsfile = new File(StatsSB.getInstance().getDataFolder(), "stats.yml");
	        		FileConfiguration stats = YamlConfiguration.loadConfiguration(statsfile);
	    			
	    			if(args[0].equalsIgnoreCase("reload")) {
	    				// Reload is gated by statssb.reload, not by statssb.admin, so it can be
	    				// allowed without also allowing stat edits.
	    				if(p.hasPermission("statssb.reload")) {
	    					
	    					SBLoop.inLoop.clear();
	    					StatsSB.getInstance().reloadConfig();
	    					m.saveFiles(statsfile, stats);
	    					m.loadFiles();
	    					m.resetScoreboard();
	    					// Unlike the standalone sbreload command, this path also calls
	    					// LBMath.init after the scoreboard reset.
	    					LBMath.init();
	    					
	    					StatsSB.getInstance().disableWorlds = StatsSB.getInstance().getConfig().getBoolean("MainOptions.DisableCertainWorldStats");

	    					p.sendMessage(ChatColor.DARK_AQUA + "[" + ChatColor.AQUA + "StatsSB" + ChatColor.DARK_AQUA + "] " + ChatColor.GRAY + "Files successfully reloaded!");
	    					return true;
	    				}
	    				else {				
	    					p.sendMessage(ChatColor.RED + "I'm sorry, but you do not have permission to preform this command. Please contact the server administrators if you believe this is an error.");
	    					return true;
	    				}
	    			}
	    			// Every edit subcommand checks things in the same order: admin permission, at
	    			// least four arguments, an existing stats entry for the name, a numeric
	    			// amount, then a type of kills or deaths. Each failed check sends a message
	    			// and returns true.
	    			if(args[0].equalsIgnoreCase("set")) {
	    				if(!p.hasPermission("statssb.admin")) {
	    					p.sendMessage(ChatColor.RED + "I'm sorry, but you do not have permission to preform this command. Please contact the server administrators if you believe this is an error.");
	    					return true;
	    				}
	    				// Any arguments after the fourth are ignored.
	    				if(args.length < 4) {
	    					p.sendMessage(ChatColor.DARK_AQUA + "[" + ChatColor.AQUA + "StatsSB" + ChatColor.DARK_AQUA + "] "+ ChatColor.RED + "Correct Usage: " + ChatColor.GRAY + "/statssb set <playername> <kills/deaths> <amount>");
	    					return true;
	    				}
	    				
	    				// The name is used exactly as typed, both as the YAML key and for the
	    				// leaderboard map, so a stored "Steve" is not found when the command says
	    				// "steve". The error message points at casing for this reason.
	    				String tgp = args[1];
	    				
	    				if(stats.get("stats." + tgp) == null) {
	    					p.sendMessage(ChatColor.DARK_AQUA + "[" + ChatColor.AQUA + "StatsSB" + ChatColor.DARK_AQUA + "] "+ ChatColor.RED + tgp + ChatColor.GRAY + " does not have stats logged, or is incorrect CaSiNg.");
	    					return true;
	    				}
	    				
	                	// Integer.valueOf below is only reached once m.isInt has accepted args[3].
	                	if(!m.isInt(args[3])) {
	                		p.sendMessage(ChatColor.DARK_AQUA + "[" + ChatColor.AQUA + "StatsSB" + ChatColor.DARK_AQUA + "] "+ ChatColor.RED + "Amount must be a number.");
	                		return true;
	                	}
	                	
	                	int amount = Integer.valueOf(args[3]);
	                	// Lowercasing makes the stored key always kills or deaths, so typing
	                	// "KILLS" writes stats.<name>.kills.
	                	String type = args[2].toLowerCase();
	                	
	                	if(type.equalsIgnoreCase("kills") || type.equalsIgnoreCase("deaths")) {
	                		// Set overwrites the stored value with the amount given, without
	                		// reading the old one.
	                		stats.set("stats." + tgp + "." + type.toLowerCase(), amount);
	                		// The OfflinePlayer is looked up from the typed name and is used only
	                		// for the MySQL calls.
	                		OfflinePlayer pl = Bukkit.getOfflinePlayer(tgp);
	                		// The YAML file is saved first, then the database, and the leaderboard
	                		// map last.
	                		m.saveFiles(statsfile, stats);
	                		
	                		if(StatsSB.getInstance().sqlEnabled) {
	                			if(type.equalsIgnoreCase("kills")) {
	                				sql.setKills(pl, amount);
	                			}
	                			else {
	                				sql.setDeaths(pl, amount);
	                			}
	                		}
	                		
	                		p.sendMessage(ChatColor.DARK_AQUA + "[" + ChatColor.AQUA + "StatsSB" + ChatColor.DARK_AQUA + "] "+ ChatColor.GRAY + "You set " + ChatColor.RED + tgp + "'s " + ChatColor.GRAY + type + " to " + ChatColor.RED + m.addCommas(amount));
	                		
	                		// Only names already present in LBMath.kills are updated, so a name
	                		// not yet in the map is left out of it. Changes to deaths never touch
	                		// the map.
	                		if(type.equalsIgnoreCase("kills") && LBMath.kills.containsKey(tgp)) {
	                			LBMath.kills.put(tgp, amount);
	                		}
	                		return true;
	                	}
	                	else {
	                		p.sendMessage(ChatColor.DARK_AQUA + "[" + ChatColor.AQUA + "StatsSB" + ChatColor.DARK_AQUA + "] "+ ChatColor.RED + "Must be kills/deaths.");
	                		return true;
	                	}	                		    				
	    			}
	    			
	    			// Add reads the current value, adds the amount and stores the sum. For
	    			// example, old 10 plus 5 stores 15, sends 15 to MySQL and reports "new amount:
	    			// 15".
	    			if(args[0].equalsIgnoreCase("add")) {
	    				if(!p.hasPermission("statssb.admin")) {
	    					p.sendMessage(ChatColor.RED + "I'm sorry, but you do not have permission to preform this command. Please contact the server administrators if you believe this is an error.");
	    					return true;
	    				}
	    				if(args.length < 4) {
	    					p.sendMessage(ChatColor.DARK_AQUA + "[" + ChatColor.AQUA + "StatsSB" + ChatColor.DARK_AQUA + "] "+ ChatColor.RED + "Correct Usage: " + ChatColor.GRAY + "/statssb add <playername> <kills/deaths> <amount>");
	    					return true;
	    				}
	    				
	    				String tgp = args[1];
	    				
	    				if(stats.get("stats." + tgp) == null) {
	    					p.sendMessage(ChatColor.DARK_AQUA + "[" + ChatColor.AQUA + "StatsSB" + ChatColor.DARK_AQUA + "] "+ ChatColor.RED + tgp + ChatColor.GRAY + " does not have stats logged, or is incorrect CaSiNg.");
	    					return true;
	    				}
	    				
	                	if(!m.isInt(args[3])) {
	                		p.sendMessage(ChatColor.DARK_AQUA + "[" + ChatColor.AQUA + "StatsSB" + ChatColor.DARK_AQUA + "] "+ ChatColor.RED + "Amount must be a number.");
	                		return true;
	                	}
	                	
	                	int amount = Integer.valueOf(args[3]);
	                	String type = args[2].toLowerCase();
	                	
	                	if(type.equalsIgnoreCase("kills") || type.equalsIgnoreCase("deaths")) {
	                		// getInt gives 0 when the entry exists but has no value for this type,
	                		// so adding to a missing deaths count starts from 0.
	                		int oldamount = stats.getInt("stats." + tgp + "." + type.toLowerCase());
	                		stats.set("stats." + tgp + "." + type.toLowerCase(), oldamount + amount);
	                		// The sum is kept in i so that the database call and the message use
	                		// the same number that was stored.
	                		int i = oldamount + amount;
	                		m.saveFiles(statsfile, stats);
	                		OfflinePlayer pl = Bukkit.getOfflinePlayer(tgp);
	                		if(StatsSB.getInstance().sqlEnabled) {
	                			if(type.equalsIgnoreCase("kills")) {
	                				sql.setKills(pl, i);
	                			}
	                			else {
	                				sql.setDeaths(pl, i);
	                			}
	                		}
	                		
	                		p.sendMessage(ChatColor.DARK_AQUA + "[" + ChatColor.AQUA + "StatsSB" + ChatColor.DARK_AQUA + "] "+ ChatColor.GRAY + "You added " + ChatColor.RED + m.addCommas(amount) + " " + type + ChatColor.GRAY + " to " + ChatColor.RED + tgp + ChatColor.GRAY + ", new amount: " + ChatColor.RED + m.addCommas(i));
	                		
	                		
	                		if(type.equalsIgnoreCase("kills") && LBMath.kills.containsKey(tgp)) {
	                			// The map gets the same sum that was written to the file, and only
	                			// when the name is already a key.
	                			LBMath.kills.put(tgp, oldamount + amount);
	                		}
	                		return true;
	                	}
	                	else {
	                		// This branch's type error has no [StatsSB] prefix, unlike the
	                		// matching messages in set and remove.
	                		p.sendMessage(ChatColor.RED + "Must be kills/deaths.");
	                		return true;
	                	}
	    			}
	    			
	    			// Remove subtracts the amount but clamps the result at zero. Each of the two
	    			// outcomes saves, updates SQL and the map, and returns on its own.
	    			if(args[0].equalsIgnoreCase("remove")) {
	    				if(!p.hasPermission("statssb.admin")) {
	    					p.sendMessage(ChatColor.RED + "I'm sorry, but you do not have permission to preform this command. Please contact the server administrators if you believe this is an error.");
	    					return true;
	    				}
	    				if(args.length < 4) {
	    					p.sendMessage(ChatColor.DARK_AQUA + "[" + ChatColor.AQUA + "StatsSB" + ChatColor.DARK_AQUA + "] "+ ChatColor.RED + "Correct Usage: " + ChatColor.GRAY + "/statssb remove <playername> <kills/deaths> <amount>");
	    					return true;
	    				}
	    				
	    				String tgp = args[1];
	    				
	    				if(stats.get("stats." + tgp) == null) {
	    					p.sendMessage(ChatColor.DARK_AQUA + "[" + ChatColor.AQUA + "StatsSB" + ChatColor.DARK_AQUA + "] "+ ChatColor.RED + tgp + ChatColor.GRAY + " does not have stats logged, or is incorrect CaSiNg.");
	    					return true;
	    				}
	    				
	                	if(!m.isInt(args[3])) {
	                		p.sendMessage(ChatColor.DARK_AQUA + "[" + ChatColor.AQUA + "StatsSB" + ChatColor.DARK_AQUA + "] "+ ChatColor.RED + "Amount must be a number.");
	                		return true;
	                	}
	                	
	                	int amount = Integer.valueOf(args[3]);
	                	String type = args[2].toLowerCase();
	                	
	                	if(type.equalsIgnoreCase("kills") || type.equalsIgnoreCase("deaths")) {
	                		int oldamount = stats.getInt("stats." + tgp + "." + type.toLowerCase());
	                		// Stats never go below zero
	                		if(oldamount - amount < 0) {
	    	                	// For example, old 3 and remove 5 stores 0. The message still says
	    	                	// 5 were removed, with a new amount of 0, and SQL and the kills
	    	                	// map both receive 0.
	    	                	stats.set("stats." + tgp + "." + type.toLowerCase(), 0);
	    	                	m.saveFiles(statsfile, stats);
	                    		p.sendMessage(ChatColor.DARK_AQUA + "[" + ChatColor.AQUA + "StatsSB" + ChatColor.DARK_AQUA + "] "+ ChatColor.GRAY + "You removed " + ChatColor.RED + m.addCommas(amount) + " " + type + ChatColor.GRAY + " from " + ChatColor.RED + tgp + ChatColor.GRAY + ", new amount: " + ChatColor.RED + "0");    	                    	
	                    		OfflinePlayer pl = Bukkit.getOfflinePlayer(tgp);
	    	                	if(StatsSB.getInstance().sqlEnabled) {
	    	                		if(type.equalsIgnoreCase("kills")) {
	    	                			sql.setKills(pl, 0);
	    	                		}
	    	                		else {
	    	                			sql.setDeaths(pl, 0);
	    	                		}
	    	                	}
	    	                	
	    	                	if(type.equalsIgnoreCase("kills") && LBMath.kills.containsKey(tgp)) {
	    	            			LBMath.kills.put(tgp, 0);
	    	            		}
	                    		return true;
	                		}
	                		
	                		// This is the normal path when the result is 0 or more, for example
	                		// old 10 and remove 4 stores 6. Here the file is saved before the
	                		// message is sent, and the database is updated after it.
	                		stats.set("stats." + tgp + "." + type.toLowerCase(), oldamount - amount);
	                		m.saveFiles(statsfile, stats);
	                		int i = oldamount - amount;
	                		p.sendMessage(ChatColor.DARK_AQUA + "[" + ChatColor.AQUA + "StatsSB" + ChatColor.DARK_AQUA + "] "+ ChatColor.GRAY + "You removed " + ChatColor.RED + m.addCommas(amount) + " " + type + ChatColor.GRAY + " from " + ChatColor.RED + tgp + ChatColor.GRAY + ", new amount: " + ChatColor.RED + m.addCommas(i));
    	                    OfflinePlayer pl = Bukkit.getOfflinePlayer(tgp);
    	                	if(StatsSB.getInstance().sqlEnabled) {
    	                		if(type.equalsIgnoreCase("kills")) {
    	                			sql.setKills(pl, i);
    	                		}
    	                		else {
    	                			sql.setDeaths(pl, i);
    	                		}
    	                	}
    	                	
    	                	if(type.equalsIgnoreCase("kills") && LBMath.kills.containsKey(tgp)) {
    	            			// oldamount - amount is the same value as i, so the map matches
    	            			// the file and the database.
    	            			LBMath.kills.put(tgp, oldamount - amount);
    	            		}
	                		return true;
	                	}
	                	else {
	                		p.sendMessage(ChatColor.DARK_AQUA + "[" + ChatColor.AQUA + "StatsSB" + ChatColor.DARK_AQUA + "] "+ ChatColor.RED + "Must be kills/deaths.");
	                		return true;
	                	}
	    			}    			

	    			// Reached when args[0] is none of reload, set, add or remove; nothing is sent
	    			// and true is returned.
	    			return true;
	    		}
	    	}
		}
    	
    	// Reached by any sender that is not a player, and also by a player when the command name
    	// is not statssb. Returning false also lets Bukkit show the usage text.
    	sender.sendMessage(ChatColor.DARK_AQUA + "[" + ChatColor.AQUA + "StatsSB" + ChatColor.DARK_AQUA + "] "+ ChatColor.RED + "Cannot be run from console.");
    	
    	return false;
    }

    

	
}
