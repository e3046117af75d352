// Stand-in for the Bukkit/Spigot API (stubs/): only the members StatsSB and bStats call.
package org.bukkit.scoreboard;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Objective {
    DisplaySlot slot;
    private String displayName = "";
    final Map<String, Score> scores = new LinkedHashMap<>();

    public void setDisplaySlot(DisplaySlot slot) {
        this.slot = slot;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /** One score per entry text: the same text twice is one line. */
    public Score getScore(String entry) {
        return scores.computeIfAbsent(entry, k -> new Score());
    }

    /** The entries from the highest score down, as the sidebar lists them. */
    public List<String> lines() {
        List<String> lines = new ArrayList<>(scores.keySet());
        lines.sort((a, b) -> scores.get(b).score - scores.get(a).score);
        return lines;
    }
}
