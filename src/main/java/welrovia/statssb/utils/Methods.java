/*
 * Shared helpers for the stats plugin: last-hitter tracking in the plugin's lastHit map, rounding
 * and comma formatting, seeding stats.yml, putting players into the SBLoop refresh list, and
 * building death messages from messages.yml. The reload and message helpers load their YAML from
 * the plugin data folder on every call, so edits to those files take effect without a restart.
 */
package welrovia.statssb.utils;

import java.io.File;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.configuration.Configuration;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;

import welrovia.statssb.StatsSB;

public class Methods {
	/**
	 * Read once when the class is first loaded, so StatsSB.getInstance() must already return the
	 * plugin by then; timezone is copied out at that moment and this class never re-reads it.
	 */
	static  Configuration cf		= StatsSB.getInstance().getConfig();
	public static  String timezone		= cf.getString("Scoreboard.dateTimeZone");
	//Last Hit help with CombatTagging
	public  Player getLastHitter(Player p) {
		HashMap<Player, Player> lastHit = StatsSB.getInstance().lastHit;
		if(!lastHit.containsKey(p)) {
			return null;
		}
		else {
			return lastHit.get(p);
		}
	}
	/**
	 * After any call the map holds p → k; the put is skipped only when k is already the very same
	 * object.
	 */
	public  void updateLastHit(Player p, Player k) {
		HashMap<Player, Player> lastHit = StatsSB.getInstance().lastHit;
		if(!lastHit.containsKey(p)) {
			lastHit.put(p, k);
		}
		else {
			if(lastHit.get(p) != k) {
				lastHit.put(p, k);
			}
			else {
				return;
			}
		}
	}
	//Get kd
	public  double roundTwoDecimals(double d) {
    	d = Math.round(d*100);
    	d = d/100;
    	return d;
	}
	public  double roundDecimals(double num, int decimal) {
	    // The scale is an int, so decimal 3 gives 1000 and 2.71828 becomes 2718.28, rounds to
	    // 2718, then returns 2.718.
	    int scale = (int) Math.pow(10, decimal);
	    return (double)Math.round(num * scale) / scale;
	}
	
	
	public  String addCommas(int number) {
		// Values under 1000, negatives included, skip the formatter; larger ones get US grouping,
		// so 1234567 becomes "1,234,567".
		if(number < 1000) {
			return Integer.toString(number);
		}
		else {
			NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);
			String numberAsString = numberFormat.format(number);
			return numberAsString;
		}
	}
	public static  String addCommas(Object value) {
		// The cast unboxes an Integer, so any other type throws ClassCastException and null throws
		// NullPointerException.
		int number = (int) value;
		if(number < 1000) {
			return Integer.toString(number);
		}
		else {
			NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);
			String numberAsString = numberFormat.format(number);
			return numberAsString;
		}
	}
	public static  String addCommas(String value) {
		int number = Integer.valueOf(value);
		if(number < 1000) {
			return Integer.toString(number);
		}
		else {
			NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);
			String numberAsString = numberFormat.format(number);
			return numberAsString;
		}
	}
	//Check if player is in stats file, if not add them!
	
	public void ReloadEvent() {
		if(Bukkit.getOnlinePlayers().size() >= 1) {
			File statsfile = new File(StatsSB.getInstance().getDataFolder(), "stats.yml");
			FileConfiguration stats = YamlConfiguration.loadConfiguration(statsfile);
			
			// Emptying the list first means each online player appears in it once after the loop,
			// since addToSBLoop appends without checking.
			SBLoop.inLoop.clear();
			
			for(Player p : Bukkit.getOnlinePlayers()) {
				// Players without a kills entry get kills and deaths seeded at 0; existing counts
				// stay untouched.
				if(!stats.contains("stats." + p.getName() + ".kills")) {
					stats.set("stats." + p.getName() + ".kills", 0);
					stats.set("stats." + p.getName() + ".deaths", 0);
				}
				SBLoop.addToSBLoop(p);
			}
			try {
				stats.save(statsfile);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	public  void errorMessage(Exception e, String message) {
			Bukkit.getConsoleSender().sendMessage(ChatColor.DARK_RED + "ERROR: " + ChatColor.AQUA + message);
			Bukkit.getConsoleSender().sendMessage(ChatColor.AQUA + "Contact Developer - ");
			Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "-----------------------------------");
			e.printStackTrace();
			Bukkit.getConsoleSender().sendMessage(ChatColor.GRAY + "-----------------------------------");
	}
	
	public  void saveFiles(File statsfile, FileConfiguration stats) {
		try {
			// The IOException is printed and swallowed, so callers cannot tell the save failed.
			stats.save(statsfile);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	public  void loadFiles() {
		File statsfile = new  File(StatsSB.getInstance().getDataFolder(), "stats.yml");
		FileConfiguration statsList = YamlConfiguration.loadConfiguration(statsfile);
		
		try {
			statsList.load(statsfile);
		} catch (IOException | InvalidConfigurationException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Gives min inclusive up to max exclusive, e.g. (0, 3) yields 0, 1 or 2; equal bounds return
	 * that bound, and max below min makes nextInt throw.
	 */
	public  Integer randomNumber(int min, int max) {
		Random random = new Random();
		if(max == min) {
				return max;
		}
		else {
				return(min + random.nextInt(max - min));
		}
	}
	
	/**
	 * Whether the world's name is one of MainOptions.EnabledWorlds, in any case.
	 */
	public static boolean isEnabledWorld(World world) {
		for(String name : StatsSB.getInstance().getConfig().getStringList("MainOptions.EnabledWorlds")) {
			if(name.equalsIgnoreCase(world.getName())) {
				return true;
			}
		}
		return false;
	}
	
	public void resetScoreboard() {
		// Worlds outside the enabled list are skipped only while disableWorlds is set; the
		// contains check keeps a player from getting a second refresh task.
		for(Player p : Bukkit.getOnlinePlayers()) {
			if(StatsSB.getInstance().disableWorlds && !isEnabledWorld(p.getWorld())) {
				continue;
			}
			if(!SBLoop.inLoop.contains(p)) {
				SBLoop.addToSBLoop(p);
			}
		}
	}
	/**
	 * Anything parseInt rejects, including null and 2147483648, gives false.
	 */
	public boolean isInt(String s) {
		try {
			Integer.parseInt(s);
		}catch(NumberFormatException nfe) {
			return false;
		}
		return true;
	}
	public void resetScoreboard(Player p) {
		// Acts only while disableWorlds is on and the world is enabled; with disableWorlds off
		// this does nothing.
		if(StatsSB.getInstance().disableWorlds && isEnabledWorld(p.getWorld())) {
			if(!SBLoop.inLoop.contains(p)) {
				SBLoop.addToSBLoop(p);
			}
			return;
		}
	}
	public String getCustomMessage(PlayerDeathEvent e, String reason) {
		boolean OtherRandom = StatsSB.getInstance().getConfig().getBoolean("MainOptions.RandomOtherMessages");
		File messagesfile = new File(StatsSB.getInstance().getDataFolder(), "messages.yml");
		FileConfiguration msgList = YamlConfiguration.loadConfiguration(messagesfile);
		
		Player p = e.getEntity();
		if(reason == "OTHER") {
			// Without random messages the first OtherDeath line is used; with them,
			// randomNumber(0, size) can pick any index of the list, and & then becomes the §
			// colour prefix.
			if(!OtherRandom) {
				return msgList.getStringList("OtherDeath").get(0).replaceAll("%player%", p.getName()).replaceAll("&", "§");
			}
			else {
				int index = randomNumber(0, msgList.getStringList("OtherDeath").size());
				return msgList.getStringList("OtherDeath").get(index).replaceAll("%player%", p.getName()).replaceAll("&", "§");
			}
		}
		else {
			return "";
		}
	}
	public String getCustomMessage(String reason, Player p, Player d) {
		boolean KillRandom = StatsSB.getInstance().getConfig().getBoolean("MainOptions.RandomKillMessages");
		boolean OtherRandom = StatsSB.getInstance().getConfig().getBoolean("MainOptions.RandomOtherMessages");
		File messagesfile = new File(StatsSB.getInstance().getDataFolder(), "messages.yml");
		FileConfiguration msgList = YamlConfiguration.loadConfiguration(messagesfile);
		if(reason == "KILL") {
			if(!KillRandom) {
				return msgList.getStringList("PlayerDeath").get(0).replaceAll("%player%", p.getName()).replaceAll("&", "§").replaceAll("%killer%", d.getName());
			}
			else {
				int index = randomNumber(0, msgList.getStringList("PlayerDeath").size());
				return msgList.getStringList("PlayerDeath").get(index).replaceAll("%player%", p.getName()).replaceAll("&", "§").replaceAll("%killer%", d.getName());
			}	
		}
		else if(reason == "OTHER") {
			if(!OtherRandom) {
				return msgList.getStringList("OtherDeath").get(0).replaceAll("%player%", p.getName()).replaceAll("&", "§");
			}
			else {
				int index = randomNumber(0, msgList.getStringList("OtherDeath").size());
				return msgList.getStringList("OtherDeath").get(index).replaceAll("%player%", p.getName()).replaceAll("&", "§");
			}
		}
		else {
			return "";
		}
	}
}
