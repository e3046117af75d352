/*
 * Integration tests for MySQL mode. Each starts by dropping the stats table in a local database,
 * then runs a scripted session with MySQL.Enabled on. The results are compared with stats.yml, or
 * with what the sidebar and /stats show. The last test checks that a failed login turns the plugin
 * off.
 */
package welrovia.statssb;

import static org.junit.Assert.assertEquals;
import static welrovia.statssb.TestServer.has;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Stats kept in MariaDB, as .ci/run sets it up (config.yml's default database and user). */
public class MySQLIT {
    private Connection db;

    @Before
    public void emptyDatabase() throws Exception {
        // One connection per test, opened before it and closed after it; the database must be
        // running.
        db = DriverManager.getConnection("jdbc:mysql://localhost:3306/statssb", "statssb", "password");
        // The plugin has to create the table again on start, so no row carries over from an
        // earlier test.
        db.createStatement().executeUpdate("DROP TABLE IF EXISTS stats");
    }

    @After
    public void close() throws Exception {
        db.close();
    }

    /**
     * Expects a row for the name. On a mismatch the assertion message names the player and the
     * column.
     */
    private void rowEqualsFile(TestServer s, String name) throws Exception {
        YamlConfiguration stats = s.yml("plugins/StatsSB/stats.yml");
        PreparedStatement select = db.prepareStatement("SELECT kills, deaths FROM stats WHERE PlayerName = ?");
        select.setString(1, name);
        ResultSet rs = select.executeQuery();
        rs.next();
        assertEquals(name + " kills", stats.getInt("stats." + name + ".kills"), rs.getInt("kills"));
        assertEquals(name + " deaths", stats.getInt("stats." + name + ".deaths"), rs.getInt("deaths"));
    }

    @Test
    public void rowsFollowStatsYml() throws Exception {
        TestServer s = new TestServer("", "MySQL.Enabled", true);
        // A direct kill, a last-hit kill, plain deaths and a rejoin must all reach both the file
        // and the table. Alex dies twice: once to Steve and once plainly.
        String out = s.run("join Steve\njoin Alex\nkill Steve Alex\nhit Alex Steve\ndie Steve\ndie Alex\nquit Steve\njoin Steve");
        has(out, "MySQL-Enabled is: §6true", "Success connected with your database");
        assertEquals(2, s.yml("plugins/StatsSB/stats.yml").getInt("stats.Alex.deaths"));
        rowEqualsFile(s, "Steve");
        rowEqualsFile(s, "Alex");
    }

    @Test
    public void statssbChangesReachTheTable() throws Exception {
        TestServer s = new TestServer("", "MySQL.Enabled", true);
        // One edit on an online player and one on an offline player; both must reach the rows.
        s.run("join Steve\njoin Alex\nop Steve\nSteve: /statssb set Steve kills 5\nquit Alex\nSteve: /statssb add Alex deaths 3");
        assertEquals(5, s.yml("plugins/StatsSB/stats.yml").getInt("stats.Steve.kills"));
        rowEqualsFile(s, "Steve");
        rowEqualsFile(s, "Alex");
    }

    @Test
    public void sidebarAndStatsReadTheTable() throws Exception {
        TestServer s = new TestServer("", "MySQL.Enabled", true).start();
        s.send("join Steve\nwait 1\nsidebar Steve");
        s.await("[sidebar Steve] §7Kills: §a0");
        // The row is changed without the plugin, so the 42 shown afterwards can only come from
        // reading the table.
        PreparedStatement update = db.prepareStatement("UPDATE stats SET kills = ? WHERE PlayerName = ?");
        update.setInt(1, 42);
        update.setString(2, "Steve");
        update.executeUpdate();
        has(s.run("wait 1.5\nsidebar Steve\nSteve: /stats"), "[sidebar Steve] §7Kills: §a42", "[Steve] §8-  §bKills: §742");
    }

    @Test
    public void failedConnectionDisablesPlugin() throws Exception {
        // The wrong password leads to a connection error and the plugin being disabled, so /stats
        // becomes an unknown command.
        String out = new TestServer("", "MySQL.Enabled", true, "MySQL.Password", "wrong").run("join Steve\nSteve: /stats");
        has(out, "§4Error when connecting to your database", "§4Verify error: Access denied", "§4Disable plugin.",
                "[server] Disabling StatsSB", "[Steve] Unknown command");
    }
}
