/*
 * Keeps per-player kill and death counts in a SQL table named stats, keyed by player name and
 * reached through StatsSB.conn, in step with the counts in stats.yml. Every public method except
 * the four getters does nothing unless MySQL.Enabled is true in the plugin config. fixTable
 * reloads stats.yml, makes sure the player has a row, then rewrites any SQL column whose value
 * differs from the file. The set methods update or insert a row, the add methods only change an
 * existing row, and errors go to Methods.errorMessage instead of being thrown.
 */
package welrovia.statssb.mysql;

import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

import welrovia.statssb.StatsSB;
import welrovia.statssb.utils.Methods;

public class MySQL {

    /**
     * These are loaded once, when the class is first used, so StatsSB.getInstance() must already
     * be set by then. fixTable reads stats.yml into the stats field again before each sync.
     */
    public static FileConfiguration config = StatsSB.getInstance().getConfig();
    public static File statsfile = new File(StatsSB.getInstance().getDataFolder(), "stats.yml");
    public static FileConfiguration stats = YamlConfiguration.loadConfiguration(statsfile);

    /**
     * Used here only to report caught exceptions.
     */
    Methods m = new Methods();

    /**
     * Copies p's kills and deaths from the file into the table where they differ; for example file
     * kills 5 and SQL kills 3 sends an UPDATE to 5, while equal deaths send nothing. A path
     * missing from stats.yml reads as 0, so a player absent from the file has nonzero SQL values
     * set back to 0. StatsSB.conn must be open.
     */
    public void fixTable(Player p) {
        if (config.getBoolean("MySQL.Enabled")) {
            // Reassigns the shared static field, so later readers of MySQL.stats see the freshly
            // loaded file.
            stats = YamlConfiguration.loadConfiguration(statsfile);
            int kills = 0;
            int deaths = 0;
            try {
                // A player without a row gets one with kills 0, which the comparisons below read.
                if (!existsInSQL(p)) {
                    setKills(p, kills);
                }
                if (stats.getInt("stats." + p.getName() + ".kills") != getKillsSQL(p)) {
                    kills = stats.getInt("stats." + p.getName() + ".kills");
                    PreparedStatement s = StatsSB.conn.prepareStatement("SELECT * FROM stats WHERE PlayerName = ?");
                    s.setString(1, p.getName());
                    ResultSet rs = s.executeQuery();
                    // A row is expected after the insert above; if none exists, getString throws
                    // and the catch below reports it, so no update is made.
                    rs.next();
                    if (rs.getString("PlayerName") != null) {
                        PreparedStatement statement = StatsSB.conn.prepareStatement("UPDATE stats SET kills = ? WHERE PlayerName = ?");
                        statement.setInt(1, kills);
                        statement.setString(2, p.getName());
                        statement.executeUpdate();
                    }
                }
                // Deaths, like kills, are compared against the value already stored.
                if (stats.getInt("stats." + p.getName() + ".deaths") != getDeathsSQL(p)) {
                    deaths = stats.getInt("stats." + p.getName() + ".deaths");
                    PreparedStatement s = StatsSB.conn.prepareStatement("SELECT * FROM stats WHERE PlayerName = ?");
                    s.setString(1, p.getName());
                    ResultSet rs = s.executeQuery();
                    rs.next();
                    if (rs.getString("PlayerName") != null) {
                        PreparedStatement statement = StatsSB.conn.prepareStatement("UPDATE stats SET deaths = ? WHERE PlayerName = ?");
                        statement.setInt(1, deaths);
                        statement.setString(2, p.getName());
                        statement.executeUpdate();
                    }
                }
            } catch (Exception ex) {
                m.errorMessage(ex, "MySQL Issue.");
            }
        }
    }

    /**
     * Returns true when at least one row has this player's name, and false when MySQL is disabled
     * or the query fails.
     */
    public boolean existsInSQL(Player p) {
        if (config.getBoolean("MySQL.Enabled")) {
            try {
                PreparedStatement s = StatsSB.conn.prepareStatement("SELECT * FROM stats WHERE PlayerName = ?");
                s.setString(1, p.getName());
                ResultSet rs = s.executeQuery();
                if (rs.next()) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception ex) {
                m.errorMessage(ex, "MySQL Issue.");
                // Unlike the other methods, a query failure here also disables the plugin.
                StatsSB.getInstance().getServer().getPluginManager().disablePlugin(StatsSB.getInstance());
            }
        }
        return false;
    }

    /**
     * Writes amount as the kills value, updating the existing row or inserting one; for example a
     * player without a row and amount 7 gets a row with their name and kills 7. The insert names
     * only these two columns, so deaths takes the table's column default.
     */
    public void setKills(OfflinePlayer p, int amount) {
        if (config.getBoolean("MySQL.Enabled")) {
            try {
                PreparedStatement s = StatsSB.conn.prepareStatement("SELECT * FROM stats WHERE PlayerName = ?");
                s.setString(1, p.getName());
                ResultSet rs = s.executeQuery();
                if (rs.next()) {
                    PreparedStatement statement = StatsSB.conn.prepareStatement("UPDATE stats SET kills = ? WHERE PlayerName = ?");
                    statement.setInt(1, amount);
                    statement.setString(2, p.getName());
                    statement.executeUpdate();
                } else {
                    PreparedStatement statement = StatsSB.conn.prepareStatement("INSERT INTO stats (`PlayerName`, `kills`) VALUES (?, ?)");
                    statement.setString(1, p.getName());
                    statement.setInt(2, amount);
                    statement.executeUpdate();
                }
            } catch (Exception ex) {
                m.errorMessage(ex, "MySQL Issue.");
            }
        }
    }

