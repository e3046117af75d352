// Stand-in for the Bukkit/Spigot API (stubs/): only the members StatsSB and bStats call.
package org.bukkit;

public enum Material {
    IRON_BOOTS, DIAMOND_HELMET, DIAMOND_SWORD, BREAD
}
