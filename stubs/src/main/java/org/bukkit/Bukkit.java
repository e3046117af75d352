// Stand-in for the Bukkit/Spigot API (stubs/): only the members StatsSB and bStats call.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

/** The server's state, set up by standin.StandIn. */
public final class Bukkit {
    public static Server server;
    public static BukkitScheduler scheduler;
    public static ConsoleCommandSender console;
    public static final Map<String, Player> online = new LinkedHashMap<>();
    /** Everyone who has ever joined this server folder. */
    public static final Set<String> known = new LinkedHashSet<>();

    private Bukkit() {
    }

    public static Server getServer() {
        return server;
    }

    public static PluginManager getPluginManager() {
        return server.getPluginManager();
    }

    public static BukkitScheduler getScheduler() {
        return scheduler;
    }

    public static ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public static Collection<? extends Player> getOnlinePlayers() {
        return new ArrayList<>(online.values());
    }

    public static OfflinePlayer getOfflinePlayer(String name) {
        Player p = online.get(name);
        return p != null ? p : new OfflinePlayer(name);
    }

    public static OfflinePlayer[] getOfflinePlayers() {
        OfflinePlayer[] all = new OfflinePlayer[known.size()];
        int i = 0;
        for (String name : known) {
            all[i++] = getOfflinePlayer(name);
        }
        return all;
    }

    /**
     * A new manager on each call in this stub, unlike Bukkit, which returns the server's one
     * manager.
     */
    public static ScoreboardManager getScoreboardManager() {
        return new ScoreboardManager();
    }

    /**
     * Always false in this stub, unlike Bukkit, which reports the server's online-mode setting.
     */
    public static boolean getOnlineMode() {
        return false;
    }

    public static String getVersion() {
        return "stand-in (MC: 1.12.2)";
    }

    public static String getName() {
        return "StatsSB stand-in";
    }
}
