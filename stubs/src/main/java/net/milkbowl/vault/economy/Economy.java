/*
 * Stand-in for Vault's Economy: balances kept in memory by player UUID, 0 until set. A withdrawal
 * larger than the balance fails and takes nothing.
 */
package net.milkbowl.vault.economy;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;

public class Economy {
    private final Map<UUID, Double> balances = new HashMap<>();

    public double getBalance(Player player) {
        Double balance = balances.get(player.getUniqueId());
        return balance == null ? 0 : balance;
    }

    public void setBalance(Player player, double amount) {
        balances.put(player.getUniqueId(), amount);
    }

    public EconomyResponse withdrawPlayer(Player player, double amount) {
        double balance = getBalance(player);
        if (amount > balance) {
            return new EconomyResponse(false, "Insufficient funds: the balance is " + balance);
        }
        setBalance(player, balance - amount);
        return new EconomyResponse(true, null);
    }
}
