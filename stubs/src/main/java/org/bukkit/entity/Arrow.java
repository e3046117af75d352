// Stand-in for the Bukkit/Spigot API (stubs/): only the members StatsSB and bStats call.
package org.bukkit.entity;

public class Arrow implements Entity {
    private final Entity shooter;

    public Arrow(Entity shooter) {
        this.shooter = shooter;
    }

    public Entity getShooter() {
        return shooter;
    }
}
