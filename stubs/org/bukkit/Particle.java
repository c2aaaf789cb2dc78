// Stand-in of the Paper server API: only what MWarps, its console server and its tests call.
package org.bukkit;

public enum Particle {
    PORTAL,
    END_ROD,
    FLAME,
    HEART,
    DUST(true);

    private final boolean needsData;

    Particle() {
        this(false);
    }

    Particle(boolean needsData) {
        this.needsData = needsData;
    }

    public boolean needsData() {
        return needsData;
    }
}
