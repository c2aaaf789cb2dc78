/*
 * Exercises each user-facing job end to end: startup; setting, deleting, using, inspecting,
 * editing, renaming and moving warps; reload; tab completion; the menu; the ways a pending
 * teleport ends; and a restart. Each test gets a fresh plugin and an empty data folder from the
 * harness. Ticks advance only when a test calls ticks, so delays can be counted exactly.
 */
package de.solvono.mwarps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * One test for each job the plug-in offers, run as a user runs it.
 */
class JobsTest extends ServerHarness {

    @Test
    void startWritesTheBundledConfigAndLogsTheWarpCount() throws Exception {
        // The plugin was started in @BeforeEach, so out still holds just the startup line.
        assertTrue(read("config.yml").contains("delay-seconds: 3"));
        assertEquals(List.of("[MWarps] INFO: MWarps aktiviert. 0 Warps geladen."), out);
    }

    @Test
    void setwarpCreatesAWarpAndMovesItUnderAnyCase() {
        assertEquals(List.of("admin: Warp Spawn wurde erstellt."), run("join admin op", "admin /setwarp Spawn"));
        // SPAWN updates the existing Spawn, so names match ignoring case, and the update reply
        // uses the new spelling.
        assertPrinted(run("move admin 10 70 10", "admin /setwarp SPAWN", "admin /warp spawn"),
                "admin: Warp SPAWN wurde aktualisiert.", "admin teleported to world 10.0 70.0 10.0");
    }

    @Test
    void delwarpDeletesAWarpFromTheConsole() throws Exception {
        run("join admin op", "admin /setwarp spawn");
        assertEquals(List.of("console: Warp spawn wurde gelöscht.", "console: Der Warp spawn existiert nicht."),
                run("delwarp spawn", "delwarp spawn"));
        // Deleting a warp also rewrites warps.yml.
        assertFalse(read("warps.yml").contains("spawn"));
    }

    @Test
    void warpWaitsTheDelayWithEffectsThenStartsTheCooldown() {
        run("join admin op", "admin /setwarp spawn", "join bob", "move bob 5 64 5");
        // Timing trace: the 3-second delay is 60 ticks. After 59 ticks only two countdown sounds
        // have played. Tick 60 teleports, and tick 61 brings the arrival effects and message. The
        // start particles appear where bob stood, the arrival ones at the warp.
        assertEquals(List.of("bob: Teleportation zu spawn in 3 Sekunden.",
                "bob hears minecraft:block.note_block.pling 1.0 1.0",
                "particles PORTAL x40 at world 5.0 64.0 5.0"), run("bob /warp spawn"));
        assertEquals(List.of("bob hears minecraft:block.note_block.hat 1.0 1.2",
                "bob hears minecraft:block.note_block.hat 1.0 1.2"), ticks(59));
        assertEquals(List.of("bob teleported to world 0.5 64.0 0.5"), ticks(1));
        assertEquals(List.of("bob hears minecraft:entity.enderman.teleport 1.0 1.0",
                "particles END_ROD x30 at world 0.5 64.0 0.5", "bob: Du wurdest zu spawn teleportiert."), ticks(1));
        // The default cooldown of 10 seconds starts once the teleport ends.
        assertEquals(List.of("bob: Du musst noch 10 Sekunden warten."), run("bob /warp spawn"));
    }

    @Test
    void warpStartsTheTeleportOfAnotherPlayer() {
        run("join admin op", "admin /setwarp spawn", "join bob", "move bob 5 64 5");
        assertPrinted(run("warp spawn bob"),
                "console: Teleport für bob zu spawn gestartet.", "bob: Teleportation zu spawn in 3 Sekunden.");
        assertPrinted(ticks(60), "bob teleported to world 0.5 64.0 0.5");
    }

