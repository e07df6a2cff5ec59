// Stand-in for Bukkit's Player: prints what the player sees.
package org.bukkit.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;

public class Player implements OfflinePlayer, CommandSender {

    private final String name;
    private final UUID id;
    public boolean op;
    public final Map<String, Boolean> permissions = new HashMap<>();
    public Player killer;
    public Inventory openInventory;

    public Player(String name, UUID id) {
        this.name = name;
        this.id = id;
    }

    @Override
    public UUID getUniqueId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isOnline() {
        return Bukkit.getOnlinePlayers().contains(this);
    }

    @Override
    public void sendMessage(String message) {
        Bukkit.getServer().print(name + " sees: " + message);
    }

    public boolean hasPermission(String permission) {
        // Ops get every permission not set explicitly; Bukkit withholds from ops those whose
        // default is false.
        return permissions.getOrDefault(permission, op || Bukkit.getServer().isDefaultPermission(permission));
    }

    public void openInventory(Inventory inventory) {
        openInventory = inventory;
        Bukkit.getServer().print(name + " opens " + inventory);
    }

    public void closeInventory() {
        Bukkit.getServer().print(name + " closes " + openInventory.getTitle());
        openInventory = null;
    }

    public Player getKiller() {
        return killer;
    }
}
