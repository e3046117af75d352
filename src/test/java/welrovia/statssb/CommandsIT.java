/*
 * Integration tests for the commands and the chat prefix. Each scripts joins, kills and commands
 * on a TestServer, then checks the replies and the saved stats.yml. They cover /statssb help, its
 * set, add and remove edits for online and offline players, its refusals, /sbreload, both
 * leaderboards, /stats and /togglescoreboard.
 */
package welrovia.statssb;

import static org.junit.Assert.assertEquals;
import static welrovia.statssb.TestServer.has;
import static welrovia.statssb.TestServer.lacks;

import java.io.File;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.Test;

/** Chat prefix and commands. */
public class CommandsIT {
    /**
     * Reply prefix expected before plugin messages; its colour codes must match exactly.
     */
    private static final String TAG = "§3[§bStatsSB§3] ";
    /**
     * Expected verbatim, spelling included.
     */
    private static final String NO_PERMISSION = "§cI'm sorry, but you do not have permission to preform this command.";

    @Test
    public void chatPrefixReachesEveryone() throws Exception {
        // With KillPrefix on, the chat line carries the kill count, a stats hover and a click that
        // runs /stats. Both players see the same line, and the plain chat format must not appear.
        String out = new TestServer("", "MainOptions.KillPrefix", true).run("join Steve\njoin Alex\nkill Steve Alex\nSteve: hello");
        // With 1 kill and 0 deaths, the hover's K/D equals the kills, giving 1.0.
        String line = "§7[§c1§7] {hover: §bSteve\\n§7Kills: §a1\\n§7Deaths: §c0\\n§7K/D: §e1.0\\n§7Streak: §61} {click: /stats Steve} §rSteve hello";
        has(out, "[Steve] " + line, "[Alex] " + line);
        lacks(out, "<Steve> hello");
    }

    @Test
    public void statssbHelp() throws Exception {
        String out = new TestServer("").run("join Steve\njoin Alex\nop Steve\nSteve: /statssb\nAlex: /statssb");
        // Only the op sees the red admin lines; Alex gets the player lines and the footer.
        has(out, "[Steve] §8-  §c/statssb remove", "[Alex] §8-  §b/dleaderboard", "[Alex] §8-----");
        lacks(out, "[Alex] §8-  §c/statssb");
    }

    @Test
    public void statssbSetAddRemoveOnlineAndOffline() throws Exception {
        TestServer s = new TestServer("");
        // Alex is offline for every edit, so they work on stats.yml alone. The stat name ignores
        // case, as "Deaths" shows, and removing 5 kills from 2 stops at 0.
        String out = s.run("join Steve\njoin Alex\nop Steve\nquit Alex\nSteve: /statssb set Steve kills 7\nSteve: /statssb add Alex Deaths 4"
                + "\nSteve: /statssb remove Alex deaths 1\nSteve: /statssb set Alex kills 2\nSteve: /statssb remove Alex kills 5\nSteve: /leaderboard");
        // Alex's deaths go from 0 + 4 = 4 to 4 - 1 = 3.
        has(out, TAG + "§7You set §cSteve's §7kills to §c7", TAG + "§7You added §c4 deaths§7 to §cAlex§7, new amount: §c4",
                TAG + "§7You removed §c1 deaths§7 from §cAlex§7, new amount: §c3", TAG + "§7You set §cAlex's §7kills to §c2",
                TAG + "§7You removed §c5 kills§7 from §cAlex§7, new amount: §c0", "§71. §bSteve §7- §a7 kills", "§72. §bAlex §7- §a0 kills");
        YamlConfiguration stats = s.yml("plugins/StatsSB/stats.yml");
        assertEquals(7, stats.getInt("stats.Steve.kills"));
        assertEquals(3, stats.getInt("stats.Alex.deaths"));
        assertEquals(0, stats.getInt("stats.Alex.kills"));
    }

    @Test
    public void statssbRefusals() throws Exception {
        // In order, the script tries: a non-op, a missing amount, a name in the wrong case, a
        // non-number, a stat other than kills or deaths, a console sender, and a reload by a
        // non-op.
        String out = new TestServer("").run("join Steve\njoin Alex\nop Steve\nAlex: /statssb set Steve kills 1\nSteve: /statssb add Steve kills"
                + "\nSteve: /statssb remove steve kills 1\nSteve: /statssb set Steve kills many\nSteve: /statssb add Steve streak 1\n/statssb"
                + "\nAlex: /statssb reload");
        has(out, "[Alex] " + NO_PERMISSION, "[Steve] " + TAG + "§cCorrect Usage: §7/statssb add <playername> <kills/deaths> <amount>",
                TAG + "§csteve§7 does not have stats logged, or is incorrect CaSiNg.", TAG + "§cAmount must be a number.",
                "[Steve] §cMust be kills/deaths.", "[console] " + TAG + "§cCannot be run from console.", "[Alex] " + NO_PERMISSION);
    }

