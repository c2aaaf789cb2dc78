/*
 * Cancels a pending teleport once the player's destination leaves the block, or the world, where
 * the teleport started, unless teleport.cancel-on-move is false. The start location comes from the
 * PendingTeleport that TeleportManager holds for the player.
 */
package de.solvono.mwarps.listener;

import de.solvono.mwarps.MWarps;
import de.solvono.mwarps.teleport.PendingTeleport;
import de.solvono.mwarps.teleport.TeleportManager;

import java.util.Objects;

import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

public class PlayerMoveListener implements Listener {

    private final MWarps plugin;
    private final TeleportManager teleportManager;

    public PlayerMoveListener(MWarps plugin, TeleportManager teleportManager) {
        this.plugin = plugin;
        this.teleportManager = teleportManager;
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPlayerMove(PlayerMoveEvent event) {
        if (!plugin.getConfig().getBoolean("teleport.cancel-on-move", true)) {
            return;
        }

        PendingTeleport pendingTeleport = teleportManager.getPendingTeleport(event.getPlayer());
        // The lookup returns null when nothing is pending, which ends most move events here.
        if (pendingTeleport == null) {
            return;
        }

        // Only a change of block counts, so turning the head or small steps inside the start
        // block keep the teleport.
        Location start = pendingTeleport.getStartLocation();
        // The destination is compared, not the origin. Block coordinates are floored, so a move
        // from 0,64,0 to 0.9,64.5,0.1 keeps the teleport. Moving to 2,64,0, or to the same block
        // in another world, cancels it.
        Location to = event.getTo();
        if (Objects.equals(start.getWorld(), to.getWorld())
                && start.getBlockX() == to.getBlockX()
                && start.getBlockY() == to.getBlockY()
                && start.getBlockZ() == to.getBlockZ()) {
            return;
        }

        teleportManager.cancelTeleport(event.getPlayer(), "Du hast dich bewegt.");
    }
}
