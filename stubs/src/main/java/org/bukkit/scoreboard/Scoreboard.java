// Stand-in for the Bukkit/Spigot API (stubs/): only the members StatsSB and bStats call.
package org.bukkit.scoreboard;

import java.util.ArrayList;
import java.util.List;

public class Scoreboard {
    private final List<Objective> objectives = new ArrayList<>();

    public Objective registerNewObjective(String name, String criteria) {
        Objective o = new Objective();
        objectives.add(o);
        return o;
    }

    /** The objective shown in the sidebar, or null. */
    public Objective getObjective(DisplaySlot slot) {
        for (Objective o : objectives) {
            if (o.slot == slot) {
                return o;
            }
        }
        return null;
    }
}
