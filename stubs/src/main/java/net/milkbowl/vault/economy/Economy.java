// Stand-in for Vault's Economy (stubs/): the balance that the console's money line sets.
package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

public interface Economy {
    double getBalance(OfflinePlayer player);
}
