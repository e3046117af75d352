// Stand-in for the Bukkit/Spigot API (stubs/): only the members StatsSB and bStats call.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;

public interface Server {
    PluginManager getPluginManager();

    ServicesManager getServicesManager();

    Collection<? extends Player> getOnlinePlayers();
}
