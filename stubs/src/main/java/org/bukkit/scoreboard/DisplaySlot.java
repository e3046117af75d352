// Stand-in for the Bukkit/Spigot API (stubs/): only the members StatsSB and bStats call.
package org.bukkit.scoreboard;

public enum DisplaySlot {
    SIDEBAR
}
