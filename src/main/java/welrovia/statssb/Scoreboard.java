/*
 * Builds and shows one player's sidebar stats board. addScoreboard reads kills, deaths and streak
 * from stats.yml, swaps in database kills and deaths when MySQL is enabled, and derives the
 * kill/death ratio. It then fills the configured text templates and picks one of four row layouts
 * for ScoreboardMethods.unrankedSidebarDisplay. StatsSB's instance must be set before this class
 * is first used, because the static config field reads it during class initialization.
 */
package welrovia.statssb;

import java.io.File;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import me.clip.placeholderapi.PlaceholderAPI;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.ChatColor;
import org.bukkit.configuration.Configuration;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

import welrovia.statssb.mysql.MySQL;
import welrovia.statssb.utils.Methods;
import welrovia.statssb.utils.ScoreboardMethods;

public class Scoreboard {
	
	/**
	 * Read once, when the class initializes; the kill-streak check below uses this copy, while
	 * every other setting comes from the cf fetched on each call.
	 */
	public static FileConfiguration config = StatsSB.getInstance().getConfig();

    /**
     * Shared helpers reused by every call: comma and two-decimal formatting, and the database
     * reads for kills and deaths.
     */
    private static Methods m = new Methods();
    private static MySQL sql = new MySQL();
   

