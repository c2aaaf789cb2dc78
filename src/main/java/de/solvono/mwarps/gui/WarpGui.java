/*
 * Inventory holder for the warp menu: it creates its inventory with itself as the holder, so click
 * handlers can recognise the menu by its holder and read the page it shows.
 */
package de.solvono.mwarps.gui;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.jetbrains.annotations.NotNull;

public class WarpGui implements InventoryHolder {

    private final Inventory inventory;
    /**
     * Zero-based index of the page this inventory displays.
     */
    private final int page;

    public WarpGui(Component title, int size, int page) {
        this.page = page;
        this.inventory = Bukkit.createInventory(this, size, title);
    }

    public int getPage() {
        return page;
    }

    @NotNull
    public Inventory getInventory() {
        return inventory;
    }
}
