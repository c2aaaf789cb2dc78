// Stand-in of the Paper server API: only what MWarps, its console server and its tests call.
package org.bukkit;

import java.util.Locale;

public enum Material {
    AIR,
    STONE,
    GRASS_BLOCK,
    DIAMOND,
    COMPASS,
    ENDER_PEARL,
    ARROW,
    BARRIER,
    GRAY_STAINED_GLASS_PANE,
    WATER(false);

    private final boolean item;

    Material() {
        this(true);
    }

    Material(boolean item) {
        this.item = item;
    }

    public boolean isItem() {
        return item;
    }

    public boolean isAir() {
        return this == AIR;
    }

    /**
     * Matches the name ignoring case, with or without the minecraft: namespace; null if unknown.
     */
    public static Material matchMaterial(String name) {
        String plain = name.toUpperCase(Locale.ROOT).replaceFirst("^MINECRAFT:", "");
        for (Material material : values()) {
            if (material.name().equals(plain)) {
                return material;
            }
        }
        return null;
    }
}
