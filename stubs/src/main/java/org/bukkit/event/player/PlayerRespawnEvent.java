// Stand-in for the Bukkit/Spigot API (stubs/): only the members StatsSB and bStats call.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PlayerRespawnEvent extends PlayerEvent {
    public PlayerRespawnEvent(Player player, String message) {
        super(player, message);
    }

    /** The stand-in respawns a player where they stand. */
    public Location getRespawnLocation() {
        return getPlayer().getLocation();
    }
}