    /**
     * Adds add to the stored kills with a read and then an update, for example 4 stored plus 2
     * gives 6; a negative add lowers the count. A player without a row gets none: getString throws
     * and the error is reported.
     */
    public void addKills(Player p, int add) {
        if (config.getBoolean("MySQL.Enabled")) {
            try {
                PreparedStatement s = StatsSB.conn.prepareStatement("SELECT * FROM stats WHERE PlayerName = ?");
                s.setString(1, p.getName());
                ResultSet rs = s.executeQuery();
                rs.next();
                if (rs.getString("PlayerName") != null) {
                    int kills = rs.getInt("kills");
                    PreparedStatement statement = StatsSB.conn.prepareStatement("UPDATE stats SET kills = ? WHERE PlayerName = ?");
                    statement.setInt(1, kills + add);
                    statement.setString(2, p.getName());
                    statement.executeUpdate();
                }
            } catch (Exception ex) {
                m.errorMessage(ex, "MySQL Issue.");
            }
        }
    }

    /**
     * Same update-or-insert as setKills but for deaths; a new row sets only PlayerName and deaths,
     * leaving kills to the column default.
     */
    public void setDeaths(OfflinePlayer p, int amount) {
        if (config.getBoolean("MySQL.Enabled")) {
            try {
                PreparedStatement s = StatsSB.conn.prepareStatement("SELECT * FROM stats WHERE PlayerName = ?");
                s.setString(1, p.getName());
                ResultSet rs = s.executeQuery();
                if (rs.next()) {
                    PreparedStatement statement = StatsSB.conn.prepareStatement("UPDATE stats SET deaths = ? WHERE PlayerName = ?");
                    statement.setInt(1, amount);
                    statement.setString(2, p.getName());
                    statement.executeUpdate();
                } else {
                    PreparedStatement statement = StatsSB.conn.prepareStatement("INSERT INTO stats (`PlayerName`, `deaths`) VALUES (?, ?)");
                    statement.setString(1, p.getName());
                    statement.setInt(2, amount);
                    statement.executeUpdate();
                }
            } catch (Exception ex) {
                m.errorMessage(ex, "MySQL Issue.");
            }
        }
    }

    /**
     * Same read-then-update as addKills for deaths, for example 10 stored plus 1 gives 11, and it
     * creates no row.
     */
    public void addDeaths(Player p, int add) {
        if (config.getBoolean("MySQL.Enabled")) {
            try {
                PreparedStatement s = StatsSB.conn.prepareStatement("SELECT * FROM stats WHERE PlayerName = ?");
                s.setString(1, p.getName());
                ResultSet rs = s.executeQuery();
                rs.next();
                if (rs.getString("PlayerName") != null) {
                    int deaths = rs.getInt("deaths");
                    PreparedStatement statement = StatsSB.conn.prepareStatement("UPDATE stats SET deaths = ? WHERE PlayerName = ?");
                    statement.setInt(1, deaths + add);
                    statement.setString(2, p.getName());
                    statement.executeUpdate();
                }
            } catch (Exception ex) {
                m.errorMessage(ex, "MySQL Issue.");
            }
        }
    }

    /**
     * Reads deaths without checking MySQL.Enabled and lets SQLException reach the caller, which
     * also happens when no row exists, since getInt then runs with no current row. A SQL NULL
     * reads as 0.
     */
    public int getDeathsSQL(Player p) throws SQLException {
        PreparedStatement s = StatsSB.conn.prepareStatement("SELECT * FROM stats WHERE PlayerName = ?");
        s.setString(1, p.getName());
        ResultSet rs = s.executeQuery();
        rs.next();
        int deaths = rs.getInt("deaths");
        return deaths;
    }

    /**
     * Kills counterpart of getDeathsSQL; fixTable uses it to decide whether the kills column must
     * be rewritten.
     */
    public int getKillsSQL(Player p) throws SQLException {
        PreparedStatement s = StatsSB.conn.prepareStatement("SELECT * FROM stats WHERE PlayerName = ?");
        s.setString(1, p.getName());
        ResultSet rs = s.executeQuery();
        rs.next();
        int kills = rs.getInt("kills");
        return kills;
    }

    /**
     * Looks the row up by a plain name, so no Player object is needed; otherwise behaves like the
     * Player version.
     */
    public int getDeathsSQL(String p) throws SQLException {
        PreparedStatement s = StatsSB.conn.prepareStatement("SELECT * FROM stats WHERE PlayerName = ?");
        s.setString(1, p);
        ResultSet rs = s.executeQuery();
        rs.next();
        int deaths = rs.getInt("deaths");
        return deaths;
    }

    public int getKillsSQL(String p) throws SQLException {
        PreparedStatement s = StatsSB.conn.prepareStatement("SELECT * FROM stats WHERE PlayerName = ?");
        s.setString(1, p);
        ResultSet rs = s.executeQuery();
        rs.next();
        int kills = rs.getInt("kills");
        return kills;
    }
}
