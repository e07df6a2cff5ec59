// Stand-in for Bukkit's InventoryInteractEvent.
package org.bukkit.event.inventory;

import org.bukkit.inventory.Inventory;

/**
 * Cancellation is a plain flag, not Bukkit's Result.
 */
public class InventoryInteractEvent {

    private final Inventory inventory;
    private boolean cancelled;

    public InventoryInteractEvent(Inventory inventory) {
        this.inventory = inventory;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
