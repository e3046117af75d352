/*
 * Keeps the shared inLoop list of players whose scoreboard is refreshed; each add starts a
 * repeating task calling Scoreboard.addScoreboard, and the task cancels itself on its first run
 * after the player leaves the list.
 */
package welrovia.statssb.utils;

import java.util.ArrayList;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

import welrovia.statssb.Scoreboard;
import welrovia.statssb.StatsSB;

public class SBLoop {
	public static ArrayList<Player> inLoop = new ArrayList<>();
	
	public static void addToSBLoop(final Player p) {
		inLoop.add(p);
		new BukkitRunnable() {

			@Override
			public void run() {
				if(inLoop.contains(p)){
				Scoreboard.addScoreboard(p);
			}
			else {
				try {
					cancel();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			}
		}.runTaskTimer(StatsSB.getInstance(), 1 * 20, 30);
	}

public static void removefromSBLoop(Player p) {
	inLoop.remove(p);
	new BukkitRunnable() {
		@Override
		public void run() {
		p.setScoreboard(Bukkit.getScoreboardManager().getNewScoreboard());
		}}.runTaskLater(StatsSB.getInstance(), 5);
}
}
