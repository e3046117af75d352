/*
 * Checks for a newer release. It reads the first line of the text at the configured update URL,
 * compares it with the running version, reports to the console and raises the plugin's needsUpdate
 * flag.
 */
package welrovia.statssb.update;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

import org.bukkit.Bukkit;

import welrovia.statssb.StatsSB;

public class Update {

    /**
     * Reads the newest version from MainOptions.UpdateURL and sets needsUpdate when it differs from
     * plugin.yml's version. A failure is reported and leaves needsUpdate false.
     */
    public static void checkUpdate() {
        String current = StatsSB.getInstance().getDescription().getVersion();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new URL(StatsSB.getInstance().getConfig().getString("MainOptions.UpdateURL")).openStream()))) {
            // Only the first line counts, trimmed. An empty response makes readLine return null,
            // which ends in the catch. The comparison is exact string equality.
            String latest = in.readLine().trim();
            if (latest.equals(current)) {
                Bukkit.getConsoleSender().sendMessage("§c[StatsSB] §bYou are running the latest version, §6" + current + "§b.");
            } else {
                StatsSB.getInstance().needsUpdate = true;
                Bukkit.getConsoleSender().sendMessage("§c[StatsSB] §bUpdate available: §6" + latest + " §b(running §6" + current + "§b).");
            }
        } catch (Exception e) {
            Bukkit.getConsoleSender().sendMessage("§c[StatsSB] §4Could not check for updates: " + e);
        }
    }
}
