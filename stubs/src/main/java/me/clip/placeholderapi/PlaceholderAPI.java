// Stand-in for PlaceholderAPI (stubs/): it fills %player_name% and leaves other text as it is.
package me.clip.placeholderapi;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

public class PlaceholderAPI {

    public static String setPlaceholders(Player player, String text) {
        return text.replace("%player_name%", player.getName());
    }

    public static List<String> setPlaceholders(Player player, List<String> lines) {
        List<String> out = new ArrayList<>();
        for (String line : lines) {
            out.add(setPlaceholders(player, line));
        }
        return out;
    }
}
