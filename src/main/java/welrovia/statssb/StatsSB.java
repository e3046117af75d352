/*
 * Plugin entry point that registers listeners and commands, loads config and stats.yml, optionally
 * connects to MySQL and hooks into a Vault economy when enabled, and empties in-memory state when
 * disabled. The static instance set first in onEnable is what Scoreboard reaches through
 * getInstance. The public maps, lists and flags here are state shared with other classes. vault
 * and sqlEnabled tell that code which back ends are usable.
 */
package welrovia.statssb;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

import welrovia.statssb.commands.CombatTagsCommand;
import welrovia.statssb.commands.LeaderboardCommand;
import welrovia.statssb.commands.ReloadCommand;
import welrovia.statssb.commands.SetCommand;
import welrovia.statssb.commands.StatsCommand;
import welrovia.statssb.commands.TSBCommand;
import welrovia.statssb.metrics.Metrics;
import welrovia.statssb.update.Update;
import welrovia.statssb.utils.DLBMath;
import welrovia.statssb.utils.LBMath;
import welrovia.statssb.utils.MakeFiles;
import welrovia.statssb.utils.Methods;
import welrovia.statssb.utils.SBLoop;

public class StatsSB extends JavaPlugin {

    /**
     * Assigned at the start of onEnable; getInstance returns null before that.
     */
    private static StatsSB instance;

    public static StatsSB getInstance() {
        return instance;
    }

    String sql = "jdbc:mysql://"+getConfig().getString("MySQL.Host")+":"+getConfig().getInt("MySQL.Port")+"/"+getConfig().getString("MySQL.dbName");
    String user = getConfig().getString("MySQL.Username");
    String pass = getConfig().getString("MySQL.Password");
    Statement s;
    /**
     * Shared per-player combat and display state; disable empties taglist and lastHit.
     */
    public HashMap<UUID, Boolean> taglist = new HashMap<>();
    public HashMap<Player, Player> lastHit = new HashMap<>();
    public ArrayList<Player> toggledPlayers = new ArrayList<>();


    /**
     * Static so other classes can reach the connection; loadMSQL assigns it only after a
     * successful connect.
     */
    public static Connection conn;

    /**
     * Loaded at construction, before onEnable creates the stats files, so onEnable's check of its
     * stats section sees the file as it was before enabling.
     */
    File dataFile = new File(this.getDataFolder(), "stats.yml");
    FileConfiguration data = YamlConfiguration.loadConfiguration(dataFile);


    private Economy econ;

    /**
     * Records only that the Vault plugin is present; a usable economy also needs getEconomy() to
     * be non-null.
     */
    public Boolean vault = false;
    public Boolean needsUpdate = false;
    public Boolean ranBefore = false;
    public boolean disableWorlds = false;

    public Boolean sqlEnabled = false;


    public void onEnable() {


        // Assigned before anything else so that objects created below can reach the plugin through
        // getInstance.
        instance = this;
        new Events(this);
        registerCommands();
        new Metrics(this);
        Update.checkUpdate();
        loadConfig();
        Methods m = new Methods();

        try {
            MakeFiles.makestatsFiles();
        } catch (Exception e1) {
            m.errorMessage(e1, "Issue Making Stats File.");
        }
        // ReloadEvent runs only when the construction-time copy of stats.yml already held a stats
        // section.
        if (data.get("stats") != null){
            m.ReloadEvent();
        }


        loadMSQL();

        loadEcon();


        // ranBefore is read from a fresh load of stats.yml made after makestatsFiles, not from the
        // construction-time copy.
        if (getDataFolder().exists()){
            File statsfile = new File(getInstance().getDataFolder(), "stats.yml");
            FileConfiguration stats = YamlConfiguration.loadConfiguration(statsfile);
            if (stats.get("stats") == null) {
                ranBefore = false;
            } else {
                ranBefore = true;
            }

        }
        

        // Leaderboard setup runs after the stats file, MySQL and the economy have been loaded.
        LBMath.init();
        DLBMath.init();

        if (getConfig().getBoolean("MainOptions.DisableCertainWorldStats")){
            disableWorlds = true;
        }
    }

