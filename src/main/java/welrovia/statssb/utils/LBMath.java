/*
 * Builds and shows a kills leaderboard from stats.yml and ranks single players. init fills the
 * shared kills map for players the server knows and reads how many ranks to show; getPlayerRank
 * and fillPlayers both sort that map by descending kills. showTops sends the Leaderboard.Message
 * lines, filling PlaceholderAPI placeholders when that plugin is loaded, and fillPlayers expands
 * the %players% line into at most topNum entries.
 */
package welrovia.statssb.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

import welrovia.statssb.StatsSB;

public class LBMath {

    public static Map<String, Integer> kills = new HashMap<String, Integer>();
    public static Set<String> players;
    public static Map<String, Integer> top25A = new HashMap<String, Integer>();
    public static HashMap<String, Integer> top25B = new HashMap<String, Integer>();
    public static int topNum = 10;
    public static List<String> tops = new ArrayList<String>();

    public static void init() {
        if (StatsSB.getInstance() != null) {
            File statsfile = new File(StatsSB.getInstance().getDataFolder(), "stats.yml");
            FileConfiguration statsList = YamlConfiguration.loadConfiguration(statsfile);
            // Nested paths such as Steve.kills come back too, but only bare names match the
            // contains check below.
            players = statsList.getConfigurationSection("stats") == null ? null : statsList.getConfigurationSection("stats").getKeys(true);
            if (players == null) {
                players = new HashSet<String>();
            }
            if (players != null) {
                for (OfflinePlayer p : Bukkit.getOfflinePlayers()) {
                    if (players.contains(p.getName())) {
                        kills.put(p.getName(), statsList.getInt("stats." + p.getName() + ".kills"));
                    }
                }
            }
            topNum = StatsSB.getInstance().getConfig().getInt("Leaderboard.number-of-players-to-show");
        }

    }

    /**
     * Returns the 1-based position of playerName in descending kills order, matched ignoring case,
     * or N/A when absent; for example with {A=3, B=9}, a gives 2. Equal counts still get distinct
     * ranks, in sort order.
     */
    public static String getPlayerRank(String playerName) {
        Object[] a = kills.entrySet().toArray();
        Arrays.sort(a, new Comparator() {
            public int compare(Object o1, Object o2) {
                return ((Map.Entry<String, Integer>) o2).getValue().compareTo(
                        ((Map.Entry<String, Integer>) o1).getValue());
            }
        });
        for (int i = 0; i < a.length; i++) {
            if (Bukkit.getOfflinePlayer(((Map.Entry<String, Integer>) a[i]).getKey()).getName().equalsIgnoreCase(playerName)) {
                // Turns the 0-based index into the rank returned as a string.
                i++;
                return i + "";
            }
        }
        return "N/A";
    }

    public static void showTops(Player p) {
        int size = StatsSB.getInstance().getConfig().getStringList("Leaderboard.Message").size();
        List<String> stringList = StatsSB.getInstance().getConfig().getStringList("Leaderboard.Message");
        String killstitle = StatsSB.getInstance().getConfig().getString("Leaderboard.killsTitle");
        // PlaceholderAPI is called only inside this check, so the board also works without that
        // plugin.
        if (StatsSB.getInstance().getServer().getPluginManager().getPlugin("PlaceholderAPI") != null) {
            // Substitution runs before the %players% and %title% handling, so the other lines
            // carry placeholders resolved for p.
            stringList = PlaceholderAPI.setPlaceholders(p, stringList);
        }
        for (int i = 0; i < size; i++) {
            if (stringList.get(i).contains("%players%")) {
                fillPlayers(p);
                continue;
            }
            p.sendMessage(stringList.get(i).replaceAll("&", "§").replaceAll("%title%", killstitle));
        }
    }

    public static void fillPlayers(Player p) {
        String format;
        int count = 1;
        Methods m = new Methods();
        Object[] a = kills.entrySet().toArray();
        // Descending by kills, so the first entry sent has rank 1.
        Arrays.sort(a, new Comparator() {
            public int compare(Object o1, Object o2) {
                return ((Map.Entry<String, Integer>) o2).getValue().compareTo(
                        ((Map.Entry<String, Integer>) o1).getValue());
            }
        });
        for (Object e : a) {
            // Stops after topNum entries; with fewer players, all are listed.
            if (count > topNum) {
                break;
            }
            int amount = ((Map.Entry<String, Integer>) e).getValue();
            format = StatsSB.getInstance().getConfig().getString("Leaderboard.playerFormat");
            p.sendMessage(format.replaceAll("&", "§")
                    .replaceAll("%rank%", Integer.toString(count))
                    .replaceAll("%player%", Bukkit.getOfflinePlayer(((Map.Entry<String, Integer>) e).getKey()).getName())
                    .replaceAll("%kills%", m.addCommas(amount) + plural(amount)));
            count++;
        }
    }

    /**
     * Only exactly 1 takes the singular, so 0 reads as kills.
     */
    public static String plural(int value) {
        if (value == 1) {
            return " kill";
        }
        return " kills";
    }
}
