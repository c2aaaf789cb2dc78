/*
 * Holds the state of one delayed warp for a player: where they stood when it began, the warp name,
 * and the two scheduled tasks that drive it, so both can be stopped together or only the
 * countdown.
 */
package de.solvono.mwarps.teleport;

import org.bukkit.Location;
import org.bukkit.scheduler.BukkitTask;

public class PendingTeleport {
    private final Location startLocation;
    private final String warpName;
    private final BukkitTask teleportTask;
    private final BukkitTask countdownTask;

    public PendingTeleport(Location startLocation, String warpName, BukkitTask teleportTask, BukkitTask countdownTask) {
        // Cloned here and again in the getter, so later changes to the caller's Location object
        // cannot alter the recorded start point.
        this.startLocation = startLocation.clone();
        this.warpName = warpName;
        this.teleportTask = teleportTask;
        this.countdownTask = countdownTask;
    }

    public Location getStartLocation() {
        return startLocation.clone();
    }

    public String getWarpName() {
        return warpName;
    }

    public BukkitTask getTeleportTask() {
        return teleportTask;
    }

    public BukkitTask getCountdownTask() {
        return countdownTask;
    }

    public void cancel() {
        teleportTask.cancel();
        if (countdownTask != null) {
            countdownTask.cancel();
        }
    }

    public void cancelCountdown() {
        if (countdownTask != null) {
            countdownTask.cancel();
        }
    }
}
