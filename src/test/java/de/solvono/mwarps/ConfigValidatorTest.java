/*
 * Writes a config.yml full of invalid values, reloads, and expects one warning per repaired value,
 * each naming the fallback. It then shows that the repaired values are the ones in force, both in
 * the menu and in a teleport.
 */
package de.solvono.mwarps;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class ConfigValidatorTest extends ServerHarness {

    @Test
    void badValuesAreRepairedWithAWarningEachAndTakeEffect() throws Exception {
        // Trace: rows 9 becomes 6. The previous slot 60 lies outside 0 to 53 and becomes 45. The
        // next slot 53 is taken by close and becomes 52. Of the warp slots, 53 collides and 99 is
        // out of range, which leaves 0 and 1; the repeated 0 is dropped without a warning.
        write("config.yml", """
                teleport:
                  delay-seconds: -1
                  cooldown-seconds: lots
                  effects:
                    particles:
                      start: {particle: sparkles, count: -5, extra: .nan}
                    sounds:
                      start: {sound: Block Pling}
                gui:
                  rows: 9
                  previous: {slot: 60}
                  close: {slot: 53}
                  next: {slot: 53, material: water}
                  warp-slots: [0, 53, 99, 1, 0]
                  filler: {material: nothing}
                """);
        assertPrinted(run("warp reload"),
                "[MWarps] WARNING: teleport.delay-seconds muss eine nichtnegative Zahl sein. Der Wert wurde auf 3 gesetzt.",
                "[MWarps] WARNING: teleport.cooldown-seconds muss eine nichtnegative Zahl sein. Der Wert wurde auf 10 gesetzt.",
                "[MWarps] WARNING: gui.rows muss zwischen 1 und 6 liegen. Der Wert wurde auf 6 gesetzt.",
                "[MWarps] WARNING: gui.previous.slot ist ungültig oder bereits belegt. Der Slot wurde auf 45 gesetzt.",
                "[MWarps] WARNING: gui.next.slot ist ungültig oder bereits belegt. Der Slot wurde auf 52 gesetzt.",
                "[MWarps] WARNING: Warp-GUI-Slot 53 kollidiert mit einem Steuerungsbutton.",
                "[MWarps] WARNING: Ungültiger Warp-GUI-Slot: 99",
                "[MWarps] WARNING: Ungültiges Material in gui.next.material. ARROW wird benutzt.",
                "[MWarps] WARNING: Ungültiges Material in gui.filler.material. GRAY_STAINED_GLASS_PANE wird benutzt.",
                "[MWarps] WARNING: Ungültiger Partikel in teleport.effects.particles.start.particle. PORTAL wird benutzt.",
                "[MWarps] WARNING: teleport.effects.particles.start.count muss eine nichtnegative Zahl sein. Der Wert wurde auf 40 gesetzt.",
                "[MWarps] WARNING: teleport.effects.particles.start.extra muss eine nichtnegative Zahl sein. Der Wert wurde auf 0.05 gesetzt.");
        run("join admin op", "admin /setwarp a", "admin /setwarp b", "admin /setwarp c", "join bob");
        // Only slots 0 and 1 remain, so three warps need two pages, and the next arrow sits in
        // slot 52.
        assertEquals(List.of("bob opens menu: Warps (1/2)", "  0 ENDER_PEARL a", "  1 ENDER_PEARL b",
                "  52 ARROW Nächste Seite", "  53 BARRIER Schließen"), menu("bob /warps"));
        // The teleport uses the fallback delay of 3 and the fallback particle PORTAL x40. The bad
        // sound is warned about only when it is played, not at reload.
        assertEquals(List.of("bob closes menu", "bob: Teleportation zu a in 3 Sekunden.",
                "[MWarps] WARNING: Ungültiger Sound in teleport.effects.sounds.start: Block Pling", "particles PORTAL x40 at world 0.5 64.0 0.5"),
                run("click bob 0"));
    }
}
