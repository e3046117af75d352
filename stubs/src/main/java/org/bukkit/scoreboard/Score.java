// Stand-in for the Bukkit/Spigot API (stubs/): only the members StatsSB and bStats call.
package org.bukkit.scoreboard;

public class Score {
    int score;

    public void setScore(int score) {
        this.score = score;
    }
}
