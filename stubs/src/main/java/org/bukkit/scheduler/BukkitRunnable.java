// Stand-in for the Bukkit/Spigot API (stubs/): only the members StatsSB and bStats call.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
    private BukkitTask task;

    public BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
        return task = BukkitTask.schedule(plugin, this, delay, period);
    }

    public BukkitTask runTaskLater(Plugin plugin, long delay) {
        return task = BukkitTask.schedule(plugin, this, delay, -1);
    }

    public void cancel() {
        task.cancel();
    }
}
