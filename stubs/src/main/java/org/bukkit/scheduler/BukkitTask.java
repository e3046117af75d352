// Stand-in for the Bukkit/Spigot API (stubs/): only the members StatsSB and bStats call.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

/** A scheduled task; time passes only when the server runs ticks (the console's wait). */
public class BukkitTask {
    private static final List<BukkitTask> tasks = new ArrayList<>();
    private static long tick;

    private final Plugin plugin;
    private final Runnable runnable;
    private long next;
    private final long period;
    private boolean cancelled;

    private BukkitTask(Plugin plugin, Runnable runnable, long delay, long period) {
        this.plugin = plugin;
        this.runnable = runnable;
        this.next = tick + Math.max(delay, 1);
        this.period = period;
    }

    /** A period below 0 runs the task once. */
    public static BukkitTask schedule(Plugin plugin, Runnable runnable, long delay, long period) {
        BukkitTask task = new BukkitTask(plugin, runnable, delay, period);
        tasks.add(task);
        return task;
    }

    public void cancel() {
        cancelled = true;
    }

    public static void cancelTasks(Plugin plugin) {
        for (BukkitTask t : tasks) {
            if (t.plugin == plugin) {
                t.cancelled = true;
            }
        }
    }

    /** One server tick: runs every task that is due; one that throws is printed and keeps its schedule. */
    public static void tick() {
        tick++;
        for (BukkitTask t : new ArrayList<>(tasks)) {
            if (t.cancelled || t.next > tick) {
                continue;
            }
            try {
                t.runnable.run();
            } catch (Throwable e) {
                System.out.println("[server] Task of " + t.plugin.getName() + " threw an exception");
                e.printStackTrace();
            }
            if (t.period < 0) {
                t.cancelled = true;
            }
            t.next = tick + Math.max(t.period, 1);
        }
        tasks.removeIf(t -> t.cancelled);
    }
}
