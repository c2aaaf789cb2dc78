// Stand-in of the Paper server API: only what MWarps, its console server and its tests call.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Returns the inventory, clicker and item fixed at construction, where Paper reads them from the
 * inventory view.
 */
public class InventoryClickEvent extends Event implements Cancellable {

    private final Inventory inventory;
    private final HumanEntity whoClicked;
    private final ItemStack currentItem;

    public InventoryClickEvent(Inventory inventory, HumanEntity whoClicked, ItemStack currentItem) {
        this.inventory = inventory;
        this.whoClicked = whoClicked;
        this.currentItem = currentItem;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public HumanEntity getWhoClicked() {
        return whoClicked;
    }

    public ItemStack getCurrentItem() {
        return currentItem;
    }
}
