/*
 * Checks the loaded plugin configuration and overwrites each missing, wrongly typed or
 * out-of-range entry with a default, logging a warning for every replacement; nothing here saves
 * the file. The row count is settled first because it fixes the inventory size that every slot
 * check uses. The three control buttons then claim slots in one shared set, in the order previous,
 * close, next. The warp slot list is filtered against that set, so no warp slot can share a slot
 * with a button. Materials, particles and the numeric effect settings are checked independently
 * afterwards.
 */
package de.solvono.mwarps.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public final class ConfigValidator {

    private ConfigValidator() {
    }

    public static void validate(JavaPlugin plugin) {
        FileConfiguration config = plugin.getConfig();

        normalizeNonNegativeInteger(plugin, config, "teleport.delay-seconds", 3);
        normalizeNonNegativeInteger(plugin, config, "teleport.cooldown-seconds", 10);

        // A value outside 1 to 6 becomes 6, so the inventory size computed below always lies
        // between 9 and 54 slots.
        int rows = config.getInt("gui.rows", 6);
        if (rows < 1 || rows > 6) {
            plugin.getLogger().warning("gui.rows muss zwischen 1 und 6 liegen. Der Wert wurde auf 6 gesetzt.");
            rows = 6;
            config.set("gui.rows", rows);
        }

        // With 6 rows the size is 54 and the default buttons sit at 45, 49 and 53, the left,
        // middle and right of the bottom row; with 1 row they are 0, 4 and 8.
        int inventorySize = rows * 9;
        // Filled by normalizeButtonSlot in call order, so a later button loses a slot it shares
        // with an earlier one.
        Set<Integer> usedControlSlots = new HashSet<>();

        int previousSlot = normalizeButtonSlot(plugin, config, "gui.previous.slot", inventorySize, inventorySize - 9, usedControlSlots);
        int closeSlot = normalizeButtonSlot(plugin, config, "gui.close.slot", inventorySize, inventorySize - 5, usedControlSlots);
        int nextSlot = normalizeButtonSlot(plugin, config, "gui.next.slot", inventorySize, inventorySize - 1, usedControlSlots);

        // Written back even when unchanged, so a missing key ends up holding the slot that was
        // actually chosen.
        config.set("gui.previous.slot", previousSlot);
        config.set("gui.close.slot", closeSlot);
        config.set("gui.next.slot", nextSlot);

        // Must follow the button checks, since it reads the finished set of control slots.
        normalizeWarpSlots(plugin, config, inventorySize, usedControlSlots);

        normalizeMaterial(plugin, config, "gui.previous.material", Material.ARROW);
        normalizeMaterial(plugin, config, "gui.close.material", Material.BARRIER);
        normalizeMaterial(plugin, config, "gui.next.material", Material.ARROW);
        normalizeMaterial(plugin, config, "gui.filler.material", Material.GRAY_STAINED_GLASS_PANE);

        normalizeParticle(plugin, config, "teleport.effects.particles.start.particle", Particle.PORTAL);
        normalizeParticle(plugin, config, "teleport.effects.particles.success.particle", Particle.END_ROD);

        normalizeNonNegativeInteger(plugin, config, "teleport.effects.particles.start.count", 40);
        normalizeNonNegativeInteger(plugin, config, "teleport.effects.particles.success.count", 30);

        normalizeNonNegativeDouble(plugin, config, "teleport.effects.particles.start.extra", 0.05);
        normalizeNonNegativeDouble(plugin, config, "teleport.effects.particles.success.extra", 0.05);

        normalizeNonNegativeDouble(plugin, config, "teleport.effects.sounds.start.volume", 1.0);
        normalizeNonNegativeDouble(plugin, config, "teleport.effects.sounds.countdown.volume", 1.0);
        normalizeNonNegativeDouble(plugin, config, "teleport.effects.sounds.success.volume", 1.0);

        normalizeNonNegativeDouble(plugin, config, "teleport.effects.sounds.start.pitch", 1.0);
        normalizeNonNegativeDouble(plugin, config, "teleport.effects.sounds.countdown.pitch", 1.2);
        normalizeNonNegativeDouble(plugin, config, "teleport.effects.sounds.success.pitch", 1.0);
    }

    /**
     * Returns the configured slot if it lies inside the inventory and no earlier button holds it,
     * otherwise a free replacement; either way the chosen slot is added to the shared set. With 54
     * slots, a close slot of 45 after previous took 45 is replaced by 49.
     */
    private static int normalizeButtonSlot(
            JavaPlugin plugin,
            FileConfiguration config,
            String path,
            int inventorySize,
            int fallbackSlot,
            Set<Integer> usedControlSlots
    ) {
        int slot = config.getInt(path, fallbackSlot);

        if (slot < 0 || slot >= inventorySize || usedControlSlots.contains(slot)) {
            int replacement = findFreeSlot(inventorySize, fallbackSlot, usedControlSlots);
            plugin.getLogger().warning(path + " ist ungültig oder bereits belegt. Der Slot wurde auf " + replacement + " gesetzt.");
            usedControlSlots.add(replacement);
            return replacement;
        }

        usedControlSlots.add(slot);
        return slot;
    }

    /**
     * Prefers the button's default slot and otherwise scans from the last slot downward, so with 9
     * slots and previous already on 8, next falls back to 7. With at least 9 slots and only three
     * buttons a free slot is always found when called from validate.
     */
    private static int findFreeSlot(int inventorySize, int preferredSlot, Set<Integer> usedControlSlots) {
        if (preferredSlot >= 0 && preferredSlot < inventorySize && !usedControlSlots.contains(preferredSlot)) {
            return preferredSlot;
        }

        for (int slot = inventorySize - 1; slot >= 0; slot--) {
            if (!usedControlSlots.contains(slot)) {
                return slot;
            }
        }

        throw new IllegalStateException("Kein freier GUI-Slot verfügbar.");
    }

    /**
     * Keeps configured slots in their listed order without duplicates and drops any outside the
     * inventory or on a button. If none survive, including for an empty or missing list, every
     * non-button slot is used in ascending order, which is 51 slots for a 54-slot inventory.
     */
    private static void normalizeWarpSlots(
            JavaPlugin plugin,
            FileConfiguration config,
            int inventorySize,
            Set<Integer> usedControlSlots
    ) {
        List<Integer> configuredSlots = config.getIntegerList("gui.warp-slots");
        Set<Integer> validSlots = new LinkedHashSet<>();

        for (Integer slot : configuredSlots) {
            if (slot < 0 || slot >= inventorySize) {
                plugin.getLogger().warning("Ungültiger Warp-GUI-Slot: " + slot);
                continue;
            }

            if (usedControlSlots.contains(slot)) {
                plugin.getLogger().warning("Warp-GUI-Slot " + slot + " kollidiert mit einem Steuerungsbutton.");
                continue;
            }

            validSlots.add(slot);
        }

        if (validSlots.isEmpty()) {
            for (int slot = 0; slot < inventorySize; slot++) {
                if (!usedControlSlots.contains(slot)) {
                    validSlots.add(slot);
                }
            }
        }

        config.set("gui.warp-slots", new ArrayList<>(validSlots));
    }

    /**
     * A name passes if Material.matchMaterial finds it and it can exist as an item; an accepted
     * value is left as written, and only a rejected one is replaced by the fallback's name.
     */
    private static void normalizeMaterial(
            JavaPlugin plugin,
            FileConfiguration config,
            String path,
            Material fallback
    ) {
        String materialName = config.getString(path, fallback.name());
        Material material = materialName == null ? null : Material.matchMaterial(materialName);

        if (material == null || !material.isItem()) {
            plugin.getLogger().warning("Ungültiges Material in " + path + ". " + fallback.name() + " wird benutzt.");
            config.set(path, fallback.name());
        }
    }

    private static void normalizeParticle(
            JavaPlugin plugin,
            FileConfiguration config,
            String path,
            Particle fallback
    ) {
        String particleName = config.getString(path, fallback.name());

        // A null name counts as invalid, the same as an unknown one.
        if (particleName == null) {
            plugin.getLogger().warning("Ungültiger Partikel in " + path + ". " + fallback.name() + " wird benutzt.");
            config.set(path, fallback.name());
            return;
        }

        try {
            // Compared with the enum constant names after upper-casing, so any letter case passes,
            // and the value is kept as written.
            Particle.valueOf(particleName.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException exception) {
            plugin.getLogger().warning("Ungültiger Partikel in " + path + ". " + fallback.name() + " wird benutzt.");
            config.set(path, fallback.name());
        }
    }

    /**
     * Reads the raw value, so a missing key, a quoted number or any other non-number is replaced
     * and logged; any Number type is accepted if its int value is not negative.
     */
    private static void normalizeNonNegativeInteger(
            JavaPlugin plugin,
            FileConfiguration config,
            String path,
            int fallback
    ) {
        Object rawValue = config.get(path);

        if (!(rawValue instanceof Number number) || number.intValue() < 0) {
            plugin.getLogger().warning(path + " muss eine nichtnegative Zahl sein. Der Wert wurde auf " + fallback + " gesetzt.");
            config.set(path, fallback);
        }
    }

    /**
     * Like the integer check, but NaN and infinities are also rejected; zero is allowed, so a
     * volume or pitch of 0 passes.
     */
    private static void normalizeNonNegativeDouble(
            JavaPlugin plugin,
            FileConfiguration config,
            String path,
            double fallback
    ) {
        Object rawValue = config.get(path);

        if (!(rawValue instanceof Number number)
                || !Double.isFinite(number.doubleValue())
                || number.doubleValue() < 0) {
            plugin.getLogger().warning(path + " muss eine nichtnegative Zahl sein. Der Wert wurde auf " + fallback + " gesetzt.");
            config.set(path, fallback);
        }
    }
}