    public void onDisable(){
        disable();
    }


    private void loadEcon() {
        // Vault being installed sets vault to true even when setupEconomy finds no provider; econ
        // then stays null.
        if (getServer().getPluginManager().getPlugin("Vault") != null) {
            Bukkit.getConsoleSender().sendMessage("§c[StatsSB] §bVault Detected! §aEnabling Economy Capability.");
            vault = true;
            tryEconLink();
            setupEconomy();
        } else {
            Bukkit.getConsoleSender().sendMessage("§c[StatsSB] §bVault Not Detected! §cDisabling Economy Capability.");
            vault = false;
        }
    }

    private void loadMSQL() {
        Bukkit.getConsoleSender().sendMessage("§c[StatsSB] §bMySQL-Enabled is: §6"+getConfig().getBoolean("MySQL.Enabled"));
        // If loading the driver or connecting fails, the plugin is disabled and this method
        // returns before the table check.
        if(getConfig().getBoolean("MySQL.Enabled")){
            try { 
            	Class.forName("com.mysql.jdbc.Driver"); 
                conn = DriverManager.getConnection(sql, user, pass); 
                s = conn.createStatement();
                Bukkit.getConsoleSender().sendMessage("§c[StatsSB] §bSuccess connected with your database");
            } catch (Exception x) { 
                Bukkit.getConsoleSender().sendMessage("§c[StatsSB] §4Error when connecting to your database");
                Bukkit.getConsoleSender().sendMessage("§c[StatsSB] §4Verify error: "+x.getMessage());
                Bukkit.getConsoleSender().sendMessage("§c[StatsSB] §4Disable plugin.");
                Bukkit.getPluginManager().disablePlugin(this);
                x.printStackTrace();
                return;
            }
            try {
                Statement tablecheck = conn.createStatement();
                // Creates the stats table if it is absent, with player names of up to 28
                // characters; sqlEnabled becomes true only if this statement succeeds.
                tablecheck.executeUpdate("CREATE TABLE IF NOT EXISTS `stats` (PlayerName VARCHAR(28), kills INT, deaths INT);");
                tablecheck.close();
                sqlEnabled = true;
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    public Economy getEconomy() {
        return econ;
    }

    public void tryEconLink(){
        getEconomy();
    }


    private boolean setupEconomy() {
        if (getServer().getPluginManager().getPlugin("Vault") == null) {
            return false;
        }
        // The economy comes from Bukkit's services registry; with no registered provider, econ
        // stays null and false is returned.
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null) {
            return false;
        }
        econ = rsp.getProvider();
        return econ != null;
    }



    public void disable() {
        // stats.yml is loaded from disk and saved back as read, then the combat, loop and
        // leaderboard collections are emptied.
        File statsfile = new File(getInstance().getDataFolder(), "stats.yml");
        FileConfiguration stats = YamlConfiguration.loadConfiguration(statsfile);
        try {
            stats.save(statsfile);
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        taglist.clear();
        lastHit.clear();
        SBLoop.inLoop.clear();
        LBMath.top25B.clear();
        LBMath.top25A.clear();
    }

    

    public void loadConfig() {
        // The data folder is created first; saveDefaultConfig then writes the bundled config.yml
        // only when none exists yet.
        if (!getDataFolder().exists()) {
            getDataFolder().mkdir();
        }
        saveDefaultConfig();
    }

    private void registerCommands() {
        // Each name must be declared in plugin.yml, since getCommand returns null for unknown
        // commands; leaderboard and dleaderboard each get their own LeaderboardCommand.
        getCommand("leaderboard").setExecutor(new LeaderboardCommand());
        getCommand("dleaderboard").setExecutor(new LeaderboardCommand());
        getCommand("sbreload").setExecutor(new ReloadCommand());
        getCommand("statssb").setExecutor(new SetCommand());
        getCommand("stats").setExecutor(new StatsCommand());
        getCommand("togglescoreboard").setExecutor(new TSBCommand());
        getCommand("combattags").setExecutor(new CombatTagsCommand());

    }
}
