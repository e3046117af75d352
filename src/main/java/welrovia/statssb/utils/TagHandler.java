package welrovia.statssb.utils;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

import welrovia.statssb.StatsSB;

public class TagHandler {
	/**
	 * true means p was hit again since the timer last ran, and the timer then restarts the
	 * countdown.
	 */
	public static  HashMap<UUID, Boolean> tagList = new HashMap<>();
	public static HashMap<UUID, String> tagTime = new HashMap<>();
	
	public void addTimer(Player p, int length) {
		// If p is already tagged, flag the hit for the running timer instead of starting a second
		// one.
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
	public void removeTimer(Player p) {
		p.sendMessage(StatsSB.getInstance().getConfig().getString("CombatTags.LeftCombatMessage").replaceAll("&", "§").replaceAll("%player%", p.getName()));
		// A running timer cancels itself on its next run once the entry is gone.
		tagList.remove(p.getUniqueId());
	}
	public void tagTimer(final Player p, final int length) {
		final int time = StatsSB.getInstance().getConfig().getInt("CombatTags.TagTime");
		
		new Methods();
		
		// Runs every 20 ticks, starting at once; with length 10 it shows 10 down to 0 and ends
		// after 10 seconds.
		new BukkitRunnable() {
			int timeLeft = length;
			
			@Override
			public void run() {
				// Each run first checks that the tag still exists and that the player is online.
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
					// With TagTime 10, the countdown shows 11 and ends 11 seconds after the new
					// hit.
					timeLeft = time + 1;
					tagList.put(p.getUniqueId(), false);
				}
				tagTime.put(p.getUniqueId(), String.valueOf(timeLeft));
				// At 0 the tag ends: the leave message is sent, flight returns only with
				// essentials.fly, and p's last-hitter record is cleared.
				if(timeLeft == 0) {
					p.sendMessage(StatsSB.getInstance().getConfig().getString("CombatTags.LeftCombatMessage").replaceAll("&", "§").replaceAll("%player%", p.getName()));
					tagList.remove(p.getUniqueId());
					tagTime.remove(p.getUniqueId());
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

	
	
	/**
	 * Acts only on players still tagged, and clears their tag and shown time before dropping
	 * anything.
	 */
	@SuppressWarnings("deprecation")
	public void dropInventory(Player p) {
		//Only players still combat tagged lose their items
		if(tagList.containsKey(p.getUniqueId())) {
			// With the entry gone, the running timer cancels on its next run.
			tagList.remove(p.getUniqueId());
			tagTime.remove(p.getUniqueId());
			//Drop their items at their location
			Location loc = p.getLocation().clone();
			Inventory inv = p.getInventory();
			
			// Armor types are skipped in the contents loop below, and the four worn slots are
			// dropped separately.
			Set<Material> HELMETS = EnumSet.of(Material.LEATHER_HELMET, Material.CHAINMAIL_HELMET, Material.IRON_HELMET, Material.GOLD_HELMET, Material.DIAMOND_HELMET);
			Set<Material> CHESTPLATES = EnumSet.of(Material.LEATHER_CHESTPLATE, Material.CHAINMAIL_CHESTPLATE, Material.IRON_CHESTPLATE, Material.GOLD_CHESTPLATE, Material.DIAMOND_CHESTPLATE);
			Set<Material> LEGGINGS = EnumSet.of(Material.LEATHER_LEGGINGS, Material.CHAINMAIL_LEGGINGS, Material.IRON_LEGGINGS, Material.GOLD_LEGGINGS, Material.DIAMOND_LEGGINGS);
			Set<Material> BOOTS = EnumSet.of(Material.LEATHER_BOOTS, Material.CHAINMAIL_BOOTS, Material.IRON_BOOTS, Material.GOLD_BOOTS, Material.DIAMOND_BOOTS);
			for(ItemStack item : inv.getContents()) {
				if(item != null) {
					if(!HELMETS.contains(item.getType()) &&
							!CHESTPLATES.contains(item.getType()) &&
							!LEGGINGS.contains(item.getType()) &&
							!BOOTS.contains(item.getType())) {
						//Armor pieces are dropped separately below
						loc.getWorld().dropItemNaturally(loc, item.clone());
					}
				}
			}
			if(p.getInventory().getHelmet() != null) {
				// Drops the worn item itself, then empties the slot.
				loc.getWorld().dropItemNaturally(loc, (p.getInventory().getHelmet()));
				p.getInventory().setHelmet(null);
			}
			if(p.getInventory().getChestplate() != null) {
				loc.getWorld().dropItemNaturally(loc, (p.getInventory().getChestplate()));
				p.getInventory().setChestplate(null);
			}
			if(p.getInventory().getLeggings() != null) {
				loc.getWorld().dropItemNaturally(loc, (p.getInventory().getLeggings()));
				p.getInventory().setLeggings(null);
			}
			if(p.getInventory().getBoots() != null) {
				loc.getWorld().dropItemNaturally(loc, (p.getInventory().getBoots()));
				p.getInventory().setBoots(null);
			}
			// Cleared after dropping, so the player keeps none of what was dropped.
			p.getInventory().clear();
			//Tell everyone online why the player died
			for(Player pl : Bukkit.getOnlinePlayers()) {
				pl.sendMessage(StatsSB.getInstance().getConfig().getString("CombatTags.KilledBecauseOffline").replaceAll("&", "§").replaceAll("%player%", p.getName()));
			}
		}
	}
}
