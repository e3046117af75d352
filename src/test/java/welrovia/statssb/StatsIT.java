/*
 * Integration tests of kill, death and streak counting and of the sidebar. They cover line order
 * and K/D, the streak and balance lines, placeholders, last-hit credit and its tag limit, the
 * world restriction, and custom and random death messages. Each runs a scripted session on a
 * TestServer and checks the output or the saved stats.yml.
 */
package welrovia.statssb;

import static org.junit.Assert.assertEquals;
import static welrovia.statssb.TestServer.has;
import static welrovia.statssb.TestServer.lacks;

import java.util.Arrays;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.Test;

/** Counting kills and deaths, and the sidebar that shows them. */
public class StatsIT {
    /**
     * Prefix of each of Steve's sidebar lines in the output.
     */
    private static final String SB = "[sidebar Steve] ";

    @Test
    public void sidebarShowsStatsInOrderWithKd() throws Exception {
        // After the first kill the K/D is 1.0. Setting kills to 5 and deaths to 2 gives 5 / 2 =
        // 2.5 on the next refresh.
        String out = new TestServer("").run("op Steve\njoin Steve\njoin Alex\nkill Steve Alex\nwait 1.5\nsidebar Steve"
                + "\nSteve: /statssb set Steve kills 5\nSteve: /statssb set Steve deaths 2\nwait 1.5\nsidebar Steve");
        // The lines "§7", one space and two spaces are separate spacers and must stay distinct.
        has(out, SB + "§b§lStats", SB + "§7", SB + " ", SB + "§7Kills: §a1", SB + "§7Deaths: §c0", SB + "§7K/D: §e1.0",
                SB + "§7Streak: §61", SB + "  ", SB + "§8§l§m-------------", SB + "§7K/D: §e2.5");
    }

    @Test
    public void sidebarLeavesOutStreakWhenKillStreaksOff() throws Exception {
        // With no kills and no deaths, the K/D shows 0.0.
        String out = new TestServer("", "MainOptions.KillStreaks.enabled", false).run("join Steve\nwait 1\nsidebar Steve");
        has(out, SB + "§7K/D: §e0.0", SB + "  ");
        lacks(out, "Streak");
    }

    @Test
    public void sidebarShowsVaultBalance() throws Exception {
        // A balance of 12.345 shows rounded to two places as $12.35.
        String out = new TestServer("--vault", "Scoreboard.Economy.Enabled", true).run("join Steve\nmoney Steve 12.345\nwait 1\nsidebar Steve");
        has(out, "Vault Detected!", SB + "§7Streak: §60", SB + "§7Balance: §a$12.35", SB + "§8§l§m");
        // Vault without an economy: the sidebar leaves the balance out.
        out = new TestServer("--vault --no-economy", "Scoreboard.Economy.Enabled", true).run("join Steve\nwait 1\nsidebar Steve");
        has(out, "Vault Detected!", SB + "§7Streak: §60", SB + "§8§l§m");
        lacks(out, "Balance");
    }

    @Test
    public void sidebarFillsPlaceholders() throws Exception {
        // With --papi, the placeholder in the title is filled for the viewing player.
        String out = new TestServer("--papi", "Scoreboard.title", "%player_name%'s stats").run("join Steve\nwait 1\nsidebar Steve");
        has(out, SB + "Steve's stats");
    }

    @Test
    public void killsDeathsAndStreaks() throws Exception {
        TestServer s = new TestServer("");
        // Two kills, a kill by the last hitter, then a death with no hitter ends Steve's streak.
        String out = s.run("join Steve\njoin Alex\njoin Bob\nkill Steve Alex\nkill Steve Bob\nhit Steve Alex\ndie Alex"
                + "\nSteve: /leaderboard\ndie Steve\ndie Steve\nhit Bob Alex\nkill Bob Alex\ndie Alex");
        YamlConfiguration stats = s.yml("plugins/StatsSB/stats.yml");
        // Steve gets 3 kills: two direct kills plus the last-hit credit for Alex's death. Alex
        // dies four times: twice to Steve, once to Bob, and once with no credit.
        assertEquals(3, stats.getInt("stats.Steve.kills"));
        assertEquals(2, stats.getInt("stats.Steve.deaths"));
        // Two deaths with no hitter end Steve's streak of 3, leaving 0.
        assertEquals(0, stats.getInt("stats.Steve.streak"));
        assertEquals(4, stats.getInt("stats.Alex.deaths"));
        assertEquals(0, stats.getInt("stats.Alex.streak"));
        // A direct kill uses up Bob's last hit, so Alex's next death credits nobody.
        assertEquals(1, stats.getInt("stats.Bob.kills"));
        has(out, "[Steve] §71. §bSteve §7- §a3 kills");
    }

