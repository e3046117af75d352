/*
 * Integration tests of the plugin's life on a TestServer: first start, bStats setup, joins and
 * quits, update notices, /reload, and stop and restart. They check the console and player output
 * along with the files written under plugins/.
 */
package welrovia.statssb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static welrovia.statssb.TestServer.has;
import static welrovia.statssb.TestServer.lacks;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.Test;

/** The plugin's life in the server. */
public class ServerIT {

    @Test
    public void startMakesItsFilesAndReports() throws Exception {
        TestServer s = new TestServer("");
        // With writeConfig off, the plugin's own config.yml is expected to match the bundled
        // default byte for byte.
        s.writeConfig = false;
        String out = s.run("");
        has(out, "[server] Enabling StatsSB v1.0", "MySQL-Enabled is: §6false", "Vault Not Detected!");
        assertEquals(new String(Files.readAllBytes(new File("../src/main/resources/config.yml").toPath()), "UTF-8"),
                new String(Files.readAllBytes(new File(s.dir, "plugins/StatsSB/config.yml").toPath()), "UTF-8"));
        // A fresh stats.yml starts with a TempPlayer entry; the join test expects it to be gone
        // once real players are logged.
        assertTrue(s.yml("plugins/StatsSB/stats.yml").contains("stats.TempPlayer.kills"));
        assertEquals("&c%player% &7died.", s.yml("plugins/StatsSB/messages.yml").getStringList("OtherDeath").get(0));
    }

    @Test
    public void metricsWritesBStatsConfig() throws Exception {
        TestServer s = new TestServer("");
        s.run("");
        assertTrue(s.yml("plugins/bStats/config.yml").isSet("serverUuid"));
    }

    @Test
    public void joinLogsPlayerAndShowsSidebarASecondLater() throws Exception {
        TestServer s = new TestServer("");
        // The sidebar is absent right after join and present a second later. Steve's kill must
        // survive his quit and rejoin.
        String out = s.run("join Steve\nsidebar Steve\nwait 1\nsidebar Steve\njoin Alex\nkill Steve Alex\nquit Steve\njoin Steve");
        has(out, "[sidebar Steve] (none)", "[sidebar Steve] §b§lStats");
        YamlConfiguration stats = s.yml("plugins/StatsSB/stats.yml");
        assertEquals("Steve", stats.getString("stats.Steve.name"));
        assertEquals(0, stats.getInt("stats.Alex.kills"));
        assertEquals(1, stats.getInt("stats.Alex.deaths"));
        assertEquals(1, stats.getInt("stats.Steve.kills"));
        assertFalse(stats.contains("stats.TempPlayer"));
    }

    @Test
    public void updateNoticeGoesToAdminsOnlyWhenNewer() throws Exception {
        TestServer s = new TestServer("");
        // A latest.txt of 9.9 makes the check see a newer version, and only the op gets the
        // in-game notice.
        s.write("latest.txt", "9.9");
        String out = s.run("op Steve\njoin Steve\njoin Alex");
        has(out, "Update available: §69.9", "[Steve] §bStats Scoreboard Update available.");
        lacks(out, "[Alex] §bStats Scoreboard Update");
        // Without that file, the check is expected to report the running version as the latest.
        out = new TestServer("").run("op Steve\njoin Steve");
        has(out, "You are running the latest version");
        lacks(out, "Update available");
    }

    @Test
    public void reloadKeepsOnlinePlayersStatsAndSidebars() throws Exception {
        TestServer s = new TestServer("");
        // Counts made before and after /reload add up to 2, and the sidebar comes back within 2
        // seconds.
        String out = s.run("join Steve\njoin Alex\nkill Steve Alex\nreload\nkill Steve Alex\nwait 2\nsidebar Steve");
        has(out, "[server] Disabling StatsSB", "[server] Enabling StatsSB", "[sidebar Steve] §7Kills: §a2");
        assertEquals(2, s.yml("plugins/StatsSB/stats.yml").getInt("stats.Alex.deaths"));
    }

    @Test
    public void countsSurviveStopAndRestart() throws Exception {
        TestServer s = new TestServer("");
        // Each run ends with the server stopping, and the saved counts are read back by the second
        // run.
        has(s.run("join Steve\njoin Alex\nkill Steve Alex"), "[server] Disabling StatsSB");
        assertEquals(1, s.yml("plugins/StatsSB/stats.yml").getInt("stats.Steve.kills"));
        has(s.run("join Steve\nSteve: /stats"), "Kills: §71", "Deaths: §70", "Streak: §71");
    }
}
