package welrovia.statssb.utils;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;

public class ScoreboardMethods {

	/**
	 * Shows p a new sidebar: the first string is its title, the others its lines from the top
	 * down. Scores count down so the lines keep their order; equal lines would merge into one.
	 */
	public static void unrankedSidebarDisplay(Player p, String... elements) {
		Scoreboard board = Bukkit.getScoreboardManager().getNewScoreboard();
		Objective obj = board.registerNewObjective("statssb", "dummy");
		obj.setDisplaySlot(DisplaySlot.SIDEBAR);
		obj.setDisplayName(elements[0]);
		for (int i = 1; i < elements.length; i++) {
			obj.getScore(elements[i]).setScore(elements.length - i);
		}
		p.setScoreboard(board);
	}
}
