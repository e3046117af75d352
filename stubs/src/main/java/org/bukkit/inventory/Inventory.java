// Stand-in for the Bukkit/Spigot API (stubs/): only the members StatsSB and bStats call.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

public class Inventory {
    public final List<ItemStack> items = new ArrayList<>();

    public ItemStack[] getContents() {
        return items.toArray(new ItemStack[0]);
    }

    public void clear() {
        items.clear();
    }
}
