// Stand-in of the Paper server API: only what MWarps, its console server and its tests call.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

/**
 * Runs tasks on server ticks. A task never runs in the tick that scheduled it.
 */
public class BukkitScheduler {

    private final List<BukkitTask> tasks = new ArrayList<>();
    private long currentTick;

    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return runTaskTimer(plugin, task, 0L, 0L);
    }

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return runTaskTimer(plugin, task, delay, 0L);
    }

    /**
     * A period of 0 or less runs the task once.
     */
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        BukkitTask bukkitTask = new BukkitTask(task, currentTick + Math.max(1L, delay), period);
        tasks.add(bukkitTask);
        return bukkitTask;
    }

    public void tick() {
        currentTick++;
        for (BukkitTask task : List.copyOf(tasks)) {
            if (!task.isCancelled() && task.nextTick <= currentTick) {
                task.runnable.run();
                task.nextTick += task.period;
            }
            if (task.isCancelled() || task.period <= 0 && task.nextTick <= currentTick) {
                tasks.remove(task);
            }
        }
    }
}
