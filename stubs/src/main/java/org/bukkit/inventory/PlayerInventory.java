// Stand-in for the Bukkit/Spigot API (stubs/): only the members StatsSB and bStats call.
package org.bukkit.inventory;

/** The storage slots, and the four armour slots: 0 helmet, 1 chestplate, 2 leggings, 3 boots. */
public class PlayerInventory extends Inventory {
    public final ItemStack[] armour = new ItemStack[4];

    public ItemStack getHelmet() {
        return armour[0];
    }

    public void setHelmet(ItemStack item) {
        armour[0] = item;
    }

    public ItemStack getChestplate() {
        return armour[1];
    }

    public void setChestplate(ItemStack item) {
        armour[1] = item;
    }

    public ItemStack getLeggings() {
        return armour[2];
    }

    public void setLeggings(ItemStack item) {
        armour[2] = item;
    }

    public ItemStack getBoots() {
        return armour[3];
    }

    public void setBoots(ItemStack item) {
        armour[3] = item;
    }
}
