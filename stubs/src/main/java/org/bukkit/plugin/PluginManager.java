// Stand-in for the Bukkit/Spigot API (stubs/): only the members StatsSB and bStats call.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.PluginCommand;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

/** The plugins, their commands and their event handlers. */
public class PluginManager {
    public final List<Plugin> plugins = new ArrayList<>();
    public final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    /** Each handler: the plugin, the listener, the method. */
    private final List<Object[]> handlers = new ArrayList<>();

    public Plugin getPlugin(String name) {
        for (Plugin p : plugins) {
            if (p.getName().equals(name)) {
                return p;
            }
        }
        return null;
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method m : listener.getClass().getMethods()) {
            if (m.isAnnotationPresent(EventHandler.class) && m.getParameterCount() == 1) {
                handlers.add(new Object[] {plugin, listener, m});
            }
        }
    }

    /** Calls every handler that takes this event; one that throws is printed and the rest still run. */
    public void callEvent(Event event) {
        for (Object[] h : new ArrayList<>(handlers)) {
            Method m = (Method) h[2];
            if (!m.getParameterTypes()[0].isInstance(event)) {
                continue;
            }
            try {
                m.invoke(h[1], event);
            } catch (InvocationTargetException | IllegalAccessException e) {
                System.out.println("[server] Could not pass event " + event.getClass().getSimpleName() + " to " + ((Plugin) h[0]).getName());
                (e.getCause() != null ? e.getCause() : e).printStackTrace();
            }
        }
    }

    public void enablePlugin(Plugin plugin) {
        System.out.println("[server] Enabling " + plugin.getName() + " v" + plugin.getDescription().getVersion());
        ((JavaPlugin) plugin).setEnabled(true);
    }

    /** Runs onDisable, then cancels the plugin's tasks and drops its listeners. */
    public void disablePlugin(Plugin plugin) {
        if (plugin.isEnabled()) {
            System.out.println("[server] Disabling " + plugin.getName() + " v" + plugin.getDescription().getVersion());
            ((JavaPlugin) plugin).setEnabled(false);
            BukkitTask.cancelTasks(plugin);
            handlers.removeIf(h -> h[0] == plugin);
        }
    }
}
