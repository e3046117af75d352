// Stand-in for the Bukkit/Spigot API (stubs/): only the members StatsSB and bStats call.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** A view of the configuration below a dotted path ("" for the root). */
public class ConfigurationSection {
    protected Configuration root;
    private final String path;

    protected ConfigurationSection(Configuration root, String path) {
        this.root = root;
        this.path = path;
    }

    private String full(String p) {
        return path.isEmpty() ? p : path + "." + p;
    }

    /** The value, or the default's when the file has none; a section reads as its map. */
    public Object get(String p) {
        Object v = Configuration.find(root.data, full(p));
        return v == null && root.defaults != null ? root.defaults.get(full(p)) : v;
    }

    public void set(String p, Object value) {
        root.put(full(p), value);
    }

    public boolean contains(String p) {
        return get(p) != null;
    }

    /**
     * Ignores copyDefaults, unlike Bukkit, where isSet also counts defaults when copyDefaults is
     * on.
     */
    public boolean isSet(String p) {
        return Configuration.find(root.data, full(p)) != null;
    }

    public int getInt(String p) {
        Object v = get(p);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    public String getString(String p) {
        Object v = get(p);
        return v == null ? null : v.toString();
    }

    public boolean getBoolean(String p) {
        return getBoolean(p, false);
    }

    public boolean getBoolean(String p, boolean def) {
        Object v = get(p);
        return v instanceof Boolean ? (Boolean) v : def;
    }

    public List<?> getList(String p) {
        Object v = get(p);
        return v instanceof List ? (List<?>) v : null;
    }

    public List<String> getStringList(String p) {
        List<String> out = new ArrayList<>();
        List<?> list = getList(p);
        if (list != null) {
            for (Object o : list) {
                // Every element, even a map or null, becomes text here; Bukkit keeps only strings
                // and primitive wrappers.
                out.add(String.valueOf(o));
            }
        }
        return out;
    }

    public ConfigurationSection getConfigurationSection(String p) {
        return get(p) instanceof Map ? new ConfigurationSection(root, full(p)) : null;
    }

    /** The keys below this section; deep also gives "a.b" for every nested key. */
    public Set<String> getKeys(boolean deep) {
        // Default keys are never added here, unlike Bukkit, which includes them when copyDefaults
        // is on.
        Set<String> keys = new LinkedHashSet<>();
        Object here = path.isEmpty() ? root.data : Configuration.find(root.data, path);
        if (here instanceof Map) {
            addKeys(keys, "", (Map<?, ?>) here, deep);
        }
        return keys;
    }

    private static void addKeys(Set<String> keys, String prefix, Map<?, ?> map, boolean deep) {
        for (Map.Entry<?, ?> e : map.entrySet()) {
            keys.add(prefix + e.getKey());
            if (deep && e.getValue() instanceof Map) {
                addKeys(keys, prefix + e.getKey() + ".", (Map<?, ?>) e.getValue(), true);
            }
        }
    }
}