    @Test
    void infoPrintsTheSettingsOfAWarp() {
        run("join admin op", "admin /setwarp spawn", "warp edit spawn delay 5");
        // Only the delay is overridden, so info prints 5s for it and global for the cooldown. An
        // empty description prints - and an empty permission prints keine.
        assertEquals(List.of("console: Warp: spawn", "console: Displayname: spawn", "console: Beschreibung: -",
                "console: Icon: ENDER_PEARL", "console: Permission: keine", "console: Hidden: false",
                "console: Delay: 5s", "console: Cooldown: global", "console: Sortierung: 0"), run("warp info spawn"));
    }

    @Test
    void editChangesEachSettingAndSavesIt() throws Exception {
        run("join admin op", "admin /setwarp spawn");
        // displayname and description take the rest of the line. The namespaced lower-case icon is
        // stored as DIAMOND, and a negative sort order is accepted.
        run("warp edit spawn permission spawn.use", "warp edit spawn delay 5", "warp edit spawn cooldown 0",
                "warp edit spawn hidden true", "warp edit spawn icon minecraft:diamond",
                "warp edit spawn displayname Der Spawn", "warp edit spawn description Hier geht es los",
                "warp edit spawn sort -2");
        String saved = read("warps.yml");
        for (String entry : List.of("permission: spawn.use", "teleport-delay: 5", "cooldown: 0", "hidden: true",
                "icon: DIAMOND", "display-name: Der Spawn", "description: Hier geht es los", "sort-order: -2")) {
            assertTrue(saved.contains(entry), saved);
        }
    }

    @Test
    void renameGivesAWarpANewName() {
        run("join admin op", "admin /setwarp spawn");
        assertEquals(List.of("console: Warp spawn wurde zu Hub umbenannt."), run("warp rename spawn Hub"));
        // Looking up hub finds Hub, and the old name no longer resolves.
        assertEquals(List.of("console: Warp: Hub"), run("warp info hub").subList(0, 1));
        assertEquals(List.of("console: Der Warp spawn existiert nicht."), run("warp info spawn"));
    }

    @Test
    void moveSetsTheWarpWhereThePlayerStands() {
        run("join admin op", "admin /setwarp spawn", "move admin 7 80 7");
        assertEquals(List.of("admin: Die Position von spawn wurde aktualisiert."), run("admin /warp move spawn"));
        // The admin steps away first, so the teleport visibly lands at 7, 80, 7.
        assertPrinted(run("move admin 0 64 0", "admin /warp spawn"), "admin teleported to world 7.0 80.0 7.0");
    }

    @Test
    void reloadCancelsPendingTeleportsForgetsCooldownsAndReadsTheConfig() throws Exception {
        // Bob's teleport finishes after 61 ticks, which leaves him on cooldown. Carl's teleport is
        // still pending when the config delay is set to 0.
        run("join admin op", "admin /setwarp spawn", "join bob", "join carl", "bob /warp spawn");
        ticks(61);
        run("carl /warp spawn");
        write("config.yml", read("config.yml").replace("delay-seconds: 3", "delay-seconds: 0"));
        assertEquals(List.of("carl: Teleportation abgebrochen: MWarps wurde neu geladen.",
                "console: MWarps wurde neu geladen."), run("warp reload"));
        // Bob teleports at once, so the reload cleared his cooldown and read the new delay.
        assertPrinted(run("bob /warp spawn"), "bob teleported to world 0.5 64.0 0.5");
    }

    @Test
    void tabCompletesNamesSubcommandsSettingsValuesAndPlayers() {
        run("join admin op", "admin /setwarp spawn", "admin /setwarp mine", "join bob");
        assertEquals(List.of("tab: mine, spawn"), run("tab bob /warp "));
        // Admin gets both warp names and subcommands that match m. The settings list keeps a fixed
        // order, and after a warp name the console is offered online players.
        assertEquals(List.of("tab: mine, move"), run("tab admin /warp m"));
        assertEquals(List.of("tab: permission, delay, cooldown, hidden, icon, displayname, description, sort"),
                run("tab console /warp edit spawn "));
        assertEquals(List.of("tab: true, false"), run("tab console /warp edit spawn hidden "));
        assertEquals(List.of("tab: DIAMOND"), run("tab console /warp edit spawn icon di"));
        assertEquals(List.of("tab: admin, bob"), run("tab console /warp spawn "));
        assertEquals(List.of("tab: spawn"), run("tab admin /setwarp S"));
        assertEquals(List.of("tab: mine, spawn"), run("tab console /delwarp "));
        // Bob lacks mwarps.admin.delwarp, so he gets an empty list.
        assertEquals(List.of("tab: "), run("tab bob /delwarp "));
    }

