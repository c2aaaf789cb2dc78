/*
 * Keeps warps in memory in a map keyed by the lowercased name and persists them through a
 * WarpStorage. Each change is followed at once by a save of the whole map, so the file tracks
 * every edit. Lookups ignore letter case, while each Warp keeps its name as typed. loadWarps has
 * to run first for stored warps to be found.
 */
package de.solvono.mwarps.warp;

import de.solvono.mwarps.util.WarpNameValidator;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.plugin.java.JavaPlugin;

public class WarpManager {

    private final Map<String, Warp> warps;
    private final WarpStorage storage;

    public WarpManager(JavaPlugin plugin) {
        this.storage = new WarpStorage(plugin);
        this.warps = new HashMap<>();
    }

    public void loadWarps() {
        warps.clear();
        warps.putAll(storage.loadWarps());
    }

    public void saveWarps() {
        storage.saveWarps(warps);
    }

    /**
     * Bad or reserved names raise an exception instead of returning false. Returns true for a new
     * warp; if a warp of that name exists in any letter case it is only moved, keeping its stored
     * name and other settings, and false is returned.
     */
    public boolean createWarp(String name, Location location) {
        if (!isValidWarpName(name) || isReservedName(name)) {
            throw new IllegalArgumentException("Ungültiger Warp-Name: " + name);
        }

        String key = normalizeName(name);
        Warp existingWarp = warps.get(key);

        if (existingWarp != null) {
            existingWarp.setLocation(location);
            saveWarps();
            return false;
        }

        Warp warp = new Warp(name, location);
        warps.put(key, warp);
        saveWarps();
        return true;
    }

    public boolean deleteWarp(String name) {
        if (name == null) {
            return false;
        }

        // Removal goes through the lowercased key, so deleting Spawn removes spawn.
        Warp removedWarp = warps.remove(normalizeName(name));

        if (removedWarp == null) {
            return false;
        }

        saveWarps();
        return true;
    }

    public boolean moveWarp(String name, Location location) {
        Warp warp = getWarp(name);

        if (warp == null) {
            return false;
        }

        warp.setLocation(location);
        saveWarps();
        return true;
    }

    /**
     * Fails without change when the new name is invalid or reserved, the old warp is missing, or
     * another warp already owns the new key; a change of letter case only, such as spawn to Spawn,
     * passes because both keys match.
     */
    public boolean renameWarp(String oldName, String newName) {
        if (!isValidWarpName(newName) || isReservedName(newName)) {
            return false;
        }

        String oldKey = normalizeName(oldName);
        String newKey = normalizeName(newName);
        Warp warp = warps.get(oldKey);

        if (warp == null) {
            return false;
        }

        if (!oldKey.equals(newKey) && warps.containsKey(newKey)) {
            return false;
        }

        // Remove comes before put because the keys are equal when only the case changes; the other
        // order would delete the renamed warp.
        warps.remove(oldKey);
        warp.setName(newName);
        warps.put(newKey, warp);

        saveWarps();
        return true;
    }

    public Warp getWarp(String name) {
        if (name == null) {
            return null;
        }

        return warps.get(normalizeName(name));
    }

    public boolean warpExists(String name) {
        return getWarp(name) != null;
    }

    public boolean isValidWarpName(String name) {
        return WarpNameValidator.isValid(name);
    }

    public boolean isReservedName(String name) {
        return WarpNameValidator.isReserved(name);
    }

    public Collection<Warp> getWarps() {
        // An unmodifiable copy of the values; the Warp objects in it are the same ones the map
        // holds.
        return List.copyOf(warps.values());
    }

    /**
     * Lower sort order comes first and ties go by name ignoring case: orders 0 beta, 0 Alpha, -1
     * zeta give zeta, Alpha, beta.
     */
    public List<Warp> getSortedWarps() {
        return warps.values().stream()
                .sorted(Comparator.comparingInt(Warp::getSortOrder)
                        .thenComparing(Warp::getName, String.CASE_INSENSITIVE_ORDER))
                .toList();
    }

    private String normalizeName(String name) {
        return name.toLowerCase(Locale.ROOT);
    }
}
