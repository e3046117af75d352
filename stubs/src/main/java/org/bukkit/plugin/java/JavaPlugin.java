// Stand-in for the Bukkit/Spigot API (stubs/): only the members StatsSB and bStats call.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.jar.JarFile;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
    /**
     * Set by the server just before it builds a plugin: description, data folder and jar. The
     * constructor reads it, so a subclass's field initialisers already find them.
     */
    public static Object[] init;

    private final PluginDescriptionFile description;
    private final File dataFolder;
    private final File jar;
    private boolean enabled;
    private FileConfiguration config;

    public JavaPlugin() {
        description = (PluginDescriptionFile) init[0];
        dataFolder = (File) init[1];
        jar = (File) init[2];
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public final void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (enabled) {
                onEnable();
            } else {
                onDisable();
            }
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getName() {
        return description.getName();
    }

    public PluginDescriptionFile getDescription() {
        return description;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public Logger getLogger() {
        return Logger.getLogger(getName());
    }

    public Server getServer() {
        return Bukkit.getServer();
    }

    public PluginCommand getCommand(String name) {
        PluginCommand command = Bukkit.getPluginManager().commands.get(name.toLowerCase());
        return command != null && command.plugin == this ? command : null;
    }

    /** config.yml of the data folder, with the jar's config.yml as defaults. */
    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    /** Loads a new configuration object; whoever holds the old one keeps its values. */
    public void reloadConfig() {
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
        byte[] defaults = resource("config.yml");
        if (defaults != null) {
            YamlConfiguration d = new YamlConfiguration();
            try {
                d.loadFromString(new String(defaults, StandardCharsets.UTF_8));
            } catch (Exception e) {
                e.printStackTrace();
            }
            config.setDefaults(d);
        }
    }

    /** Copies the jar's config.yml into the data folder when none is there. */
    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        byte[] defaults = resource("config.yml");
        if (!file.exists() && defaults != null) {
            try {
                dataFolder.mkdirs();
                Files.write(file.toPath(), defaults);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private byte[] resource(String name) {
        if (jar == null) {
            return null;
        }
        try (JarFile jarFile = new JarFile(jar)) {
            ZipEntry entry = jarFile.getEntry(name);
            if (entry == null) {
                return null;
            }
            try (InputStream in = jarFile.getInputStream(entry)) {
                return in.readAllBytes();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