    @Test
    public void sbreloadPicksUpChangedConfig() throws Exception {
        // The server stays up across send, await and run, so config.yml can be changed on disk in
        // between.
        TestServer s = new TestServer("").start();
        s.send("join Steve\nop Steve\nwait 1\nsidebar Steve");
        s.await("[sidebar Steve] §b§lStats");
        YamlConfiguration config = s.yml("plugins/StatsSB/config.yml");
        config.set("Scoreboard.title", "&aNew title");
        config.save(new File(s.dir, "plugins/StatsSB/config.yml"));
        // The new title must reach the sidebar within 2 seconds of /sbreload. The console may also
        // reload, but a non-op may not.
        String out = s.run("Steve: /sbreload\nwait 2\nsidebar Steve\njoin Alex\nAlex: /sbreload\n/sbreload");
        has(out, "[Steve] §3[§bStatsSB§3] §7Files successfully reloaded!", "[sidebar Steve] §aNew title", "[Alex] " + NO_PERMISSION,
                "[console] §3[§bStatsSB§3] §7Files successfully reloaded!");
    }

    @Test
    public void leaderboardRanksKills() throws Exception {
        // With the list capped at 2, Steve with no kills is left off. A count of 1 uses the
        // singular "kill".
        String out = new TestServer("", "Leaderboard.number-of-players-to-show", 2).run("join Steve\njoin Alex\njoin Bob\nkill Bob Steve"
                + "\nkill Alex Steve\nkill Alex Bob\nSteve: /leaderboard");
        has(out, "[Steve] §8---------- §bTop Kills §8----------", "[Steve] §71. §bAlex §7- §a2 kills", "[Steve] §72. §bBob §7- §a1 kill",
                "[Steve] §8-----");
        lacks(out, "3. ");
    }

    @Test
    public void dleaderboardRanksDeathsAsTheyAreNow() throws Exception {
        TestServer s = new TestServer("");
        s.run("join Steve\njoin Alex\njoin Bob\ndie Alex");
        // A second run in the same server directory, so Alex's death from the first run is still
        // in stats.yml. The ranking includes both runs because /dleaderboard reads the file again.
        String out = s.run("join Steve\njoin Bob\ndie Bob\ndie Bob\nSteve: /dleaderboard");
        has(out, "§cTop Deaths", "§71. §bBob §7- §a2 deaths", "§72. §bAlex §7- §a1 death", "§73. §bSteve §7- §a0 deaths");
        // A stats.yml without a stats section yet.
        s = new TestServer("");
        // An empty stats.yml must still let the death be counted and the board be shown.
        s.write("plugins/StatsSB/stats.yml", "");
        has(s.run("join Steve\ndie Steve\nSteve: /dleaderboard"), "§71. §bSteve §7- §a1 death");
    }

    @Test
    public void statsOfSelfOtherAndUnknown() throws Exception {
        // Steve has 2 kills and 1 death: K/D 2.0, and his death resets his streak to 0. Alex has 1
        // kill and 2 deaths: K/D 0.5, streak 1.
        String out = new TestServer("").run("join Steve\njoin Alex\nkill Steve Alex\nkill Steve Alex\nkill Alex Steve\nSteve: /stats"
                + "\nSteve: /stats Alex\nSteve: /stats Nobody");
        has(out, "[Steve] §8----------§3 Stats of Steve§8 ----------", "Kills: §72", "Deaths: §71", "K/D: §72.0", "Streak: §70", "Rank: §71",
                "Stats of Alex", "Kills: §71", "Deaths: §72", "K/D: §70.5", "Streak: §71", "Rank: §72",
                TAG + "§cNobody§7 does not have stats logged, or is incorrect CaSiNg.");
    }

    @Test
    public void toggleScoreboardHidesThenShows() throws Exception {
        // The sidebar stays hidden across a 2-second wait, and the second toggle brings it back
        // within a second.
        String out = new TestServer("").run("join Steve\nwait 1\nSteve: /togglescoreboard\nwait 2\nsidebar Steve\nSteve: /togglescoreboard"
                + "\nwait 1\nsidebar Steve");
        has(out, "Scoreboard hidden.", "[sidebar Steve] (none)", "Scoreboard shown.", "[sidebar Steve] §b§lStats");
    }
}
