/*
 * Runs combat tags keyed by player UUID: a hit starts or refreshes a countdown task that runs once
 * a second, and a player still tagged when dropInventory is called loses every item at their
 * location. A tagList entry marks a tagged player, its Boolean set true to tell the running task
 * to restart; tagTime holds the remaining count as text. Removing the tagList entry makes the task
 * cancel on its next run.
 */
package welrovia.statssb.utils;

import java.util.HashMap;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

import welrovia.statssb.StatsSB;

public class TagHandler {
	public static  HashMap<UUID, Boolean> tagList = new HashMap<>();
	public static HashMap<UUID, String> tagTime = new HashMap<>();
	
	/**
	 * An already tagged player only gets the restart flag, so no second task starts; a new tag may
	 * strip flight, sends the entered message, then starts the timer.
	 */
	public void addTimer(Player p, int length) {
		if(tagList.containsKey(p.getUniqueId())) {
			tagList.put(p.getUniqueId(), true);
		}
		else {
			if(StatsSB.getInstance().getConfig().getBoolean("CombatTags.DisableFlight")) {
				if(p.isFlying()) {
					p.setFlying(false);
				}
				p.setAllowFlight(false);
			}
			p.sendMessage(StatsSB.getInstance().getConfig().getString("CombatTags.EnteredCombatMessage").replaceAll("&", "§").replaceAll("%player%", p.getName()));
			tagList.put(p.getUniqueId(), false);
			tagTimer(p, length);
		}
	}
	/**
	 * Dropping the entry ends the countdown task on its next run.
	 */
	public void removeTimer(Player p) {
		p.sendMessage(StatsSB.getInstance().getConfig().getString("CombatTags.LeftCombatMessage").replaceAll("&", "§").replaceAll("%player%", p.getName()));
		tagList.remove(p.getUniqueId());
	}
	public void tagTimer(final Player p, final int length) {
		final int time = StatsSB.getInstance().getConfig().getInt("CombatTags.TagTime");
		
		new BukkitRunnable() {
			int timeLeft = length;
			
			@Override
			public void run() {
				if(!tagList.containsKey(p.getUniqueId())) {
					cancel();
					return;
				}
				else {
					if(!p.isOnline()) {
						tagList.remove(p.getUniqueId());
						cancel();
						return;
					}
				}
				// A new hit while tagged restarts the countdown
				if(tagList.get(p.getUniqueId())) {
					// With TagTime 10 this run stores 11 and the decrement leaves 10; later runs
					// store 10 down to 0, so the tag ends eleven seconds after the last hit.
					timeLeft = time + 1;
					tagList.put(p.getUniqueId(), false);
				}
				tagTime.put(p.getUniqueId(), String.valueOf(timeLeft));
				if(timeLeft == 0) {
					p.sendMessage(StatsSB.getInstance().getConfig().getString("CombatTags.LeftCombatMessage").replaceAll("&", "§").replaceAll("%player%", p.getName()));
					tagList.remove(p.getUniqueId());
					tagTime.remove(p.getUniqueId());
					// Flight is restored only for holders of essentials.fly, whatever the flight
					// state was before the tag.
					if(p.hasPermission("essentials.fly")) {
						p.setAllowFlight(true);
					}
					if(StatsSB.getInstance().lastHit.containsKey(p)) {
						StatsSB.getInstance().lastHit.remove(p);
					}
					cancel();
				}
				else {
					--timeLeft;
				}
			}
		}.runTaskTimer(StatsSB.getInstance(), 0, 20);
	}

	
	
	@SuppressWarnings("deprecation")
	public void dropInventory(Player p) {
		//Only players still combat tagged lose their items
		if(tagList.containsKey(p.getUniqueId())) {
			tagList.remove(p.getUniqueId());
			tagTime.remove(p.getUniqueId());
			//Drop their items at their location
			Location loc = p.getLocation().clone();
			Inventory inv = p.getInventory();
			
			if(p.getInventory().getHelmet() != null) {
				loc.getWorld().dropItemNaturally(loc, p.getInventory().getHelmet());
				p.getInventory().setHelmet(null);
			}
			if(p.getInventory().getChestplate() != null) {
				loc.getWorld().dropItemNaturally(loc, p.getInventory().getChestplate());
				p.getInventory().setChestplate(null);
			}
			if(p.getInventory().getLeggings() != null) {
				loc.getWorld().dropItemNaturally(loc, p.getInventory().getLeggings());
				p.getInventory().setLeggings(null);
			}
			if(p.getInventory().getBoots() != null) {
				loc.getWorld().dropItemNaturally(loc, p.getInventory().getBoots());
				p.getInventory().setBoots(null);
			}
			// Every item left, spare armour included; the worn slots are already empty here, so
			// worn armour is not dropped twice where the contents hold the armour slots too.
			for(ItemStack item : inv.getContents()) {
				if(item != null) {
					loc.getWorld().dropItemNaturally(loc, item.clone());
				}
			}
			// Clones were dropped, so clearing afterwards leaves nothing both on the ground and
			// still held.
			p.getInventory().clear();
			//Tell everyone online why the player died
			for(Player pl : Bukkit.getOnlinePlayers()) {
				pl.sendMessage(StatsSB.getInstance().getConfig().getString("CombatTags.KilledBecauseOffline").replaceAll("&", "§").replaceAll("%player%", p.getName()));
			}
		}
	}
}
