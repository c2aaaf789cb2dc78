/*
 * Listens for players leaving the server and cancels their pending teleport through
 * TeleportManager's silent variant, which takes no reason message.
 */
package de.solvono.mwarps.listener;

import de.solvono.mwarps.teleport.TeleportManager;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerQuitListener implements Listener {

    private final TeleportManager teleportManager;

    public PlayerQuitListener(TeleportManager teleportManager) {
        this.teleportManager = teleportManager;
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        teleportManager.cancelTeleportSilently(event.getPlayer());
    }
}
