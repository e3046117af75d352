/*
 * Keeps per-player kill, death and streak counts in stats.yml and through the MySQL helper. It
 * also manages which players are in the scoreboard loop, blocks listed commands during combat tags
 * and rebuilds chat lines with a kill prefix. Every handler reloads stats.yml from the data
 * folder, edits it and saves it back, so the file on disk is the state shared between events. Join
 * seeds a player's entries and the LBMath maps. Damage between players tags both sides and records
 * the last hitter, and death then credits either the direct killer or that last hitter. When
 * disableWorlds is on, Methods.isEnabledWorld decides both scoreboard membership and whether a
 * death counts.
 */
package welrovia.statssb;

import java.io.File;
import java.io.IOException;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;

import welrovia.statssb.mysql.MySQL;
import welrovia.statssb.utils.LBMath;
import welrovia.statssb.utils.Methods;
import welrovia.statssb.utils.SBLoop;
import welrovia.statssb.utils.TagHandler;

public class Events implements Listener{

	/**
	 * Building the listener registers it with the plugin's manager, so the constructor call alone
	 * wires up every handler below.
	 */
	public Events(StatsSB plugin) {
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}
	
	/**
	 * One MySQL helper per listener, used for fixTable on join and for addKills and addDeaths on
	 * death.
	 */
	MySQL sql = new MySQL();
	/**
	 * Writes the whole configuration back to the file. An IOException is printed and swallowed, so
	 * callers carry on as if the save worked.
	 */
	public void saveFiles(FileConfiguration stats, File statsfile) {
		try {
			stats.save(statsfile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		// The file is read fresh on each join instead of being cached, so it reflects whatever the
		// other handlers last saved.
		File statsfile = new File(StatsSB.getInstance().getDataFolder(), "stats.yml");
		FileConfiguration stats = YamlConfiguration.loadConfiguration(statsfile);
		Player p = e.getPlayer();
		// Only a player with no section at all gets seeded, with kills and deaths at 0. Entries
		// are keyed by name, so a player with a new name starts a new entry. Streak is not seeded
		// here; the death handler treats a missing streak as 0.
		if (!stats.contains("stats." + p.getName())) {
			stats.set("stats." + p.getName() + ".name", p.getName());
			stats.set("stats." + p.getName() + ".kills", 0);
			stats.set("stats." + p.getName() + ".deaths", 0);
			// Any stats.TempPlayer section is cleared, but only on a join that writes a new player
			// entry.
			if (stats.contains("stats.TempPlayer")) {
				stats.set("stats.TempPlayer", null);
			}
			// The file is written only when a new entry was added; returning players cause no
			// save.
			this.saveFiles(stats, statsfile);
		}
		// The LBMath entry is created once per name. The death handler adds 1 to LBMath.kills for
		// the killer by unboxing this value, so the entry must exist before that player scores a
		// kill.
		if (!LBMath.players.contains(p.getName())) {
			LBMath.kills.put(p.getName(), 0);
			LBMath.players.add(p.getName());
		}
		if (p.hasPermission("statssb.admin") && StatsSB.getInstance().needsUpdate) {
			p.sendMessage(ChatColor.AQUA + "Stats Scoreboard Update available.");
			p.sendMessage(ChatColor.AQUA + "https://www.spigotmc.org/resources/stats-scoreboard.43424/");
		}
		// With disableWorlds on, loop membership follows the join world. With it off, every
		// joining player enters the loop when Scoreboard.enabled is true. The contains checks keep
		// add and remove from running twice for the same player.
		if (StatsSB.getInstance().disableWorlds) {
			if (StatsSB.getInstance().getConfig().getBoolean("Scoreboard.enabled")) {
				// A world counts as enabled when its name, in any case, is one of the list.
				if (!Methods.isEnabledWorld(p.getWorld())) {
					if (SBLoop.inLoop.contains(p)) {
						SBLoop.removefromSBLoop(p);
					}
				} else if (!SBLoop.inLoop.contains(p)) {
					SBLoop.addToSBLoop(p);
				}
			}
		} else if (StatsSB.getInstance().getConfig().getBoolean("Scoreboard.enabled") && !SBLoop.inLoop.contains(p)) {
			SBLoop.addToSBLoop(p);
		}
		sql.fixTable(p);
	}
	
	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent e) {
		// Per-player state is cleared on quit, so the toggle set and the scoreboard loop hold no
		// Player objects for players who have left.
		if (StatsSB.getInstance().toggledPlayers.contains(e.getPlayer())) {
			StatsSB.getInstance().toggledPlayers.remove(e.getPlayer());
		}
		if (SBLoop.inLoop.contains(e.getPlayer())) {
			SBLoop.removefromSBLoop(e.getPlayer());
		}
		TagHandler t = new TagHandler();
		t.dropInventory(e.getPlayer());
	}
	
	@EventHandler
	  public void respawn(PlayerRespawnEvent e) {
	    Player p = e.getPlayer();
	    // Acts only when disableWorlds is on. The world of the respawn location decides, and
	    // removal does not check Scoreboard.enabled, while adding does.
	    if (StatsSB.getInstance().disableWorlds) {
	      // The world that p respawns in decides, as the world does on join and world change.
	      if (!Methods.isEnabledWorld(e.getRespawnLocation().getWorld())) {
	        if (SBLoop.inLoop.contains(p)) {
	          SBLoop.removefromSBLoop(p);
	         return;
	        } 
	      }else if (StatsSB.getInstance().getConfig().getBoolean("Scoreboard.enabled") && !SBLoop.inLoop.contains(p)) {
	        SBLoop.addToSBLoop(p);
	      }
	    } 
	  }
	
	@EventHandler
	  public void onWorldChangeEvent(PlayerChangedWorldEvent e) {
	    Player p = e.getPlayer();

        // Both flags must be on for anything to happen. With disableWorlds off, a world change
        // leaves loop membership as it was.
        if (StatsSB.getInstance().disableWorlds) {
        if (StatsSB.getInstance().getConfig().getBoolean("Scoreboard.enabled")) {
        if (!Methods.isEnabledWorld(p.getWorld())) {
          if (SBLoop.inLoop.contains(p)) {
              SBLoop.removefromSBLoop(p);
          } 
          return;
        } 

        if (!SBLoop.inLoop.contains(p)) {
            SBLoop.addToSBLoop(p);
        }
        
        }
      }
	    
	}
	
	/**
	 * Each credited kill adds 1 to the killer's kills, adds 1 to the victim's deaths, resets the
	 * victim's streak and adds 1 to the killer's streak. For example, a killer at 4 kills and
	 * streak 2 beating a victim at 7 deaths ends at 5 kills and streak 3, and the victim ends at 8
	 * deaths and streak 0. Missing keys count as 0.
	 */
	@EventHandler
	public void onPlayerDeath(PlayerDeathEvent e) {
		Methods m = new Methods();
		try {
			File statsfile = new File(StatsSB.getInstance().getDataFolder(), "stats.yml");
			FileConfiguration stats = YamlConfiguration.loadConfiguration(statsfile);
			Player p = e.getEntity().getPlayer();
			// A direct killer is credited first; only deaths with no killer reach the last-hit
			// branch below.
			if (p.getKiller() instanceof Player) {
				Player k = e.getEntity().getKiller();
				// This death uses up any last hit on p, so a later death does not credit it again.
				StatsSB.getInstance().lastHit.remove(p);
				int killerkills = 0;
				int currentStreak = 0;
				int deaths = 0;
				// A missing key is written as 0 in memory and the count starts from 0. These
				// writes reach disk only if a later branch saves.
				if (stats.get("stats." + p.getName() + ".deaths") == null) {
					stats.set("stats." + p.getName() + ".deaths", 0);
				} else {
					deaths = stats.getInt("stats." + p.getName() + ".deaths");
				}
				if (stats.get("stats." + k.getName() + ".kills") == null) {
					stats.set("stats." + k.getName() + ".kills", 0);
				} else {
					killerkills = stats.getInt("stats." + k.getName() + ".kills");
				}
				if (stats.get("stats." + k.getName() + ".streak") == null) {
					stats.set("stats." + k.getName() + ".streak", 0);
				} else {
					currentStreak = stats.getInt("stats." + k.getName() + ".streak");
				}
				// In a disabled world a direct kill changes nothing on disk or in SQL, and the
				// default death message is kept.
				if (StatsSB.getInstance().disableWorlds) {
					if (Methods.isEnabledWorld(p.getWorld())) {
						sql.addKills(k, 1);
						sql.addDeaths(p, 1);
						stats.set("stats." + k.getName() + ".kills", killerkills + 1);
						stats.set("stats." + p.getName() + ".deaths", deaths + 1);	
						stats.set("stats." + p.getName() + ".streak", 0);
						stats.set("stats." + k.getName() + ".streak", currentStreak + 1);
						m.saveFiles(statsfile, stats);
						if (StatsSB.getInstance().getConfig().getBoolean("MainOptions.CustomMessages")) {
							e.setDeathMessage(m.getCustomMessage("KILL", p, k));
						}
						// Runs after the file and SQL are already updated. A missing LBMath entry
						// makes the unboxing throw, which the catch at the end reports.
						LBMath.kills.put(k.getName(), LBMath.kills.get(k.getName()) + 1);
					}
					
				} else {
					sql.addKills(k, 1);
					sql.addDeaths(p, 1);
					stats.set("stats." + k.getName() + ".kills", killerkills + 1);
					stats.set("stats." + p.getName() + ".deaths", deaths + 1);	
					stats.set("stats." + p.getName() + ".streak", 0);
					stats.set("stats." + k.getName() + ".streak", currentStreak + 1);
					LBMath.kills.put(k.getName(), LBMath.kills.get(k.getName()) + 1);
					m.saveFiles(statsfile, stats);
					if (StatsSB.getInstance().getConfig().getBoolean("MainOptions.CustomMessages")) {
						e.setDeathMessage(m.getCustomMessage("KILL", p, k));
					}
				}
			} else {
				// With no direct killer, as in a fall or lava death, the player recorded in
				// lastHit by the damage handler gets the kill.
				if (StatsSB.getInstance().disableWorlds) {
					if (Methods.isEnabledWorld(p.getWorld())) {
						if (StatsSB.getInstance().lastHit.containsKey(p)) {
							Player k = m.getLastHitter(p);
							int killerkills = 0;
							int currentStreak = 0;
							int deaths = 0;
							if (stats.get("stats." + p.getName() + ".deaths") == null) {
								stats.set("stats." + p.getName() + ".deaths", 0);
							} else {
								deaths = stats.getInt("stats." + p.getName() + ".deaths");
							}
							if (stats.get("stats." + k.getName() + ".kills") == null) {
								stats.set("stats." + k.getName() + ".kills", 0);
							} else {
								killerkills = stats.getInt("stats." + k.getName() + ".kills");
							}
							if (stats.get("stats." + k.getName() + ".streak") == null) {
								stats.set("stats." + k.getName() + ".streak", 0);
							} else {
								currentStreak = stats.getInt("stats." + k.getName() + ".streak");
							}
							if (StatsSB.getInstance().disableWorlds) {
								// The victim's world decides, as it does for a direct kill.
								if (Methods.isEnabledWorld(p.getWorld())) {
									sql.addKills(k, 1);
									sql.addDeaths(p, 1);
									stats.set("stats." + k.getName() + ".kills", killerkills + 1);
									stats.set("stats." + p.getName() + ".deaths", deaths + 1);	
									stats.set("stats." + p.getName() + ".streak", 0);
									stats.set("stats." + k.getName() + ".streak", currentStreak + 1);
									m.saveFiles(statsfile, stats);
									if (StatsSB.getInstance().getConfig().getBoolean("MainOptions.CustomMessages")) {
										e.setDeathMessage(m.getCustomMessage("KILL", p, k));
									}
									LBMath.kills.put(k.getName(), LBMath.kills.get(k.getName()) + 1);
									StatsSB.getInstance().lastHit.remove(p);
								}
							} else {
								sql.addKills(k, 1);
								sql.addDeaths(p, 1);
								stats.set("stats." + k.getName() + ".kills", killerkills + 1);
								stats.set("stats." + p.getName() + ".deaths", deaths + 1);	
								stats.set("stats." + p.getName() + ".streak", 0);
								stats.set("stats." + k.getName() + ".streak", currentStreak + 1);
								m.saveFiles(statsfile, stats);
								LBMath.kills.put(k.getName(), LBMath.kills.get(k.getName()) + 1);
								m.saveFiles(statsfile, stats);
								StatsSB.getInstance().lastHit.remove(p);
							}
						} else { 
							// With no last hitter, only the victim's death is counted and the
							// streak reset, and the OTHER message is used.
							int deaths = 0;
							if (stats.get("stats." + p.getName() + ".deaths") == null) {
								stats.set("stats." + p.getName() + ".deaths", 0);
							} else {
								deaths = stats.getInt("stats." + p.getName() + ".deaths");
							}
							
							if (StatsSB.getInstance().getConfig().getBoolean("MainOptions.CustomMessages")) {
								e.setDeathMessage(m.getCustomMessage(e, "OTHER"));
							}
							sql.addDeaths(p, 1);
							stats.set("stats." + p.getName() + ".streak", 0);
							stats.set("stats." + p.getName() + ".deaths", deaths + 1);	
							m.saveFiles(statsfile, stats);
						}
					} else {
						// A death in a disabled world is not counted at all and nothing is saved.
						return;
					}
					
				} else {
					if (StatsSB.getInstance().lastHit.containsKey(p)) {
						Player k = m.getLastHitter(p);
						int killerkills = 0;
						int currentStreak = 0;
						int deaths = 0;
						if (stats.get("stats." + p.getName() + ".deaths") == null) {
							stats.set("stats." + p.getName() + ".deaths", 0);
						} else {
							deaths = stats.getInt("stats." + p.getName() + ".deaths");
						}
						if (stats.get("stats." + k.getName() + ".kills") == null) {
							stats.set("stats." + k.getName() + ".kills", 0);
						} else {
							killerkills = stats.getInt("stats." + k.getName() + ".kills");
						}
						if (stats.get("stats." + k.getName() + ".streak") == null) {
							stats.set("stats." + k.getName() + ".streak", 0);
						} else {
							currentStreak = stats.getInt("stats." + k.getName() + ".streak");
						}
						sql.addKills(k, 1);
						sql.addDeaths(p, 1);
						stats.set("stats." + k.getName() + ".kills", killerkills + 1);
						stats.set("stats." + p.getName() + ".deaths", deaths + 1);	
						stats.set("stats." + p.getName() + ".streak", 0);
						stats.set("stats." + k.getName() + ".streak", currentStreak + 1);
						m.saveFiles(statsfile, stats);
						LBMath.kills.put(k.getName(), LBMath.kills.get(k.getName()) + 1);
						m.saveFiles(statsfile, stats);
						StatsSB.getInstance().lastHit.remove(p);
						if (StatsSB.getInstance().getConfig().getBoolean("MainOptions.CustomMessages")) {
							e.setDeathMessage(m.getCustomMessage("KILL", p, k));
						}
					} else { 
						int deaths = 0;
						if (stats.get("stats." + p.getName() + ".deaths") == null) {
							stats.set("stats." + p.getName() + ".deaths", 0);
						} else {
							deaths = stats.getInt("stats." + p.getName() + ".deaths");
						}
						sql.addDeaths(p, 1);
						stats.set("stats." + p.getName() + ".deaths", deaths + 1);	
						stats.set("stats." + p.getName() + ".streak", 0);
						m.saveFiles(statsfile, stats);
						if (StatsSB.getInstance().getConfig().getBoolean("MainOptions.CustomMessages")) {
							e.setDeathMessage(m.getCustomMessage(e, "OTHER"));
						}
					}
				}
			}
		} catch (Exception ex) {
			// Any exception stops the handler at that point; whatever was saved or sent to SQL
			// before it stays, and the rest is skipped.
			m.errorMessage(ex, "Couldn't save info count to array.");
		}
	}
	
	@EventHandler
	public void onCommand(PlayerCommandPreprocessEvent e) {
		// Commands already cancelled by another listener are left alone.
		if (e.isCancelled()) return;
		
		Player p = e.getPlayer();
		if (TagHandler.tagList.containsKey(p.getUniqueId())) {
			// The command without its slash and any "plugin:" prefix, e.g. "spawn now " for
			// "/essentials:spawn now".
			String command = e.getMessage().toLowerCase().replaceFirst("^/([^ :]*:)?", "") + " ";
			// The list is re-read from the config on each step. Every matching entry sends the
			// message and cancels again, so a command matched by two entries sends the message
			// twice.
			for (int i = 0; i < StatsSB.getInstance().getConfig().getStringList("CombatTags.Disabled").size(); i++) {
				// Matches when the command starts with the whole entry, case-insensitively. With
				// "spawn" listed, "/spawn" and "/Spawn x" are blocked, "/spawnpoint" is not.
				if (command.startsWith(StatsSB
						.getInstance().getConfig().getStringList("CombatTags.Disabled").get(i).toLowerCase() + " ")) {
					// The message has & turned into §, %player% set to the name, and %seconds% set
					// to the tag time with a §r reset before it.
					p.sendMessage(StatsSB.getInstance().getConfig().getString("CombatTags.BlacklistedCommandInCombat").replaceAll("&", "§").replaceAll("%player%", p.getName()).replaceAll("%seconds%", "§r"+TagHandler.tagTime.get(p.getUniqueId())));
					e.setCancelled(true);
				}
			}
		}
	}
	
	@EventHandler
	public void onPlayerChatEvent(AsyncPlayerChatEvent e) {
	    // Runs on the async chat thread. The plain chat line is cancelled, and every online
	    // player gets the prefixed line instead.
	    if (StatsSB.getInstance().getConfig().getBoolean("MainOptions.KillPrefix")) {
	    	File statsfile = new File(StatsSB.getInstance().getDataFolder(), "stats.yml");
	    	FileConfiguration stats = YamlConfiguration.loadConfiguration(statsfile);
	    	Methods m = new Methods();
	    	Player p = e.getPlayer();
	    	int killerkills = 0;
	    	// Missing stats give 0 from getInt, so a player with no entry shows 0 kills and 0
	    	// deaths.
	    	if (stats.getInt("stats." + p.getName() + ".kills") != 0) {
	    		killerkills = stats.getInt("stats." + p.getName() + ".kills");
	    	}
	    	int killerdeaths = 0;
	    	if (stats.getInt("stats." + p.getName() + ".deaths") != 0) {
	    		killerdeaths = stats.getInt("stats." + p.getName() + ".deaths");
	    	}
	    	
	    	// Only %kills% and colour codes are filled in the prefix; the hover text below gets
	    	// the full set of placeholders.
	    	String killprefix = StatsSB.getInstance().getConfig().getString("MainOptions.KillPrefixLayout").replaceAll("%kills%", m.addCommas(killerkills)).replaceAll("&", "§");
	      
	    	String lines = "";
	    	// The inside-layout lines are joined with a newline between each pair and none after
	    	// the last, so ["a","b"] gives "a\nb".
	    	for (int i = 0; i < StatsSB.getInstance().getConfig().getStringList("MainOptions.KillPrefixInsideLayout").size(); i++) {
	    		lines = lines + StatsSB.getInstance().getConfig().getStringList("MainOptions.KillPrefixInsideLayout").get(i);
	    		if (i != StatsSB.getInstance().getConfig().getStringList("MainOptions.KillPrefixInsideLayout").size() - 1) {
	    			lines = lines + "\n";
	    		}
	    	}
	    	
	    	
	    	
	    	// With no deaths, kd equals kills, so 5 kills and 0 deaths show 5. Otherwise the
	    	// division is done in double, so 10 kills and 4 deaths give 2.5 before rounding to two
	    	// places.
	    	double kd = 0d;
		    double Deaths = killerdeaths;
		    int streak = stats.getInt("stats." + p.getName() + ".streak");
		    
		    if (Deaths == 0) {
		        kd = killerkills;
		    } else if (Deaths != 0) {
		        kd = killerkills / Deaths;
		    }
		    
	    	
	    	 TextComponent mainComponent = new TextComponent(killprefix);
	    	    mainComponent.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(lines.replaceAll("&", "§").replaceAll("%user%", p.getName()).replaceAll("%kills%", m.addCommas(killerkills))
	    	    		.replaceAll("%deaths%", m.addCommas(killerdeaths)).replaceAll("%kd%", m.roundTwoDecimals(kd) + "").replaceAll("%streak%", m.addCommas(streak))).create()));
	    	    // Clicking the prefix makes the reader run /stats for the speaker.
	    	    mainComponent.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/stats " + p.getName()));
	    	    
	    	    // The §r stops the prefix colours from running into the display name and the raw
	    	    // message.
	    	    TextComponent subComponent = new TextComponent(" §r" + e.getPlayer().getDisplayName() + " " + e.getMessage());
	    	    // The normal chat line is dropped, and the event's recipient set and format are
	    	    // ignored in favour of sending the two components to every online player.
	    	    e.setCancelled(true);
	    	    for (Player pl : Bukkit.getOnlinePlayers()) {
	    	    	pl.spigot().sendMessage(mainComponent, subComponent);
	    	    }
		}
	}
	
	@EventHandler
	public void onEntityDamage(EntityDamageByEntityEvent e) {
		// A cancelled hit neither tags anyone nor changes the last hitter.
		if (e.isCancelled()) return;
		Methods m = new Methods();
		if (StatsSB.getInstance().getConfig().getBoolean("CombatTags.enabled")) {
		TagHandler t = new TagHandler();
		  // In melee, both players are tagged for CombatTags.TagTime and the damager becomes the
		  // victim's last hitter, unless either player is in creative.
		  if (e.getDamager() instanceof Player && e.getEntity() instanceof Player) {
		    Player p = (Player)e.getEntity();
		    Player d = (Player)e.getDamager();
		    
		    if (p.getGameMode() == GameMode.CREATIVE) return;
		    
		    if (d.getGameMode() == GameMode.CREATIVE) return;
		   
		    t.addTimer(d, StatsSB.getInstance().getConfig().getInt("CombatTags.TagTime"));
		    t.addTimer(p, StatsSB.getInstance().getConfig().getInt("CombatTags.TagTime"));
		    m.updateLastHit(p, d);
		  }
		  
		  // For arrows, the shooter must be a player and the victim a non-creative player. The
		  // shooter's own game mode is not checked, unlike in melee.
		  if (e.getDamager() instanceof Arrow) {
			  Arrow a = (Arrow)e.getDamager();
			  if (!(e.getEntity() instanceof Player)) {
				  return;
			  }
			  Player p = (Player)e.getEntity();
			  if (!(a.getShooter() instanceof Player )) {
				  return;
			  }
			  if (p.getGameMode() == GameMode.CREATIVE) return;
			  Player d = (Player) a.getShooter();
			  t.addTimer(d, StatsSB.getInstance().getConfig().getInt("CombatTags.TagTime"));
			  t.addTimer(p, StatsSB.getInstance().getConfig().getInt("CombatTags.TagTime"));
			  m.updateLastHit(p, d);
		  }
		}
}
	
	
}
