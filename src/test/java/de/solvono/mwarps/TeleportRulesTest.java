/*
 * Checks per-warp delay and cooldown overrides, the two bypass permissions, and how a missing
 * world or a deleted warp stops a teleport.
 */
package de.solvono.mwarps;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class TeleportRulesTest extends ServerHarness {

    @Test
    void perWarpDelayAndCooldownOverrideTheConfig() {
        run("join admin op", "admin /setwarp spawn", "warp edit spawn delay 1", "warp edit spawn cooldown 0", "join bob");
        // Only bob's chat lines are kept, which drops sounds and particles. A second request while
        // one is pending is refused.
        assertEquals(List.of("bob: Teleportation zu spawn in 1 Sekunden.", "bob: Du wartest bereits auf einen Teleport."),
                run("bob /warp spawn", "bob /warp spawn").stream().filter(line -> line.startsWith("bob:")).toList());
        // A delay of 1 is 20 ticks, plus one tick for the arrival message. With cooldown 0, bob
        // may warp again at once.
        assertPrinted(ticks(21), "bob: Du wurdest zu spawn teleportiert.");
        assertPrinted(run("bob /warp spawn"), "bob: Teleportation zu spawn in 1 Sekunden.");
    }

    @Test
    void bypassPermissionsSkipTheDelayAndTheCooldown() {
        run("join admin op", "admin /setwarp spawn", "join bob", "perm bob mwarps.bypass.delay true");
        assertPrinted(run("bob /warp spawn"), "bob teleported to world 0.5 64.0 0.5");
        // One tick lets the arrival finish. The 10-second cooldown still applies, because only the
        // delay was bypassed.
        ticks(1);
        assertEquals(List.of("bob: Du musst noch 10 Sekunden warten."), run("bob /warp spawn"));
        assertPrinted(run("perm bob mwarps.bypass.cooldown true", "bob /warp spawn"), "bob teleported to world 0.5 64.0 0.5");
    }

    @Test
    void aMissingWorldOrADeletedWarpStopsTheTeleport() {
        run("join admin op", "admin /setwarp spawn", "world nether", "move admin 0 64 0 nether", "admin /setwarp nether");
        run("unload nether", "join bob");
        assertEquals(List.of("bob: Die Welt dieses Warps ist momentan nicht verfügbar."), run("bob /warp nether"));
        run("bob /warp spawn", "delwarp spawn");
        // The warp was deleted during the delay, so at tick 60 the teleport reports it missing.
        assertPrinted(ticks(60), "bob: Der Warp existiert nicht mehr.");
    }
}
