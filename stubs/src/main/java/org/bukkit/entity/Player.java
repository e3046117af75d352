// Stand-in for the Bukkit/Spigot API (stubs/): only the members StatsSB and bStats call.
package org.bukkit.entity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.hover.content.Content;
import net.md_5.bungee.api.chat.hover.content.Text;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.scoreboard.Scoreboard;

/** An online player; a new object at each join, as on a real server. */
public class Player extends OfflinePlayer implements Entity, CommandSender {
    /** Names that hold every permission, and the permissions given to the others. */
    public static final Set<String> ops = new HashSet<>();
    public static final Map<String, Set<String>> permissions = new HashMap<>();

    public World world;
    public GameMode gameMode = GameMode.SURVIVAL;
    private boolean flying;
    private boolean allowFlight;
    public Player killer;
    private final PlayerInventory inventory = new PlayerInventory();
    private Scoreboard scoreboard;

    public Player(String name, World world) {
        super(name);
        this.world = world;
    }

    public void sendMessage(String message) {
        // Prints the message to standard output, prefixed with the player's name, instead of
        // sending it to a client as Bukkit does.
        System.out.println("[" + name + "] " + message);
    }

    public boolean hasPermission(String permission) {
        // Only ops and the listed permissions count here; Bukkit also grants non-ops every
        // permission whose default is true.
        return ops.contains(name) || permissions.getOrDefault(name, new HashSet<>()).contains(permission);
    }

    public String getDisplayName() {
        return name;
    }

    public World getWorld() {
        return world;
    }

    public Location getLocation() {
        return new Location(world);
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public boolean isFlying() {
        return flying;
    }

    public void setFlying(boolean flying) {
        this.flying = flying;
    }

    public boolean getAllowFlight() {
        return allowFlight;
    }

    public void setAllowFlight(boolean allowFlight) {
        this.allowFlight = allowFlight;
        flying &= allowFlight;
    }

    public Player getKiller() {
        return killer;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    public void setScoreboard(Scoreboard scoreboard) {
        this.scoreboard = scoreboard;
    }

    public Spigot spigot() {
        return new Spigot();
    }

    public class Spigot {
        /** Prints each component's text, then its hover and click where it has them. */
        public void sendMessage(BaseComponent... components) {
            StringBuilder line = new StringBuilder();
            for (BaseComponent c : components) {
                line.append(c.toPlainText());
                HoverEvent hover = c.getHoverEvent();
                if (hover != null) {
                    for (Content content : hover.getContents()) {
                        Object v = ((Text) content).getValue();
                        String text = v instanceof BaseComponent[] ? BaseComponent.toPlainText((BaseComponent[]) v) : String.valueOf(v);
                        line.append(" {hover: ").append(text.replace("\n", "\\n")).append("}");
                    }
                }
                if (c.getClickEvent() != null) {
                    line.append(" {click: ").append(c.getClickEvent().getValue()).append("}");
                }
            }
            Player.this.sendMessage(line.toString());
        }
    }
}
