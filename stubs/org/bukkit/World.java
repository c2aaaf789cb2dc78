// Stand-in of the Paper server API: only what MWarps, its console server and its tests call.
package org.bukkit;

public class World {

    private final String name;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Prints the burst; a particle that needs extra data is refused, as the server does.
     */
    public void spawnParticle(Particle particle, Location location, int count,
                              double offsetX, double offsetY, double offsetZ, double extra) {
        if (particle.needsData()) {
            throw new IllegalArgumentException(particle + " needs data");
        }
        Bukkit.getServer().print("particles " + particle + " x" + count + " at " + location);
    }
}
