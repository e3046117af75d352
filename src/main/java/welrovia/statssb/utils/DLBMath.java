/*
 * Builds and shows a deaths leaderboard from stats.yml. init fills the shared deaths map with each
 * known offline player's death count and reads how many ranks to show; showTops sends the
 * Leaderboard.Message lines to one player and expands the line holding %players% into ranked
 * entries through fillPlayers. init must run first, or the map is empty and no entries are listed.
 */
package welrovia.statssb.utils;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

import welrovia.statssb.StatsSB;

public class DLBMath {

    public static Map<String, Integer> deaths = new HashMap<String, Integer>();
    public static Set<String> players;
    public static Map<String, Integer> Dtop25A = new HashMap<String, Integer>();
    public static HashMap<String, Integer> Dtop25B = new HashMap<String, Integer>();
    public static int topNum = 10;

    public static void init() {
        if (StatsSB.getInstance() != null) {
            File statsfile = new File(StatsSB.getInstance().getDataFolder(), "stats.yml");
            FileConfiguration statsList = YamlConfiguration.loadConfiguration(statsfile);
            // getKeys(true) also returns nested paths such as Steve.kills and Steve.deaths; only
            // bare names match the contains check below.
            players = statsList.getConfigurationSection("stats") == null ? null : statsList.getConfigurationSection("stats").getKeys(true);
            if (players == null) {
                players = new HashSet<String>();
            }
            if (players != null) {
                // Only names the server knows as offline players are added; a repeated init
                // overwrites entries but does not remove any.
                for (OfflinePlayer p : Bukkit.getOfflinePlayers()) {
                    if (players.contains(p.getName())) {
                        deaths.put(p.getName(), statsList.getInt("stats." + p.getName() + ".deaths"));
                    }
                }
            }
            // A missing key reads as 0, and then fillPlayers sends no entries because count starts
            // at 1.
            topNum = StatsSB.getInstance().getConfig().getInt("Leaderboard.number-of-players-to-show");
        }
    }

    public static void showTops(Player p) {
        int size = StatsSB.getInstance().getConfig().getStringList("Leaderboard.Message").size();
        String title = StatsSB.getInstance().getConfig().getString("Leaderboard.deathsTitle");
        List<String> stringList = StatsSB.getInstance().getConfig().getStringList("Leaderboard.Message");
        for (int i = 0; i < size; i++) {
            // The %players% line itself is not sent; the ranked entries go out in its place.
            if (stringList.get(i).contains("%players%")) {
                fillPlayers(p);
                continue;
            }
            p.sendMessage(stringList.get(i).replaceAll("&", "§").replaceAll("%title%", title));
        }

    }

    public static void fillPlayers(Player p) {
        String format;
        int count = 1;
        Methods m = new Methods();
        Object[] a = deaths.entrySet().toArray();
        // Comparing o2 with o1 sorts by descending count, so {A=3, B=9, C=5} becomes B, C, A; ties
        // follow the map's unspecified iteration order.
        Arrays.sort(a, new Comparator() {
            public int compare(Object o1, Object o2) {
                return ((Map.Entry<String, Integer>) o2).getValue().compareTo(
                        ((Map.Entry<String, Integer>) o1).getValue());
            }
        });
        for (Object e : a) {
            if (count > topNum) {
                break;
            }
            int amount = ((Map.Entry<String, Integer>) e).getValue();
            // Shares playerFormat with the kills board, so the death count fills the %kills%
            // token.
            format = StatsSB.getInstance().getConfig().getString("Leaderboard.playerFormat");
            p.sendMessage(format.replaceAll("&", "§")
                    .replaceAll("%rank%", Integer.toString(count))
                    .replaceAll("%player%", Bukkit.getOfflinePlayer(((Map.Entry<String, Integer>) e).getKey()).getName())
                    .replaceAll("%kills%", m.addCommas(amount) + plural(amount)));
            count++;
        }
    }

    /**
     * Only exactly 1 takes the singular; 0 and negatives take the plural.
     */
    public static String plural(int value) {
        if (value == 1) {
            return " death";
        }
        return " deaths";
    }
}
