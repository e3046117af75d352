// Stand-in for the Bukkit/Spigot API (stubs/): only the members StatsSB and bStats call.
package org.bukkit;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.entity.Player;

/** A player known by name; the online one is a {@link Player}. */
public class OfflinePlayer {
    protected final String name;

    public OfflinePlayer(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Offline-mode UUID, made from the name as an offline-mode server does. */
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public Player getPlayer() {
        return Bukkit.online.get(name);
    }

    public boolean isOnline() {
        return getPlayer() == this;
    }
}
