package welrovia.statssb.utils;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

import welrovia.statssb.StatsSB;

public class MakeFiles {

    /**
     * Each file is created only when missing, so existing files are never overwritten.
     */
    public static void makestatsFiles() throws IOException {
        File statsFile = new File(StatsSB.getInstance().getDataFolder(), "stats.yml");
        if (!statsFile.exists()) {
            FileConfiguration statsList = YamlConfiguration.loadConfiguration(statsFile);
            // The placeholder player gives stats.yml a "stats" section, which both leaderboard
            // init methods read.
            statsList.addDefault("stats.TempPlayer.kills", 0);
            statsList.addDefault("stats.TempPlayer.deaths", 0);
            statsList.options().copyDefaults(true);
            statsList.save(statsFile);
        }

        File messagesFile = new File(StatsSB.getInstance().getDataFolder(), "messages.yml");
        if (!messagesFile.exists()) {
            // No defaults are added here, so messages.yml is written with no entries.
            FileConfiguration msgList = YamlConfiguration.loadConfiguration(messagesFile);
            msgList.options().copyDefaults(true);
            msgList.save(messagesFile);
        }
    }
}