    public static void addScoreboard(Player p) {
    	// stats.yml is reloaded from disk on every call; a player with no entries reads as 0
    	// through getInt.
    	File statsfile = new File(StatsSB.getInstance().getDataFolder(), "stats.yml");
        FileConfiguration stats = YamlConfiguration.loadConfiguration(statsfile);
  	  	Configuration cf = StatsSB.getInstance().getConfig();
  	  	Date now = new Date ();
  	  	int Kills = stats.getInt("stats." + p.getName() + ".kills");
  	  	int deaths = stats.getInt("stats." + p.getName() + ".deaths");
  	  	double kd = 0;
  	  	double Deaths = deaths;
  	  	int Streak = stats.getInt("stats." + p.getName() + ".streak");
				  	// When MySQL is on, kills and deaths come from the database, but the streak
				  	// still comes from the file. If the deaths query throws after the kills query
				  	// succeeded, Kills keeps the database value and deaths keeps the file value.
				  	if (cf.getBoolean("MySQL.Enabled")) {
				  		try {
							Kills = sql.getKillsSQL(p);
					  		deaths = sql.getDeathsSQL(p);
					  		Deaths = deaths;
						} catch (SQLException e) {
							e.printStackTrace();
						}
				  	}

				  	// Deaths is a double, so this is not integer division: 7 kills and 2 deaths
				  	// give 3.5, not 3. With zero deaths the ratio is just the kill count, so 5
				  	// kills and 0 deaths show 5.0.
				  	if (Deaths == 0) {
				  		kd = Kills;
				  	} else if (Deaths != 0) {
				  		kd = Kills / Deaths;
				  	}
 	  	  	String title;
 	  	  	String KillsPrefix;
 	  	  	String DeathsPrefix;
 	  	  	String KDPrefix;
 	  	  	String StreakPrefix;
 	  	  	String linecolors;
 	  	  	String ecoColor;
 	  	  	String eco;
 	  	  	// PlaceholderAPI is called only when that plugin is loaded. In both branches '&'
 	  	  	// becomes the '§' color prefix, and this plugin's own %kills%, %deaths%, %kd% and
 	  	  	// %streak% tokens are filled before PlaceholderAPI sees the text.
 	  	  	if (StatsSB.getInstance().getServer().getPluginManager().getPlugin("PlaceholderAPI") != null) {
			title = PlaceholderAPI.setPlaceholders(p, cf.getString("Scoreboard.title").replace("&", "§"));
			KillsPrefix = PlaceholderAPI.setPlaceholders(p, cf.getString("Scoreboard.Kills-Prefix").replace("&", "§").replaceAll("%kills%", m.addCommas(Kills)));
			DeathsPrefix = PlaceholderAPI.setPlaceholders(p, cf.getString("Scoreboard.Deaths-Prefix").replace("&", "§").replaceAll("%deaths%", m.addCommas(deaths)));
			KDPrefix = PlaceholderAPI.setPlaceholders(p, cf.getString("Scoreboard.KD-Prefix").replace("&", "§").replaceAll("%kd%", m.roundTwoDecimals(kd) + ""));
			StreakPrefix = PlaceholderAPI.setPlaceholders(p, cf.getString("Scoreboard.Streak-Prefix").replace("&", "§").replaceAll("%streak%", m.addCommas(Streak)));
			linecolors = PlaceholderAPI.setPlaceholders(p, cf.getString("Scoreboard.scoreboardlinescolor").replace("&", "§"));
			ecoColor = PlaceholderAPI.setPlaceholders(p, cf.getString("Scoreboard.Economy.Eco-Prefix").replace("&", "§"));
			eco = PlaceholderAPI.setPlaceholders(p, cf.getString("Scoreboard.Economy.Eco").replace("&", "§"));
 	  	  	} else {
 	  	  		title = cf.getString("Scoreboard.title").replace("&", "§");
 	  	  		KillsPrefix = cf.getString("Scoreboard.Kills-Prefix").replace("&", "§").replaceAll("%kills%", m.addCommas(Kills));
 	  	  		DeathsPrefix = cf.getString("Scoreboard.Deaths-Prefix").replace("&", "§").replaceAll("%deaths%", m.addCommas(deaths));
 	  	  		KDPrefix = cf.getString("Scoreboard.KD-Prefix").replace("&", "§").replaceAll("%kd%", m.roundTwoDecimals(kd) + "");
 	  	  		StreakPrefix = cf.getString("Scoreboard.Streak-Prefix").replace("&", "§").replaceAll("%streak%", m.addCommas(Streak));
 	  	  		linecolors = cf.getString("Scoreboard.scoreboardlinescolor").replace("&", "§");
 	  	  		ecoColor = cf.getString("Scoreboard.Economy.Eco-Prefix").replace("&", "§");
 	  	  		eco = cf.getString("Scoreboard.Economy.Eco").replace("&", "§");

 	  	  	}

			 // The date row is month/day/year, in the zone named by Methods.timezone rather than
			 // the server's default zone.
			 SimpleDateFormat date = new SimpleDateFormat("MM/dd/yyyy");
			 date.setTimeZone(TimeZone.getTimeZone(Methods.timezone));

			 // Four layouts: the streak row shows only when kill streaks are enabled, and the
			 // balance row only when economy is enabled and Vault has an economy registered. The
			 // " " and "  " rows differ so that both blank lines stay separate entries.
			 if (config.getBoolean("MainOptions.KillStreaks.enabled")) {

				 // A balance row needs the config switch, the vault flag set by StatsSB.loadEcon
				 // and a non-null economy provider; otherwise the layout without a balance is
				 // used.
				 if (cf.getBoolean("Scoreboard.Economy.Enabled") && StatsSB.getInstance().vault && StatsSB.getInstance().getEconomy() != null) {

					 Economy econ = StatsSB.getInstance().getEconomy();

					 ScoreboardMethods.unrankedSidebarDisplay(p, title, "§7" + date.format(now), " ",
							 KillsPrefix, DeathsPrefix,
							 KDPrefix, StreakPrefix, "  ", ecoColor + eco + m.roundTwoDecimals(econ.getBalance(p)),
							 linecolors + ChatColor.BOLD + ChatColor.STRIKETHROUGH + "-------------");
				 } else {
					 ScoreboardMethods.unrankedSidebarDisplay(p, title, "§7" + date.format(now), " ",
							 KillsPrefix, DeathsPrefix,
							 KDPrefix, StreakPrefix, "  ",
							 linecolors + ChatColor.BOLD + ChatColor.STRIKETHROUGH + "-------------");

				 }

			 } else {

				 if (cf.getBoolean("Scoreboard.Economy.Enabled") && StatsSB.getInstance().vault && StatsSB.getInstance().getEconomy() != null) {

					 Economy econ = StatsSB.getInstance().getEconomy();
					 // Unlike the streak layout, this balance row puts a space between ecoColor
					 // and eco.
					 ScoreboardMethods.unrankedSidebarDisplay(p, title, "§7" + date.format(now), " ",
							 KillsPrefix, DeathsPrefix,
							 KDPrefix, "  ", ecoColor + " " + eco + m.roundTwoDecimals(econ.getBalance(p)),
							 linecolors + ChatColor.BOLD + ChatColor.STRIKETHROUGH + "-------------");

				 } else {
					 ScoreboardMethods.unrankedSidebarDisplay(p, title, "§7" + date.format(now), " ",
							 KillsPrefix, DeathsPrefix,
							 KDPrefix, "  ",
							 linecolors + ChatColor.BOLD + ChatColor.STRIKETHROUGH + "-------------");
				 }
			 }

		}
}
