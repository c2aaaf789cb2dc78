/*
 * Handles clicks and drags in the warp menu, recognised by its WarpGui holder. Every such event is
 * cancelled so menu items cannot be taken or moved. A clicked item's action tag is checked before
 * its warp tag. Actions page or close the menu, while a warp click re-checks that the warp exists
 * and may be used before closing the menu and passing the request to TeleportManager.
 */
package de.solvono.mwarps.listener;

import de.solvono.mwarps.gui.WarpGui;
import de.solvono.mwarps.gui.WarpGuiManager;
import de.solvono.mwarps.teleport.TeleportManager;
import de.solvono.mwarps.util.MessageFormatter;
import de.solvono.mwarps.warp.Warp;
import de.solvono.mwarps.warp.WarpAccess;
import de.solvono.mwarps.warp.WarpManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class WarpGuiListener implements Listener {

    private final WarpGuiManager warpGuiManager;
    private final WarpManager warpManager;
    private final TeleportManager teleportManager;

    public WarpGuiListener(WarpGuiManager warpGuiManager, WarpManager warpManager, TeleportManager teleportManager) {
        this.warpGuiManager = warpGuiManager;
        this.warpManager = warpManager;
        this.teleportManager = teleportManager;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getInventory().getHolder() instanceof WarpGui gui)) {
            return;
        }

        // Cancelled before the player check, so clicks by any non-player entity also move nothing.
        event.setCancelled(true);

        if (!(event.getWhoClicked() instanceof Player player)) {
            return;
        }

        ItemStack item = event.getCurrentItem();
        // Clicks on empty slots carry no item and do nothing further.
        if (item == null || item.getType().isAir()) {
            return;
        }

        ItemMeta meta = item.getItemMeta();
        if (meta == null) {
            return;
        }

        String action = meta.getPersistentDataContainer().get(warpGuiManager.getActionKey(), PersistentDataType.STRING);
        if (action != null) {
            handleAction(player, gui, action);
            return;
        }

        String warpId = meta.getPersistentDataContainer().get(warpGuiManager.getWarpIdKey(), PersistentDataType.STRING);
        if (warpId == null) {
            return;
        }

        // Looked up again by name because the warp may have been removed since the menu was built.
        Warp warp = warpManager.getWarp(warpId);

        if (warp == null) {
            player.sendMessage(MessageFormatter.parse("<red>Dieser Warp existiert nicht mehr."));
            player.closeInventory();
            return;
        }

        // The menu only filtered by visibility; use permission is checked separately at click
        // time.
        if (!WarpAccess.canUse(player, warp)) {
            player.sendMessage(MessageFormatter.parse("<red>Du hast keine Berechtigung für diesen Warp."));
            player.closeInventory();
            return;
        }

        player.closeInventory();
        teleportManager.requestTeleport(player, warp);
    }

    @EventHandler
    public void onInventoryDrag(InventoryDragEvent event) {
        // Drags are a separate event from clicks and are cancelled too, so items cannot be spread
        // into menu slots.
        if (!(event.getInventory().getHolder() instanceof WarpGui)) {
            return;
        }

        event.setCancelled(true);
    }

    /**
     * Pages step relative to the holder's page; open clamps the result, so a stale button cannot
     * reach an invalid page.
     */
    private void handleAction(Player player, WarpGui gui, String action) {
        if (action.equals(warpGuiManager.getPreviousAction())) {
            warpGuiManager.open(player, gui.getPage() - 1);
            return;
        }

        if (action.equals(warpGuiManager.getNextAction())) {
            warpGuiManager.open(player, gui.getPage() + 1);
            return;
        }

        if (action.equals(warpGuiManager.getCloseAction())) {
            player.closeInventory();
        }
    }
}
