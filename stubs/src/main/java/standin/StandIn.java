// The server stand-in (stubs/): not a Minecraft server. It loads plugins/*.jar as a Bukkit server
// does and runs the console's lines from standard input; see README.md for the lines.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;

public class StandIn implements Server, BukkitScheduler, ConsoleCommandSender {
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final Map<String, World> worlds = new HashMap<>();
    private final Map<String, Double> balances = new HashMap<>();
    /** The plugins loaded from plugins/, in load order. */
    private final List<JavaPlugin> loaded = new ArrayList<>();
    private final File folder;
    private final File usercache;

    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
        System.setErr(new PrintStream(new FileOutputStream(FileDescriptor.err), true, "UTF-8"));
        List<String> options = new ArrayList<>(Arrays.asList(args));
        boolean vault = options.remove("--vault");
        boolean papi = options.remove("--papi");
        boolean economy = !options.remove("--no-economy");
        if (options.size() != 1) {
            System.err.println("usage: java -jar statssb-server.jar SERVER_FOLDER [--vault [--no-economy]] [--papi]");
            System.exit(2);
        }
        StandIn server = new StandIn(new File(options.get(0)), vault, economy, papi);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            try {
                server.run(line);
            } catch (Exception e) {
                System.out.println("[server] Cannot run '" + line + "': " + e);
            }
        }
        server.disablePlugins();
        System.out.println("[server] Stopped");
        System.exit(0);
    }

    StandIn(File folder, boolean vault, boolean economy, boolean papi) throws Exception {
        this.folder = folder;
        Bukkit.server = this;
        Bukkit.scheduler = this;
        Bukkit.console = this;
        usercache = new File(folder, "usercache.txt");
        if (usercache.exists()) {
            Bukkit.known.addAll(Files.readAllLines(usercache.toPath(), StandardCharsets.UTF_8));
        }
        if (vault) {
            builtIn("Vault");
        }
        if (vault && economy) {
            servicesManager.register(Economy.class, p -> balances.getOrDefault(p.getName(), 0.0));
        }
        if (papi) {
            builtIn("PlaceholderAPI");
        }
        loadPlugins();
    }

    /** A plugin that is only present by name: Vault or PlaceholderAPI. */
    private void builtIn(String name) {
        JavaPlugin.init = new Object[] {new PluginDescriptionFile(name, null, "stand-in"), new File(folder, "plugins/" + name), null};
        JavaPlugin plugin = new JavaPlugin() {
        };
        pluginManager.plugins.add(plugin);
        pluginManager.enablePlugin(plugin);
    }

    /** Loads every plugins/*.jar, each with a class loader of its own, then enables them. */
    private void loadPlugins() {
        File[] jars = new File(folder, "plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        if (jars == null) {
            return;
        }
        // Plugins load in file-name order only; Bukkit orders them by their depend, softdepend and
        // loadbefore entries.
        Arrays.sort(jars);
        List<JavaPlugin> fresh = new ArrayList<>();
        for (File jar : jars) {
            try (JarFile jarFile = new JarFile(jar)) {
                PluginDescriptionFile d = PluginDescriptionFile.load(
                        new String(jarFile.getInputStream(jarFile.getEntry("plugin.yml")).readAllBytes(), StandardCharsets.UTF_8));
                // The parent is the server's loader only, so one plugin cannot see another's
                // classes, which Bukkit's plugin class loaders share.
                ClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, StandIn.class.getClassLoader());
                JavaPlugin.init = new Object[] {d, new File(folder, "plugins/" + d.getName()), jar};
                JavaPlugin plugin = (JavaPlugin) loader.loadClass(d.getMain()).getDeclaredConstructor().newInstance();
                for (Map.Entry<String, String> c : d.commands.entrySet()) {
                    pluginManager.commands.put(c.getKey(), new PluginCommand(c.getKey(), c.getValue(), plugin));
                }
                pluginManager.plugins.add(plugin);
                fresh.add(plugin);
            } catch (Throwable e) {
                System.out.println("[server] Could not load " + jar.getName());
                e.printStackTrace();
            }
        }
        for (JavaPlugin plugin : fresh) {
            try {
                pluginManager.enablePlugin(plugin);
            } catch (Throwable e) {
                System.out.println("[server] Error while enabling " + plugin.getName());
                e.printStackTrace();
                pluginManager.disablePlugin(plugin);
            }
        }
        loaded.addAll(fresh);
    }

    private void disablePlugins() {
        for (int i = loaded.size() - 1; i >= 0; i--) {
            JavaPlugin plugin = loaded.get(i);
            pluginManager.disablePlugin(plugin);
            pluginManager.plugins.remove(plugin);
            pluginManager.commands.values().removeIf(c -> c.plugin == plugin);
        }
        loaded.clear();
    }

    private void run(String line) throws Exception {
        if (line.startsWith("/")) {
            dispatch(this, line.substring(1));
            return;
        }
        String[] w = line.split(" +");
        if (w[0].endsWith(":")) {
            Player p = player(w[0].substring(0, w[0].length() - 1));
            String text = line.substring(w[0].length()).trim();
            // The chat event fires here on the console thread, whereas Bukkit fires player chat
            // asynchronously, off the main thread.
            Event e = text.startsWith("/") ? new PlayerCommandPreprocessEvent(p, text) : new AsyncPlayerChatEvent(p, text);
            pluginManager.callEvent(e);
            if (e.isCancelled()) {
                return;
            }
            if (text.startsWith("/")) {
                dispatch(p, text.substring(1));
            } else {
                for (Player other : Bukkit.getOnlinePlayers()) {
                    other.sendMessage("<" + p.getDisplayName() + "> " + text);
                }
            }
            return;
        }
        switch (w[0]) {
            case "join":
                join(w[1], w.length > 2 ? w[2] : "world");
                break;
            case "quit":
                // The quit message is null here, where Bukkit gives a left-the-game line.
                pluginManager.callEvent(new PlayerQuitEvent(player(w[1]), null));
                Bukkit.online.remove(w[1]);
                break;
            case "op":
                Player.ops.add(w[1]);
                break;
            case "perm":
                Player.permissions.computeIfAbsent(w[1], k -> new HashSet<>()).add(w[2]);
                break;
            case "hit":
                pluginManager.callEvent(new EntityDamageByEntityEvent(player(w[1]), player(w[2])));
                break;
            case "shoot":
                pluginManager.callEvent(new EntityDamageByEntityEvent(new Arrow(player(w[1])), player(w[2])));
                break;
            case "kill":
                player(w[2]).killer = player(w[1]);
                die(player(w[2]), w[2] + " was slain by " + w[1]);
                break;
            case "die":
                die(player(w[1]), w[1] + " died");
                break;
            case "respawn":
                // The respawn location is null, unlike Bukkit, which supplies the spawn point.
                pluginManager.callEvent(new PlayerRespawnEvent(player(w[1]), null));
                break;
            case "world":
                player(w[1]).world = world(w[2]);
                // The event's previous world is null here; Bukkit passes the world the player
                // left.
                pluginManager.callEvent(new PlayerChangedWorldEvent(player(w[1]), null));
                break;
            case "gamemode":
                // No PlayerGameModeChangeEvent fires, unlike Bukkit, so listeners never see this
                // change.
                player(w[1]).gameMode = GameMode.valueOf(w[2].toUpperCase());
                break;
            case "fly":
                player(w[1]).setAllowFlight(true);
                player(w[1]).setFlying(true);
                break;
            case "give":
                player(w[1]).getInventory().items.add(new ItemStack(Material.valueOf(w[2]), w.length > 3 ? Integer.parseInt(w[3]) : 1));
                break;
            case "wear":
                String slot = w[2].substring(w[2].lastIndexOf('_') + 1);
                player(w[1]).getInventory().armour[Arrays.asList("HELMET", "CHESTPLATE", "LEGGINGS", "BOOTS").indexOf(slot)] = new ItemStack(Material.valueOf(w[2]), 1);
                break;
            case "money":
                balances.put(w[1], Double.parseDouble(w[2]));
                break;
            case "wait":
                // Time passes only during wait, at 20 ticks a second, rounded: wait 1.5 runs 30
                // ticks and wait 0.02 runs none, while a real server ticks on its own.
                for (long t = Math.round(Double.parseDouble(w[1]) * 20); t > 0; t--) {
                    BukkitTask.tick();
                }
                break;
            case "sidebar":
                Objective o = player(w[1]).getScoreboard() == null ? null : player(w[1]).getScoreboard().getObjective(DisplaySlot.SIDEBAR);
                System.out.println("[sidebar " + w[1] + "] " + (o == null ? "(none)" : o.getDisplayName()));
                for (String entry : o == null ? new ArrayList<String>() : o.lines()) {
                    System.out.println("[sidebar " + w[1] + "] " + entry);
                }
                break;
            case "info":
                Player p = player(w[1]);
                System.out.println("[info " + w[1] + "] world=" + p.getWorld().getName() + " gamemode=" + p.getGameMode() + " flying=" + p.isFlying()
                        + " allowFlight=" + p.getAllowFlight() + " inventory=" + p.getInventory().items + " armour=" + Arrays.toString(p.getInventory().armour));
                break;
            case "reload":
                disablePlugins();
                loadPlugins();
                break;
            default:
                System.out.println("[server] Unknown console line: " + line);
        }
    }

    private void join(String name, String world) throws Exception {
        Player p = new Player(name, world(world));
        Bukkit.online.put(name, p);
        if (Bukkit.known.add(name)) {
            Files.write(usercache.toPath(), (name + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
        // The join message is null here, unlike Bukkit's joined-the-game line.
        pluginManager.callEvent(new PlayerJoinEvent(p, null));
    }

    /** Fires the death, then sends its message, as the handlers left it, to everyone online. */
    private void die(Player victim, String message) {
        PlayerDeathEvent e = new PlayerDeathEvent(victim, message);
        pluginManager.callEvent(e);
        victim.killer = null;
        if (e.getDeathMessage() != null && !e.getDeathMessage().isEmpty()) {
            for (Player p : Bukkit.getOnlinePlayers()) {
                p.sendMessage(e.getDeathMessage());
            }
        }
    }

    private World world(String name) {
        return worlds.computeIfAbsent(name, World::new);
    }

    private Player player(String name) {
        Player p = Bukkit.online.get(name);
        if (p == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return p;
    }

    /** Runs a command line (without its slash) as the plugin's executor does. */
    private void dispatch(CommandSender sender, String line) {
        String[] words = line.split(" +");
        String label = words[0].toLowerCase();
        // Only the exact plugin.yml command name is found; Bukkit also looks up aliases and the
        // plugin:name form.
        PluginCommand command = pluginManager.commands.get(label);
        // A disabled plugin's command counts as unknown here; Bukkit reports it as belonging to a
        // disabled plugin.
        if (command == null || !command.plugin.isEnabled()) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        try {
            // No permission from plugin.yml is tested before the executor runs, unlike Bukkit.
            if (!command.executor.onCommand(sender, command, label, Arrays.copyOfRange(words, 1, words.length)) && command.usage != null) {
                for (String usage : command.usage.replace("<command>", label).split("\n")) {
                    sender.sendMessage(usage);
                }
            }
        } catch (Throwable e) {
            sender.sendMessage("\u00a7cAn internal error occurred while attempting to perform this command");
            e.printStackTrace();
        }
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    public Collection<? extends Player> getOnlinePlayers() {
        return Bukkit.getOnlinePlayers();
    }

    public BukkitTask runTask(org.bukkit.plugin.Plugin plugin, Runnable task) {
        return BukkitTask.schedule(plugin, task, 0, -1);
    }

    public void sendMessage(String message) {
        System.out.println("[console] " + message);
    }

    public boolean hasPermission(String permission) {
        return true;
    }

    public String getName() {
        return "CONSOLE";
    }
}
