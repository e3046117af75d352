// Stand-in for the Bukkit/Spigot API (stubs/): only the members StatsSB and bStats call.
package org.bukkit.configuration.file;

public class YamlConfigurationOptions {
    private final FileConfiguration config;

    YamlConfigurationOptions(FileConfiguration config) {
        this.config = config;
    }

    /** Whether save writes the defaults that the file lacks. */
    public YamlConfigurationOptions copyDefaults(boolean value) {
        config.copyDefaults = value;
        return this;
    }

    /** The stand-in writes no header. */
    public YamlConfigurationOptions header(String header) {
        return this;
    }
}
