/*
 * Reads and writes warps.yml in the plugin data folder, turning each section under warps into a
 * Warp keyed by its lowercased name. Entries with a bad or duplicate name, no world, an incomplete
 * position or non-finite coordinates are skipped with a warning. Optional fields fall back to
 * defaults. Entries whose world is not loaded are held between load and save so that a rewrite
 * keeps them. Saving replaces the whole file with what is in memory.
 */
package de.solvono.mwarps.warp;

import de.solvono.mwarps.util.WarpNameValidator;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class WarpStorage {

    private final JavaPlugin plugin;
    private final File file;
    /**
     * Raw sections of warps whose world was not loaded, keyed by lowercased name; filled by
     * loadWarp, cleared by loadWarps and written back by every saveWarps until the next load.
     */
    private final Map<String, ConfigurationSection> warpsInUnloadedWorlds = new HashMap<>();

    public WarpStorage(JavaPlugin plugin) {
        this.plugin = plugin;

        // A failed folder creation is only logged; construction still finishes, and a later save
        // can then fail with an IOException.
        if (!plugin.getDataFolder().exists() && !plugin.getDataFolder().mkdirs()) {
            plugin.getLogger().warning("Plugin-Ordner konnte nicht erstellt werden.");
        }

        this.file = new File(plugin.getDataFolder(), "warps.yml");
    }

    /**
     * A missing file or a file without a warps section yields an empty map, with the held-aside
     * sections still cleared.
     */
    public Map<String, Warp> loadWarps() {
        Map<String, Warp> loadedWarps = new HashMap<>();
        warpsInUnloadedWorlds.clear();

        if (!file.exists()) {
            return loadedWarps;
        }

        YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
        ConfigurationSection warpsSection = config.getConfigurationSection("warps");

        if (warpsSection == null) {
            return loadedWarps;
        }

        for (String key : warpsSection.getKeys(false)) {
            loadWarp(config, loadedWarps, key);
        }

        return loadedWarps;
    }

    private void loadWarp(YamlConfiguration config, Map<String, Warp> loadedWarps, String key) {
        String basePath = "warps." + key;
        // The name comes from the name field and falls back to the section key, and the map key is
        // derived from this name, not from the section key.
        String name = config.getString(basePath + ".name", key);

        if (!WarpNameValidator.isValid(name) || WarpNameValidator.isReserved(name)) {
            plugin.getLogger().warning("Warp '" + key + "' besitzt einen ungültigen oder reservierten Namen und wurde übersprungen.");
            return;
        }

        String normalizedName = name.toLowerCase(Locale.ROOT);

        // Two sections whose names differ only in letter case collide here; the one met first is
        // kept.
        if (loadedWarps.containsKey(normalizedName)) {
            plugin.getLogger().warning("Warp '" + name + "' ist doppelt vorhanden und wurde übersprungen.");
            return;
        }

        String worldName = config.getString(basePath + ".location.world");

        if (worldName == null || worldName.isBlank()) {
            plugin.getLogger().warning("Warp '" + name + "' besitzt keine gültige Welt.");
            return;
        }

        // A warp whose world is not loaded is skipped, but kept aside so that saving writes it back.
        World world = Bukkit.getWorld(worldName);

        if (world == null) {
            plugin.getLogger().warning("Welt '" + worldName + "' für Warp '" + name + "' wurde nicht gefunden.");
            // putIfAbsent keeps the first section when two unloaded entries share a name.
            warpsInUnloadedWorlds.putIfAbsent(normalizedName, config.getConfigurationSection(basePath));
            return;
        }

        String xPath = basePath + ".location.x";
        String yPath = basePath + ".location.y";
        String zPath = basePath + ".location.z";

        // Presence is checked first because getDouble gives 0 for a missing key, which could not
        // be told apart from a real 0.
        if (!config.contains(xPath) || !config.contains(yPath) || !config.contains(zPath)) {
            plugin.getLogger().warning("Warp '" + name + "' besitzt keine vollständige Position.");
            return;
        }

        double x = config.getDouble(xPath);
        double y = config.getDouble(yPath);
        double z = config.getDouble(zPath);

        if (!Double.isFinite(x) || !Double.isFinite(y) || !Double.isFinite(z)) {
            plugin.getLogger().warning("Warp '" + name + "' besitzt ungültige Koordinaten.");
            return;
        }

        // Yaw and pitch are optional, default to 0, and a non-finite value is reset to 0 without a
        // warning.
        float yaw = (float) config.getDouble(basePath + ".location.yaw", 0.0);
        float pitch = (float) config.getDouble(basePath + ".location.pitch", 0.0);

        if (!Float.isFinite(yaw)) {
            yaw = 0.0F;
        }

        if (!Float.isFinite(pitch)) {
            pitch = 0.0F;
        }

        Location location = new Location(world, x, y, z, yaw, pitch);
        Warp warp = new Warp(name, location);

        warp.setDisplayName(config.getString(basePath + ".display-name", name));
        warp.setDescription(config.getString(basePath + ".description", ""));

        String iconName = config.getString(basePath + ".icon", Material.ENDER_PEARL.name());
        // Same item check as for GUI materials, with ENDER_PEARL as the default for both a missing
        // and a rejected icon.
        Material icon = iconName == null ? null : Material.matchMaterial(iconName);

        if (icon == null || !icon.isItem()) {
            plugin.getLogger().warning("Ungültiges Icon bei Warp '" + name + "'. ENDER_PEARL wird benutzt.");
            icon = Material.ENDER_PEARL;
        }

        warp.setIcon(icon);
        warp.setPermission(config.getString(basePath + ".permission", ""));

        // Only a real boolean is accepted; a missing key means false, and a quoted "true" or a
        // number is logged and treated as false.
        Object hiddenValue = config.get(basePath + ".hidden");

        if (hiddenValue == null || hiddenValue instanceof Boolean) {
            warp.setHidden(config.getBoolean(basePath + ".hidden", false));
        } else {
            plugin.getLogger().warning("Ungültiger hidden-Wert bei Warp '" + name + "'. false wird benutzt.");
            warp.setHidden(false);
        }

        // Null means the warp has no own value; readOptionalNonNegativeInteger returns null for a
        // missing or invalid entry.
        warp.setTeleportDelaySeconds(
                readOptionalNonNegativeInteger(config, basePath + ".teleport-delay", name)
        );

        warp.setCooldownSeconds(
                readOptionalNonNegativeInteger(config, basePath + ".cooldown", name)
        );

        // Any number is accepted, including negatives, and truncated to an int, so 2.9 becomes 2;
        // a non-number is logged and becomes 0.
        Object sortOrder = config.get(basePath + ".sort-order");

        if (sortOrder == null) {
            warp.setSortOrder(0);
        } else if (sortOrder instanceof Number number) {
            warp.setSortOrder(number.intValue());
        } else {
            plugin.getLogger().warning("Ungültige sort-order bei Warp '" + name + "'. 0 wird benutzt.");
            warp.setSortOrder(0);
        }

        loadedWarps.put(normalizedName, warp);
    }

    /**
     * Returns null both when the key is absent and when the value is not a non-negative number,
     * logging only in the second case.
     */
    private Integer readOptionalNonNegativeInteger(YamlConfiguration config, String path, String warpName) {
        if (!config.contains(path)) {
            return null;
        }

        Object value = config.get(path);

        if (value instanceof Number number && number.intValue() >= 0) {
            return number.intValue();
        }

        plugin.getLogger().warning("Ungültiger Wert in " + path + " bei Warp '" + warpName + "'. Der globale Wert wird benutzt.");
        return null;
    }

    /**
     * Rebuilds the file from the map and the warps whose world was not loaded, unless a warp of the
     * same name replaced them. Any other entry disappears from warps.yml.
     */
    public void saveWarps(Map<String, Warp> warps) {
        YamlConfiguration config = new YamlConfiguration();

        for (Map.Entry<String, Warp> entry : warps.entrySet()) {
            Warp warp = entry.getValue();
            Location location = warp.getLocation();
            World world = location.getWorld();

            // A warp whose location has no world is not written and so is no longer in the file
            // after this save.
            if (world == null) {
                plugin.getLogger().warning("Warp '" + warp.getName() + "' konnte nicht gespeichert werden, da seine Welt fehlt.");
                continue;
            }

            // Sections are always keyed by the lowercased name, so a section stored under a
            // different key is rewritten under the new one.
            String normalizedName = warp.getName().toLowerCase(Locale.ROOT);
            String basePath = "warps." + normalizedName;

            config.set(basePath + ".name", warp.getName());
            config.set(basePath + ".location.world", world.getName());
            config.set(basePath + ".location.x", location.getX());
            config.set(basePath + ".location.y", location.getY());
            config.set(basePath + ".location.z", location.getZ());
            config.set(basePath + ".location.yaw", location.getYaw());
            config.set(basePath + ".location.pitch", location.getPitch());

            config.set(basePath + ".display-name", warp.getDisplayName());
            config.set(basePath + ".description", warp.getDescription());
            config.set(basePath + ".icon", warp.getIcon().name());
            config.set(basePath + ".permission", warp.getPermission());
            config.set(basePath + ".hidden", warp.isHidden());
            // A null delay or cooldown removes the key, so the next load again reads it as having
            // no own value.
            config.set(basePath + ".teleport-delay", warp.getTeleportDelaySeconds());
            config.set(basePath + ".cooldown", warp.getCooldownSeconds());
            config.set(basePath + ".sort-order", warp.getSortOrder());
        }

        // A held-aside entry is written only if no loaded warp of the same name was written above;
        // such a warp replaces it.
        for (Map.Entry<String, ConfigurationSection> entry : warpsInUnloadedWorlds.entrySet()) {
            if (!config.contains("warps." + entry.getKey())) {
                config.set("warps." + entry.getKey(), entry.getValue());
            }
        }

        // A write failure is only logged and the caller is not told; the in-memory warps stay
        // unchanged.
        try {
            config.save(file);
        } catch (IOException exception) {
            plugin.getLogger().severe("warps.yml konnte nicht gespeichert werden.");
            plugin.getLogger().severe(exception.getMessage());
        }
    }
}
