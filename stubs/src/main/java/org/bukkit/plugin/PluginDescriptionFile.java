// Stand-in for the Bukkit/Spigot API (stubs/): only the members StatsSB and bStats call.
package org.bukkit.plugin;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;

/** What plugin.yml says: name, main class, version, and each command's usage. */
public class PluginDescriptionFile {
    private final String name;
    private final String main;
    private final String version;
    public final Map<String, String> commands = new LinkedHashMap<>();

    /**
     * Takes name, main, version, unlike Bukkit's order of name, version, main.
     */
    public PluginDescriptionFile(String name, String main, String version) {
        this.name = name;
        this.main = main;
        this.version = version;
    }

    public static PluginDescriptionFile load(String yml) throws InvalidConfigurationException {
        YamlConfiguration y = new YamlConfiguration();
        y.loadFromString(yml);
        // A missing name, main or version becomes null here; Bukkit rejects such a file.
        PluginDescriptionFile d = new PluginDescriptionFile(y.getString("name"), y.getString("main"), y.getString("version"));
        ConfigurationSection commands = y.getConfigurationSection("commands");
        if (commands != null) {
            for (String command : commands.getKeys(false)) {
                d.commands.put(command.toLowerCase(), commands.getString(command + ".usage"));
            }
        }
        return d;
    }

    public String getName() {
        return name;
    }

    public String getMain() {
        return main;
    }

    public String getVersion() {
        return version;
    }
}
