/*
 * Cancels a player's pending teleport, giving a damage reason, whenever the player takes damage
 * and teleport.cancel-on-damage is not false.
 */
package de.solvono.mwarps.listener;

import de.solvono.mwarps.MWarps;
import de.solvono.mwarps.teleport.TeleportManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;

public class PlayerDamageListener implements Listener {

    private final MWarps plugin;
    private final TeleportManager teleportManager;

    public PlayerDamageListener(MWarps plugin, TeleportManager teleportManager) {
        this.plugin = plugin;
        this.teleportManager = teleportManager;
    }

    /**
     * MONITOR with ignoreCancelled means damage that another listener cancelled does not end the
     * teleport.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onEntityDamage(EntityDamageEvent event) {
        if (!(event.getEntity() instanceof Player player)) {
            return;
        }

        // The setting is read on every event, so a config reload applies at once. A missing key
        // counts as true.
        if (!plugin.getConfig().getBoolean("teleport.cancel-on-damage", true)) {
            return;
        }

        teleportManager.cancelTeleport(player, "Du hast Schaden erhalten.");
    }
}