    @Test
    void warpsOpensTheMenuWithTheVisibleWarpsSorted() {
        run("join admin op", "admin /setwarp spawn", "admin /setwarp mine", "warp edit mine sort 5", "join bob");
        // mine has sort 5 and follows spawn at 0. With a single page only the close button
        // appears, at 49. Slot 53 holds filler, which menu strips but run keeps.
        assertEquals(List.of("bob opens menu: Warps (1/1)", "  0 ENDER_PEARL spawn", "  1 ENDER_PEARL mine",
                "  49 BARRIER Schließen"), menu("bob /warps"));
        assertPrinted(run("bob /warps"), "  53 GRAY_STAINED_GLASS_PANE  ");
    }

    @Test
    void menuClicksTeleportCloseAndTakeNothing() {
        run("join admin op", "admin /setwarp spawn", "admin /setwarp mine", "join bob", "bob /warps");
        // Clicking filler and dragging print nothing.
        assertEquals(List.of(), run("click bob 50", "drag bob"));
        assertEquals(List.of("bob closes menu"), run("click bob 49"));
        run("bob /warps", "delwarp mine");
        // mine, which sorted first, was deleted while the menu stayed open. Clicking its slot
        // reports the warp gone and closes the menu.
        assertEquals(List.of("bob: Dieser Warp existiert nicht mehr.", "bob closes menu"), run("click bob 0"));
        run("bob /warps");
        assertEquals(List.of("bob closes menu", "bob: Teleportation zu spawn in 3 Sekunden."),
                run("click bob 0").subList(0, 2));
    }

    @Test
    void pendingTeleportEndsOnMoveDamageDeathUnloadAndQuit() throws Exception {
        run("join admin op", "world nether", "move admin 0 64 0 nether", "admin /setwarp nether", "join bob");
        run("bob /warp nether");
        // 0.9, 64.5, 0.1 stays in the start block, so nothing is printed. 2, 64, 0 leaves the
        // block and cancels the teleport.
        assertEquals(List.of(), run("move bob 0.9 64.5 0.1"));
        assertEquals(List.of("bob: Teleportation abgebrochen: Du hast dich bewegt."), run("move bob 2 64 0"));
        run("bob /warp nether");
        assertEquals(List.of("bob: Teleportation abgebrochen: Du hast Schaden erhalten."), run("damage bob"));
        run("bob /warp nether");
        assertEquals(List.of("bob: Teleportation abgebrochen: Du bist gestorben."), run("die bob"));
        run("bob /warp nether");
        assertEquals(List.of("bob: Teleportation abgebrochen: Die Zielwelt wurde entladen."), run("unload nether"));
        run("world nether", "bob /warp nether");
        // Quitting prints nothing, and 80 ticks, longer than the delay, bring no teleport, so the
        // pending teleport ended with the player.
        assertEquals(List.of(), run("quit bob"));
        assertEquals(List.of(), ticks(80));
    }

    @Test
    void warpsSurviveARestartAndPendingTeleportsEndWithIt() throws Exception {
        run("join admin op", "admin /setwarp spawn", "warp edit spawn delay 7", "join bob", "bob /warp spawn", "stop");
        // Stopping the server ends the pending teleport. After the restart, the warp and its delay
        // of 7 are loaded again.
        assertEquals(List.of(), ticks(160));
        start();
        assertEquals(List.of("[MWarps] INFO: MWarps aktiviert. 1 Warps geladen."), out);
        assertPrinted(run("warp info spawn"), "console: Delay: 7s");
    }
}
