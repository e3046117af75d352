// Stand-in for the Bukkit/Spigot API (stubs/): only the members StatsSB and bStats call.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.Configuration;
import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** A configuration kept as a YAML file (parsed and written by SnakeYAML). */
public class FileConfiguration extends Configuration {

    public YamlConfigurationOptions options() {
        return new YamlConfigurationOptions(this);
    }

    public void save(File file) throws IOException {
        copyMissingDefaults();
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        DumperOptions opts = new DumperOptions();
        opts.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        Files.write(file.toPath(), new Yaml(opts).dump(data).getBytes(StandardCharsets.UTF_8));
    }

    public void load(File file) throws IOException, InvalidConfigurationException {
        loadFromString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    public void loadFromString(String text) throws InvalidConfigurationException {
        try {
            Object top = new Yaml().load(text);
            // YAML whose top level is not a map gives an empty configuration here; Bukkit throws
            // InvalidConfigurationException for it and gives an empty one only for empty text.
            data = top instanceof Map ? copy((Map<?, ?>) top) : new LinkedHashMap<>();
        } catch (RuntimeException e) {
            throw new InvalidConfigurationException(e);
        }
    }

    /** Nested maps with every key as a string, as paths need. */
    private static Map<String, Object> copy(Map<?, ?> map) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : map.entrySet()) {
            Object v = e.getValue();
            out.put(String.valueOf(e.getKey()), v instanceof Map ? copy((Map<?, ?>) v) : v);
        }
        return out;
    }
}
