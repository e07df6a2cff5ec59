// Stand-in for Bukkit's InventoryClickEvent.
package org.bukkit.event.inventory;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryInteractEvent {

    private final CommandSender whoClicked;
    private final int rawSlot;

    public InventoryClickEvent(Inventory inventory, CommandSender whoClicked, int rawSlot) {
        super(inventory);
        this.whoClicked = whoClicked;
        this.rawSlot = rawSlot;
    }

    public CommandSender getWhoClicked() {
        return whoClicked;
    }

    public int getRawSlot() {
        return rawSlot;
    }

    public ItemStack getCurrentItem() {
        // Slots past this inventory throw; Bukkit reads the player's inventory there.
        return getInventory().getItem(rawSlot);
    }
}
