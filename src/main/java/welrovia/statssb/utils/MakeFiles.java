/*
 * Creates stats.yml and messages.yml in the plugin data folder with default content when they are
 * missing, leaving files that exist unchanged. A failed save throws IOException to the caller.
 */
package welrovia.statssb.utils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

import welrovia.statssb.StatsSB;

public class MakeFiles {

    public static void makestatsFiles() throws IOException {
        File statsFile = new File(StatsSB.getInstance().getDataFolder(), "stats.yml");
        if (!statsFile.exists()) {
            FileConfiguration statsList = YamlConfiguration.loadConfiguration(statsFile);
            // Seeds one zeroed player entry so a new file already has a stats section.
            statsList.addDefault("stats.TempPlayer.kills", 0);
            statsList.addDefault("stats.TempPlayer.deaths", 0);
            // Without copyDefaults the added defaults would not be written by save.
            statsList.options().copyDefaults(true);
            statsList.save(statsFile);
        }

        File messagesFile = new File(StatsSB.getInstance().getDataFolder(), "messages.yml");
        if (!messagesFile.exists()) {
            // One default line each for kills and for other deaths; each list may hold more.
            FileConfiguration msgList = YamlConfiguration.loadConfiguration(messagesFile);
            msgList.addDefault("PlayerDeath", Arrays.asList("&c%player% &7was killed by &c%killer%&7."));
            msgList.addDefault("OtherDeath", Arrays.asList("&c%player% &7died."));
            msgList.options().copyDefaults(true);
            msgList.save(messagesFile);
        }
    }
}
