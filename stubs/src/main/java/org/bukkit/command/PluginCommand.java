// Stand-in for the Bukkit/Spigot API (stubs/): only the members StatsSB and bStats call.
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

/** A plugin.yml command; the server runs its executor. */
public class PluginCommand extends Command {
    public final Plugin plugin;
    public CommandExecutor executor;

    public PluginCommand(String name, String usage, Plugin plugin) {
        super(name, usage);
        this.plugin = plugin;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }
}
