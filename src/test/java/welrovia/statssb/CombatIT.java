/*
 * Integration tests for combat tagging. Each runs a scripted session on a TestServer and checks
 * the collected output for tag, untag and refusal messages. They cover tag expiry, creative
 * players and arrows, commands blocked while tagged, items dropped on a tagged logout, and the
 * /combattags subcommands.
 */
package welrovia.statssb;

import static welrovia.statssb.TestServer.has;
import static welrovia.statssb.TestServer.lacks;

import org.junit.Test;

/** Combat tags. */
public class CombatIT {
    /**
     * Compared verbatim with the player's output, colour codes included.
     */
    private static final String IN = "§cYou are now in combat. Do not log out!";
    private static final String OUT = "§aYou are no longer in combat.";

    @Test
    public void hitTagsBothAndTheTagRunsOut() throws Exception {
        // The tag time is cut to 3 seconds to keep waits short. The info line also expects a
        // tagged flyer to lose flight.
        String out = new TestServer("", "CombatTags.TagTime", 3).run("join Steve\njoin Alex\nfly Steve\nhit Alex Steve\ninfo Steve"
                + "\nwait 2\nhit Alex Steve\nwait 3\nsidebar Alex\nwait 1.1\nsidebar Alex");
        has(out, "[Alex] " + IN, "[Steve] " + IN, "[info Steve] world=world gamemode=SURVIVAL flying=false allowFlight=false");
        // The second hit starts the countdown again, so the tag ends 4 seconds after it.
        has(out, "[sidebar Alex]", "[Alex] " + OUT, "[sidebar Alex]");
        // The untag message must not appear before the first sidebar probe, because the time since
        // the second hit is not yet enough to end the tag.
        lacks(out.substring(0, out.indexOf("[sidebar Alex]")), OUT);
    }

    @Test
    public void creativeIsNotTaggedAndArrowsTag() throws Exception {
        // Steve in creative neither tags Alex nor gets tagged, and switching back to survival does
        // not tag him afterwards. Bob's arrow tags both shooter and target.
        String out = new TestServer("").run("join Steve\njoin Alex\njoin Bob\ngamemode Steve creative\nhit Steve Alex\nhit Alex Steve"
                + "\ngamemode Steve survival\nshoot Bob Alex");
        has(out, "[Bob] " + IN, "[Alex] " + IN);
        lacks(out, "[Steve] " + IN);
    }

    @Test
    public void listedCommandsRefusedWhileTagged() throws Exception {
        // The check ignores case and arguments, so /HOME now is refused too. Once the tag ends,
        // /spawn reaches the server and is reported unknown there.
        String out = new TestServer("", "CombatTags.TagTime", 2).run("join Steve\njoin Alex\nhit Alex Steve\nwait 1\nSteve: /spawn"
                + "\nSteve: /HOME now\nwait 2\nSteve: /spawn");
        has(out, "[Steve] §cYou cannot use that command in combat for §r2 §cmore seconds.",
                "[Steve] §cYou cannot use that command in combat for §r2", "[Steve] " + OUT, "[Steve] Unknown command");
    }

    @Test
    public void quittingTaggedDropsEverything() throws Exception {
        // Only Steve's tagged quit drops items. Alex quits after 11 seconds, past the default
        // 10-second tag, so his bread is never dropped.
        String out = new TestServer("").run("join Steve\njoin Alex\ngive Steve DIAMOND_SWORD\ngive Steve BREAD 5\nwear Steve IRON_BOOTS"
                + "\ngive Steve DIAMOND_HELMET\nhit Alex Steve\nquit Steve\njoin Steve\ninfo Steve\ngive Alex BREAD\nwait 11\nquit Alex");
        // Worn armour first, then the rest, spare armour included.
        has(out, "[drop] world IRON_BOOTS x1", "[drop] world DIAMOND_SWORD x1", "[drop] world BREAD x5", "[drop] world DIAMOND_HELMET x1",
                "[Alex] §cSteve logged out in combat and dropped their items.");
        lacks(out, "[drop] world BREAD x1");
    }

    @Test
    public void combatTagsStatus() throws Exception {
        // Status is checked once before the hit and once after it.
        String out = new TestServer("").run("join Steve\njoin Alex\nSteve: /combattags\nhit Alex Steve\nSteve: /combattags add Alex");
        has(out, "[Steve] §aYou are not in combat.", "[Steve] §cYou are in combat. Tags last 10 seconds.");
    }

    @Test
    public void combatTagsAddAndRemove() throws Exception {
        // The lines cover a successful add, an add while already tagged, a remove, a remove when
        // not tagged, a missing name, an offline name and an unknown subcommand. Alex's final
        // check shows that remove ended his tag.
        String out = new TestServer("").run("join Steve\njoin Alex\nperm Steve statssb.combattags\nSteve: /combattags add Alex"
                + "\nSteve: /combattags add Alex\nSteve: /combattags remove Alex\nSteve: /combattags remove Alex\nSteve: /combattags add"
                + "\nSteve: /combattags remove Bob\nSteve: /combattags tag Alex\nAlex: /combattags");
        has(out, "[Alex] " + IN, "[Steve] §7You have tagged §cAlex §7for §c10 §7seconds.",
                "[Steve] §7Usage: §b/CombatTags add <playername> - §cPlayer is already Tagged", "[Alex] " + OUT,
                "[Steve] §7You have removed §cAlex §7from Combat.", "- §cPlayer isn't tagged.", "[Steve] §7Usage: §b/CombatTags add <playername>",
                "[Steve] §7Usage: §b/CombatTags remove <playername> - §cPlayer must be Online!", "[Steve] /combattags [add|remove <player>]",
                "[Alex] §aYou are not in combat.");
    }
}
