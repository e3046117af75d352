// Stand-in for the Bukkit/Spigot API (stubs/): only the members StatsSB and bStats call.
package org.bukkit;

public class Location implements Cloneable {
    private final World world;

    public Location(World world) {
        this.world = world;
    }

    public World getWorld() {
        return world;
    }

    @Override
    public Location clone() {
        return new Location(world);
    }
}
