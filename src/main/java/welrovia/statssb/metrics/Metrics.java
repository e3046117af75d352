package welrovia.statssb.metrics;

import welrovia.statssb.StatsSB;

/**
 * Starts bStats (org.bstats:bstats-bukkit, shaded into the plugin jar) for StatsSB.
 */
public class Metrics {

    /**
     * A placeholder: bstats.org gives each plugin its own service id, and this one's is not known.
     */
    public static final int SERVICE_ID = 1;

    public Metrics(StatsSB plugin) {
        new org.bstats.bukkit.Metrics(plugin, SERVICE_ID);
    }
}
