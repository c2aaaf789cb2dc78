// Stand-in of the Paper server API: only what MWarps, its console server and its tests call.
package org.bukkit.inventory.meta;

import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.persistence.PersistentDataContainer;

public class ItemMeta {

    private Component displayName;
    private List<Component> lore = List.of();
    private final PersistentDataContainer container = new PersistentDataContainer();

    public Component displayName() {
        return displayName;
    }

    public void displayName(Component displayName) {
        this.displayName = displayName;
    }

    /**
     * A null list throws here, while Paper's lore(null) removes the lore.
     */
    public void lore(List<Component> lore) {
        this.lore = List.copyOf(lore);
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return container;
    }

    public ItemMeta copy() {
        ItemMeta copy = new ItemMeta();
        copy.displayName = displayName;
        copy.lore = lore;
        container.copyTo(copy.container);
        return copy;
    }
}
