/*
 * Holds one warp's mutable data: its name and location, how the menu shows it, and optional access
 * and timing overrides. A new warp has a display name equal to its name, an ENDER_PEARL icon, an
 * empty description and permission, is not hidden, sorts at 0, and has a null delay and cooldown.
 * The setters store values without any checks, so callers must validate them.
 */
package de.solvono.mwarps.warp;

import org.bukkit.Location;
import org.bukkit.Material;

/**
 * A named warp with its per-warp settings. A null delay or cooldown means the global value from
 * the config applies, and an empty permission means no permission is required.
 */
public class Warp {

    private String name;
    private Location location;
    private String displayName;
    private String description = "";
    private Material icon = Material.ENDER_PEARL;
    private String permission = "";
    private boolean hidden;
    /**
     * These fields are boxed so that null can be stored. Callers must test for null before
     * unboxing, or a NullPointerException follows.
     */
    private Integer teleportDelaySeconds;
    private Integer cooldownSeconds;
    /**
     * No range is enforced: JobsTest stores -2, and the menu places a warp with 5 after one with
     * 0.
     */
    private int sortOrder;

    public Warp(String name, Location location) {
        this.name = name;
        this.location = location;
        // The display name is copied from the name only here, so a later setName leaves it
        // unchanged.
        this.displayName = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Material getIcon() {
        return icon;
    }

    public void setIcon(Material icon) {
        this.icon = icon;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    /**
     * A null or whitespace-only permission also counts as no requirement, so "  " returns false.
     */
    public boolean hasPermissionRequirement() {
        return permission != null && !permission.isBlank();
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public Integer getTeleportDelaySeconds() {
        return teleportDelaySeconds;
    }

    public void setTeleportDelaySeconds(Integer teleportDelaySeconds) {
        this.teleportDelaySeconds = teleportDelaySeconds;
    }

    public Integer getCooldownSeconds() {
        return cooldownSeconds;
    }

    public void setCooldownSeconds(Integer cooldownSeconds) {
        this.cooldownSeconds = cooldownSeconds;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }
}
