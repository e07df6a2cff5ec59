// Stand-in for Bukkit's InventoryDragEvent.
package org.bukkit.event.inventory;

import org.bukkit.inventory.Inventory;

/**
 * Takes only an inventory.
 */
public class InventoryDragEvent extends InventoryInteractEvent {

    public InventoryDragEvent(Inventory inventory) {
        super(inventory);
    }
}