    @Test
    public void lastHitCreditEndsWithTheTag() throws Exception {
        TestServer s = new TestServer("", "CombatTags.TagTime", 2);
        // With a 2-second tag, a death 4 seconds after the hit still counts as a death but credits
        // no kill.
        s.run("join Steve\njoin Alex\nhit Steve Alex\nwait 4\ndie Alex");
        assertEquals(0, s.yml("plugins/StatsSB/stats.yml").getInt("stats.Steve.kills"));
        assertEquals(1, s.yml("plugins/StatsSB/stats.yml").getInt("stats.Alex.deaths"));
    }

    @Test
    public void worldRestrictionCountsAndShowsOnlyEnabledWorlds() throws Exception {
        TestServer s = new TestServer("", "MainOptions.DisableCertainWorldStats", true, "MainOptions.EnabledWorlds", Arrays.asList("world", "world_the_end"));
        // Bob joins in the nether and gets no sidebar. Steve's first kill in world counts, while
        // the nether kill and death do not. Back in world, Steve's sidebar returns within 1.5
        // seconds.
        String out = s.run("join Steve\njoin Alex\njoin Bob world_nether\nkill Steve Alex\nwait 1\nsidebar Bob\nworld Steve world_nether"
                + "\nworld Alex world_nether\nkill Steve Alex\ndie Alex\nwait 1\nsidebar Steve\nworld Steve world\nwait 1.5\nsidebar Steve"
                // A last hit credits once; it counts when the hitter has left the victim's world.
                + "\nworld Alex world\nhit Steve Alex\ndie Alex\ndie Alex\nhit Steve Alex\nworld Steve world_nether\ndie Alex"
                // "end" is only part of a listed name.
                + "\njoin Dan end\nwait 1\nsidebar Dan\ndie Dan");
        has(out, "[sidebar Bob] (none)", SB + "(none)", SB + "§b§lStats", "[sidebar Dan] (none)");
        YamlConfiguration stats = s.yml("plugins/StatsSB/stats.yml");
        // Steve's 3 kills are the first world kill plus two last-hit credits. Alex's 4 deaths all
        // happen in world, and Dan's death in "end" is not counted.
        assertEquals(3, stats.getInt("stats.Steve.kills"));
        assertEquals(4, stats.getInt("stats.Alex.deaths"));
        assertEquals(0, stats.getInt("stats.Dan.deaths"));
    }

    @Test
    public void worldRestrictionAfterRespawnAndReload() throws Exception {
        // Alex loses the sidebar on respawning in the nether. After a respawn in world and
        // /sbreload, it shows his death, while Bob in the nether still has none.
        String out = new TestServer("", "MainOptions.DisableCertainWorldStats", true, "MainOptions.EnabledWorlds", Arrays.asList("world"))
                .run("join Bob world_nether\njoin Steve\njoin Alex\nop Steve\nwait 1\nworld Alex world_nether\nrespawn Alex\nwait 1\nsidebar Alex"
                + "\nworld Alex world\nrespawn Alex\nSteve: /sbreload\nkill Steve Alex\nwait 2\nsidebar Alex\nsidebar Bob");
        has(out, "[sidebar Alex] (none)", "Files successfully reloaded!", "[sidebar Alex] §7Deaths: §c1", "[sidebar Bob] (none)");
        // With the sidebar off, respawning in an enabled world does not bring it.
        out = new TestServer("", "MainOptions.DisableCertainWorldStats", true, "MainOptions.EnabledWorlds", Arrays.asList("world"),
                "Scoreboard.enabled", false).run("join Steve\nrespawn Steve\nwait 2\nsidebar Steve");
        has(out, SB + "(none)");
    }

    @Test
    public void customDeathMessages() throws Exception {
        // Steve's death after Alex's hit counts as killed by Alex. Alex's plain death uses the
        // other message, and the vanilla wording must not appear.
        String out = new TestServer("", "MainOptions.CustomMessages", true).run("join Steve\njoin Alex\nkill Steve Alex\nhit Alex Steve\ndie Steve\ndie Alex");
        has(out, "[Steve] §cAlex §7was killed by §cSteve§7.", "[Alex] §cSteve §7was killed by §cAlex§7.", "[Steve] §cAlex §7died.");
        lacks(out, "slain");
    }

    @Test
    public void randomCustomDeathMessages() throws Exception {
        TestServer s = new TestServer("", "MainOptions.CustomMessages", true, "MainOptions.RandomKillMessages", true);
        // Two kill messages and one other message replace messages.yml.
        s.write("plugins/StatsSB/messages.yml", "PlayerDeath:\n- 'first %killer%'\n- 'second %killer%'\nOtherDeath:\n- 'fell'\n");
        String kills = "";
        // Thirty kills leave little chance that either kill message is never picked, and the test
        // needs both.
        for (int i = 0; i < 30; i++) {
            kills += "kill Steve Alex\n";
        }
        String out = s.run("join Steve\njoin Alex\n" + kills);
        has(out, "[Alex] first Steve");
        has(out, "[Alex] second Steve");
    }
}
