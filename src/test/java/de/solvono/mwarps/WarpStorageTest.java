/*
 * Writes a warps.yml with broken entries, reloads, and expects one warning per problem, in file
 * order. Repairable fields fall back and the warp is kept, while bad names, duplicates and
 * unusable locations drop the entry.
 */
package de.solvono.mwarps;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class WarpStorageTest extends ServerHarness {

    @Test
    void badEntriesAreSkippedOrRepairedWithAWarningEach() throws Exception {
        // Entry keys differ from names: good is loaded as Good, reload has no name so its key is
        // checked and found reserved, and dup's GOOD clashes with Good ignoring case. The NaN yaw
        // raises no warning.
        write("warps.yml", """
                warps:
                  good:
                    name: Good
                    location: {world: world, x: 1, y: 2, z: 3, yaw: .nan}
                    icon: water
                    hidden: "yes"
                    teleport-delay: -4
                    sort-order: high
                  bad:
                    name: bad name
                    location: {world: world, x: 1, y: 2, z: 3}
                  reload:
                    location: {world: world, x: 1, y: 2, z: 3}
                  dup:
                    name: GOOD
                    location: {world: world, x: 1, y: 2, z: 3}
                  noworld:
                    location: {x: 1, y: 2, z: 3}
                  nether:
                    location: {world: nether, x: 1, y: 2, z: 3}
                  half:
                    location: {world: world, x: 1, y: 2}
                  far:
                    location: {world: world, x: .inf, y: 2, z: 3}
                """);
        // Field warnings name the warp by its loaded name, and the delay warning also gives the
        // YAML path.
        assertEquals(List.of(
                "[MWarps] WARNING: Ungültiges Icon bei Warp 'Good'. ENDER_PEARL wird benutzt.",
                "[MWarps] WARNING: Ungültiger hidden-Wert bei Warp 'Good'. false wird benutzt.",
                "[MWarps] WARNING: Ungültiger Wert in warps.good.teleport-delay bei Warp 'Good'. Der globale Wert wird benutzt.",
                "[MWarps] WARNING: Ungültige sort-order bei Warp 'Good'. 0 wird benutzt.",
                "[MWarps] WARNING: Warp 'bad' besitzt einen ungültigen oder reservierten Namen und wurde übersprungen.",
                "[MWarps] WARNING: Warp 'reload' besitzt einen ungültigen oder reservierten Namen und wurde übersprungen.",
                "[MWarps] WARNING: Warp 'GOOD' ist doppelt vorhanden und wurde übersprungen.",
                "[MWarps] WARNING: Warp 'noworld' besitzt keine gültige Welt.",
                "[MWarps] WARNING: Welt 'nether' für Warp 'nether' wurde nicht gefunden.",
                "[MWarps] WARNING: Warp 'half' besitzt keine vollständige Position.",
                "[MWarps] WARNING: Warp 'far' besitzt ungültige Koordinaten.",
                "console: MWarps wurde neu geladen."), run("warp reload"));
        // The repaired values show here, with the delay back on the global value.
        assertEquals(List.of("console: Warp: Good", "console: Displayname: Good", "console: Beschreibung: -",
                "console: Icon: ENDER_PEARL", "console: Permission: keine", "console: Hidden: false",
                "console: Delay: global", "console: Cooldown: global", "console: Sortierung: 0"), run("warp info good"));
        // Only Good loaded, since every location problem dropped its entry.
        assertEquals(List.of("tab: Good"), run("tab console /delwarp "));
        run("delwarp good", "world nether", "warp reload");
        // delwarp rewrote the file, and the nether world now exists, so reload loads nether. The
        // entry therefore outlived both the failed load and the save.
        assertEquals(List.of("tab: nether"), run("tab console /delwarp "));
    }
}
