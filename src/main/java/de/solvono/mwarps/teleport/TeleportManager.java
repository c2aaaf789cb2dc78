/*
 * Runs warp teleports for players. requestTeleport checks for an existing pending teleport, an
 * unavailable target world and the cooldown, then either teleports at once or schedules a
 * per-second countdown timer plus a delayed teleport task, recorded per player UUID in
 * pendingTeleports. performTeleport moves the player asynchronously and, back on the main thread,
 * starts the cooldown and plays the success effects. The cancel methods remove map entries and
 * stop their tasks, for one player, for all players, or for warps in a given world. Cooldowns are
 * stored as absolute end times, and bad sound or particle settings are logged once per config path
 * until reset.
 */
package de.solvono.mwarps.teleport;

import de.solvono.mwarps.util.MessageFormatter;
import de.solvono.mwarps.warp.Warp;
import de.solvono.mwarps.warp.WarpManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.kyori.adventure.key.InvalidKeyException;
import net.kyori.adventure.key.Key;
import net.kyori.adventure.sound.Sound;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public class TeleportManager {
    private final JavaPlugin plugin;
    private final WarpManager warpManager;
    /**
     * At most one entry per player: requestTeleport refuses a second request, and an entry lives
     * from scheduling until the teleport task fires or a cancel method removes it.
     */
    private final Map<UUID, PendingTeleport> pendingTeleports;
    /**
     * Cooldown end times in epoch milliseconds; expired entries are removed lazily by
     * getRemainingCooldown.
     */
    private final Map<UUID, Long> cooldowns;
    /**
     * Config paths already warned about, so each bad setting is logged once; both sets are cleared
     * on reload and shutdown.
     */
    private final Set<String> warnedSounds;
    private final Set<String> warnedParticles;

    public TeleportManager(JavaPlugin plugin, WarpManager warpManager) {
        this.plugin = plugin;
        this.warpManager = warpManager;
        this.pendingTeleports = new HashMap<>();
        this.cooldowns = new HashMap<>();
        this.warnedSounds = new HashSet<>();
        this.warnedParticles = new HashSet<>();
    }

    /**
     * Checks run in order: pending teleport, unavailable world, cooldown; the first failing check
     * messages the player and stops. A delay bypass permission or a delay of 0 teleports
     * immediately without effects or countdown.
     */
    public void requestTeleport(Player player, Warp warp) {
        if (hasPendingTeleport(player)) {
            player.sendMessage(MessageFormatter.parse("<red>Du wartest bereits auf einen Teleport."));
            return;
        }

        // Only a pre-check; performTeleport resolves the location again when the teleport really
        // runs, since the world can change during the delay.
        if (resolveTargetLocation(warp) == null) {
            player.sendMessage(MessageFormatter.parse("<red>Die Welt dieses Warps ist momentan nicht verfügbar."));
            return;
        }

        if (!player.hasPermission("mwarps.bypass.cooldown")) {
            long remainingCooldown = getRemainingCooldown(player);
            if (remainingCooldown > 0) {
                player.sendMessage(MessageFormatter.parse("<red>Du musst noch <yellow>" + remainingCooldown + " Sekunden <red>warten."));
                return;
            }
        }

        int delaySeconds = player.hasPermission("mwarps.bypass.delay") ? 0 : getTeleportDelay(warp);
        if (delaySeconds <= 0) {
            performTeleport(player, warp);
            return;
        }

        UUID playerId = player.getUniqueId();
        String warpName = warp.getName();
        player.sendMessage(MessageFormatter.parse("<yellow>Teleportation zu <gold>" + warp.getDisplayName()
                + " <yellow>in <gold>" + delaySeconds + " Sekunden<yellow>."));
        playConfiguredSound(player, "teleport.effects.sounds.start", "minecraft:block.note_block.pling");
        spawnConfiguredParticle(player.getLocation(), "teleport.effects.particles.start", Particle.PORTAL);

        // The timer first runs after 20 ticks; with a 3-second delay it decrements to 2 and 1,
        // playing a countdown sound each time, and its third run reaches 0 and plays nothing.
        AtomicInteger remaining = new AtomicInteger(delaySeconds);
        BukkitTask countdownTask = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            int seconds = remaining.decrementAndGet();
            if (seconds <= 0 || !player.isOnline()) {
                return;
            }

            playConfiguredSound(player, "teleport.effects.sounds.countdown", "minecraft:block.note_block.hat");
        }, 20L, 20L);

        // A missing entry means the teleport was already cancelled, so nothing happens; the warp
        // is then fetched again by name so deletion or edits during the delay are seen.
        BukkitTask teleportTask = Bukkit.getScheduler().runTaskLater(plugin, () -> {
            PendingTeleport pendingTeleport = pendingTeleports.remove(playerId);
            if (pendingTeleport == null) {
                return;
            }

            pendingTeleport.cancelCountdown();

            if (!player.isOnline() || player.isDead()) {
                return;
            }

            Warp currentWarp = warpManager.getWarp(pendingTeleport.getWarpName());
            if (currentWarp == null) {
                player.sendMessage(MessageFormatter.parse("<red>Der Warp existiert nicht mehr."));
                return;
            }

            performTeleport(player, currentWarp);
        }, delaySeconds * 20L);

        // The teleport task fires at least 20 ticks after scheduling, so this entry is in place
        // before it looks it up.
        pendingTeleports.put(playerId, new PendingTeleport(player.getLocation(), warpName, teleportTask, countdownTask));
    }

    /**
     * Resolves the location again, then hands the teleportAsync result to runTask so the messages,
     * cooldown and effects happen on the main server thread.
     */
    private void performTeleport(Player player, Warp warp) {
        Location targetLocation = resolveTargetLocation(warp);
        if (targetLocation == null) {
            player.sendMessage(MessageFormatter.parse("<red>Die Welt dieses Warps ist momentan nicht verfügbar."));
            return;
        }

        player.teleportAsync(targetLocation).thenAccept(success -> Bukkit.getScheduler().runTask(plugin, () -> {
            if (!player.isOnline()) {
                return;
            }

            if (!success) {
                player.sendMessage(MessageFormatter.parse("<red>Teleportation fehlgeschlagen."));
                return;
            }

            // The cooldown starts only after a successful teleport, so a failed attempt does not
            // block the player.
            if (!player.hasPermission("mwarps.bypass.cooldown")) {
                startCooldown(player, warp);
            }

            playConfiguredSound(player, "teleport.effects.sounds.success", "minecraft:entity.enderman.teleport");
            spawnConfiguredParticle(player.getLocation(), "teleport.effects.particles.success", Particle.END_ROD);
            player.sendMessage(MessageFormatter.parse("<green>Du wurdest zu <gold>" + warp.getDisplayName()
                    + " <green>teleportiert."));
        })).exceptionally(throwable -> {
            Bukkit.getScheduler().runTask(plugin, () -> {
                if (player.isOnline()) {
                    player.sendMessage(MessageFormatter.parse("<red>Teleportation fehlgeschlagen."));
                }
            });
            plugin.getLogger().warning("Teleport zu Warp '" + warp.getName() + "' ist fehlgeschlagen: " + throwable.getMessage());
            return null;
        });
    }

    // Looks the world up again by name so the currently loaded world instance is used.
    private Location resolveTargetLocation(Warp warp) {
        // Returns null when the stored world reference is missing or no world of that name is
        // currently loaded; coordinates, yaw and pitch are copied unchanged.
        Location storedLocation = warp.getLocation();
        World storedWorld = storedLocation.getWorld();
        if (storedWorld == null) {
            return null;
        }

        World currentWorld = Bukkit.getWorld(storedWorld.getName());
        if (currentWorld == null) {
            return null;
        }

        return new Location(
                currentWorld,
                storedLocation.getX(),
                storedLocation.getY(),
                storedLocation.getZ(),
                storedLocation.getYaw(),
                storedLocation.getPitch()
        );
    }

    /**
     * Does nothing, and sends no message, when no teleport is pending.
     */
    public void cancelTeleport(Player player, String reason) {
        PendingTeleport pendingTeleport = pendingTeleports.remove(player.getUniqueId());
        if (pendingTeleport == null) {
            return;
        }

        pendingTeleport.cancel();
        player.sendMessage(MessageFormatter.parse("<red>Teleportation abgebrochen: <gray>" + reason));
    }

    /**
     * Same as cancelTeleport but without notifying the player.
     */
    public void cancelTeleportSilently(Player player) {
        PendingTeleport pendingTeleport = pendingTeleports.remove(player.getUniqueId());
        if (pendingTeleport == null) {
            return;
        }

        pendingTeleport.cancel();
    }

    /**
     * Uses the iterator's remove so entries can be dropped while looping; a null or blank reason
     * cancels without messaging anyone.
     */
    public void cancelAllPendingTeleports(String reason) {
        Iterator<Map.Entry<UUID, PendingTeleport>> iterator = pendingTeleports.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, PendingTeleport> entry = iterator.next();
            entry.getValue().cancel();

            Player player = Bukkit.getPlayer(entry.getKey());
            if (player != null && player.isOnline() && reason != null && !reason.isBlank()) {
                player.sendMessage(MessageFormatter.parse("<red>Teleportation abgebrochen: <gray>" + reason));
            }

            iterator.remove();
        }
    }

    /**
     * Pending teleports whose warp no longer exists are cancelled and dropped silently; others are
     * cancelled only when their warp's world name matches, ignoring case, and warps with no stored
     * world are kept.
     */
    public void cancelTeleportsToWorld(World world) {
        Iterator<Map.Entry<UUID, PendingTeleport>> iterator = pendingTeleports.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, PendingTeleport> entry = iterator.next();
            PendingTeleport pendingTeleport = entry.getValue();
            Warp warp = warpManager.getWarp(pendingTeleport.getWarpName());
            if (warp == null) {
                pendingTeleport.cancel();
                iterator.remove();
                continue;
            }

            World targetWorld = warp.getLocation().getWorld();
            if (targetWorld == null || !targetWorld.getName().equalsIgnoreCase(world.getName())) {
                continue;
            }

            pendingTeleport.cancel();
            Player player = Bukkit.getPlayer(entry.getKey());
            if (player != null && player.isOnline()) {
                player.sendMessage(MessageFormatter.parse("<red>Teleportation abgebrochen: <gray>Die Zielwelt wurde entladen."));
            }

            iterator.remove();
        }
    }

    public boolean hasPendingTeleport(Player player) {
        return pendingTeleports.containsKey(player.getUniqueId());
    }

    /**
     * Null when the player has no pending teleport.
     */
    public PendingTeleport getPendingTeleport(Player player) {
        return pendingTeleports.get(player.getUniqueId());
    }

    /**
     * Returns whole seconds rounded up: 1,200 ms left gives 2, so a blocked player never sees 0.
     * Bypass holders always get 0.
     */
    public long getRemainingCooldown(Player player) {
        if (player.hasPermission("mwarps.bypass.cooldown")) {
            return 0L;
        }

        Long end = cooldowns.get(player.getUniqueId());
        if (end == null) {
            return 0L;
        }

        long remaining = end - System.currentTimeMillis();
        if (remaining <= 0) {
            cooldowns.remove(player.getUniqueId());
            return 0L;
        }

        return (long) Math.ceil(remaining / 1000.0);
    }

    private void startCooldown(Player player, Warp warp) {
        int cooldownSeconds = getCooldown(warp);
        if (cooldownSeconds <= 0) {
            return;
        }

        // The 1000L literal keeps the multiplication in long arithmetic; a 10-second cooldown sets
        // the end 10,000 ms from now.
        long end = System.currentTimeMillis() + cooldownSeconds * 1000L;
        cooldowns.put(player.getUniqueId(), end);
    }

    /**
     * A per-warp value overrides the config default of 3 seconds; negative values become 0, which
     * means an immediate teleport.
     */
    private int getTeleportDelay(Warp warp) {
        Integer delay = warp.getTeleportDelaySeconds();
        if (delay != null) {
            return Math.max(0, delay);
        }

        return Math.max(0, plugin.getConfig().getInt("teleport.delay-seconds", 3));
    }

    /**
     * A per-warp value overrides the config default of 10 seconds; a result of 0 means
     * startCooldown records nothing.
     */
    private int getCooldown(Warp warp) {
        Integer cooldown = warp.getCooldownSeconds();
        if (cooldown != null) {
            return Math.max(0, cooldown);
        }

        return Math.max(0, plugin.getConfig().getInt("teleport.cooldown-seconds", 10));
    }

    /**
     * Disabled sounds or a blank sound name play nothing; volume and pitch below 0 are raised to
     * 0. An invalid key is caught and logged once per path, and the player simply hears nothing.
     */
    private void playConfiguredSound(Player player, String path, String defaultSound) {
        if (!plugin.getConfig().getBoolean("teleport.effects.sounds.enabled", true)) {
            return;
        }

        String soundName = plugin.getConfig().getString(path + ".sound", defaultSound);
        if (soundName == null || soundName.isBlank()) {
            return;
        }

        float volume = (float) Math.max(0.0, plugin.getConfig().getDouble(path + ".volume", 1.0));
        float pitch = (float) Math.max(0.0, plugin.getConfig().getDouble(path + ".pitch", 1.0));
        try {
            player.playSound(
                    Sound.sound(
                            Key.key(soundName),
                            Sound.Source.MASTER,
                            volume,
                            pitch
                    )
            );
        } catch (IllegalArgumentException | InvalidKeyException exception) {
            if (warnedSounds.add(path)) {
                plugin.getLogger().warning("Ungültiger Sound in " + path + ": " + soundName);
            }
        }
    }

    private void spawnConfiguredParticle(Location location, String path, Particle defaultParticle) {
        if (!plugin.getConfig().getBoolean("teleport.effects.particles.enabled", true)) {
            return;
        }

        String particleName = plugin.getConfig().getString(path + ".particle", defaultParticle.name());
        if (particleName == null || particleName.isBlank()) {
            return;
        }

        Particle particle;
        try {
            // Upper-casing lets lower-case config values match the enum, so end_rod resolves to
            // END_ROD.
            particle = Particle.valueOf(particleName.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException exception) {
            if (warnedParticles.add(path)) {
                plugin.getLogger().warning("Ungültiger Partikel in " + path + ": " + particleName);
            }
            return;
        }

        // Count is clamped to at least 0 and extra to at least 0.0; the offsets are passed through
        // unclamped.
        int count = Math.max(0, plugin.getConfig().getInt(path + ".count", 30));
        double offsetX = plugin.getConfig().getDouble(path + ".offset-x", 0.5);
        double offsetY = plugin.getConfig().getDouble(path + ".offset-y", 1.0);
        double offsetZ = plugin.getConfig().getDouble(path + ".offset-z", 0.5);
        double extra = Math.max(0.0, plugin.getConfig().getDouble(path + ".extra", 0.05));

        World world = location.getWorld();
        if (world == null) {
            return;
        }

        try {
            // The ':data' suffix keeps this warning separate from the invalid-name warning for the
            // same path, so both can be logged once.
            world.spawnParticle(particle, location, count, offsetX, offsetY, offsetZ, extra);
        } catch (IllegalArgumentException exception) {
            if (warnedParticles.add(path + ":data")) {
                plugin.getLogger().warning("Der Partikel " + particleName
                        + " kann mit dieser Konfiguration nicht verwendet werden.");
            }
        }
    }

    /**
     * Pending teleports are cancelled with a message, and all cooldowns are dropped, so players
     * can warp again immediately.
     */
    public void resetForReload() {
        cancelAllPendingTeleports("MWarps wurde neu geladen.");
        cooldowns.clear();
        warnedSounds.clear();
        warnedParticles.clear();
    }

    public void shutdown() {
        // A null reason cancels every pending teleport without messaging players.
        cancelAllPendingTeleports(null);
        cooldowns.clear();
        warnedSounds.clear();
        warnedParticles.clear();
    }
}
