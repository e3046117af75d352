// Stand-in for the Bukkit/Spigot API (stubs/): only the members StatsSB and bStats call.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.Map;

/** A tree of nested maps addressed by dotted paths, with optional defaults. */
public class Configuration extends ConfigurationSection {
    protected Map<String, Object> data = new LinkedHashMap<>();
    protected Configuration defaults;
    public boolean copyDefaults;

    public Configuration() {
        super(null, "");
        root = this;
    }

    public void setDefaults(Configuration defaults) {
        this.defaults = defaults;
    }

    public void addDefault(String path, Object value) {
        if (defaults == null) {
            defaults = new Configuration();
        }
        defaults.set(path, value);
    }

    static Object find(Map<String, Object> map, String path) {
        Object v = map;
        // Keys are always split on '.', as Bukkit does by default, but this stub has no option to
        // change the separator.
        for (String key : path.split("\\.")) {
            if (!(v instanceof Map)) {
                return null;
            }
            v = ((Map<?, ?>) v).get(key);
        }
        return v;
    }

    @SuppressWarnings("unchecked")
    void put(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> map = data;
        for (int i = 0; i < keys.length - 1; i++) {
            Object next = map.get(keys[i]);
            if (!(next instanceof Map)) {
                if (value == null) {
                    return;
                }
                next = new LinkedHashMap<String, Object>();
                map.put(keys[i], next);
            }
            map = (Map<String, Object>) next;
        }
        if (value == null) {
            map.remove(keys[keys.length - 1]);
        } else {
            map.put(keys[keys.length - 1], value);
        }
    }

    /** Copies every default the data lacks into the data. */
    protected void copyMissingDefaults() {
        if (copyDefaults && defaults != null) {
            for (String key : defaults.getKeys(true)) {
                if (!(defaults.get(key) instanceof Map) && find(data, key) == null) {
                    put(key, defaults.get(key));
                }
            }
        }
    }
}
