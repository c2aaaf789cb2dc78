// Stand-in of the Paper server API: only what MWarps, its console server and its tests call.
package org.bukkit.inventory;

public interface InventoryHolder {

    Inventory getInventory();
}
