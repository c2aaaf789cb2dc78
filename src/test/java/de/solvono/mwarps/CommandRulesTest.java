/*
 * Runs invalid commands through the harness and compares the exact replies in order. Each run call
 * returns only what its own lines printed, and lines such as join or perm print nothing, so each
 * expected list holds one reply per refused command. The edit test compares the warps.yml text
 * before and after, to show that refused edits, and edits reverted with default or none, leave the
 * file as it was.
 */
package de.solvono.mwarps;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * What each command refuses, and the naming rules under set, rename and move.
 */
class CommandRulesTest extends ServerHarness {

    @Test
    void setwarpRefusesTheConsoleMissingPermissionBadNamesAndArguments() {
        // Trace: the console is refused as a non-player and bob for lacking the permission. a.b is
        // refused for its dot, Info as reserved despite its capital, and a b as two arguments.
        assertEquals(List.of(
                "console: Dieser Command kann nur von Spielern benutzt werden.",
                "bob: Dafür hast du keine Berechtigung.",
                "admin: Der Warp-Name darf nur Buchstaben, Zahlen, _ und - enthalten und maximal 32 Zeichen lang sein.",
                "admin: Dieser Warp-Name ist reserviert.",
                "admin: Benutzung: /setwarp <name>"),
                run("join admin op", "join bob", "setwarp spawn", "bob /setwarp spawn", "admin /setwarp a.b",
                        "admin /setwarp Info", "admin /setwarp a b"));
    }

    @Test
    void warpRefusesWrongSendersPermissionsNamesAndPlayers() {
        // With mwarps.warp taken away, every /warp form bob tries fails on permission.
        run("join admin op", "admin /setwarp spawn", "join bob", "perm bob mwarps.warp false");
        // The console may name a target player, so warp spawn carl reaches the online check and
        // three arguments reach the usage reply. /warps from the console fails on sender type
        // first.
        assertEquals(List.of(
                "console: Von der Konsole musst du einen Spieler angeben.",
                "bob: Dafür hast du keine Berechtigung.",
                "admin: Der Warp nope existiert nicht.",
                "bob: Dafür hast du keine Berechtigung.",
                "console: Der Spieler carl ist nicht online.",
                "console: Benutzung: /warp <name> [player]",
                "bob: Dafür hast du keine Berechtigung.",
                "bob: Dafür hast du keine Berechtigung.",
                "console: Dieser Command kann nur von Spielern benutzt werden.",
                "bob: Dafür hast du keine Berechtigung."),
                run("warp spawn", "bob /warp spawn", "admin /warp nope", "bob /warp spawn admin", "warp spawn carl",
                        "warp spawn bob x", "bob /warp reload", "bob /delwarp spawn", "warps", "perm bob mwarps.warps false",
                        "bob /warps"));
    }

    @Test
    void editRefusesBadValuesAndSavesNothingForThem() throws Exception {
        run("join admin op", "admin /setwarp spawn");
        String saved = read("warps.yml");
        assertEquals(List.of(
                "console: Der Delay muss eine Zahl >= 0 oder 'default' sein.",
                "console: Der Cooldown muss eine Zahl >= 0 oder 'default' sein.",
                "console: Benutze true oder false.",
                "console: Dieses Material kann nicht als Icon benutzt werden.",
                "console: Die Sortierung muss eine ganze Zahl sein.",
                "console: Unbekannte Einstellung.",
                "console: Warp nope existiert nicht.",
                "console: Benutzung: /warp edit <warp> <setting> <value>"),
                run("warp edit spawn delay -1", "warp edit spawn cooldown x", "warp edit spawn hidden ture",
                        "warp edit spawn icon water", "warp edit spawn sort 1.5", "warp edit spawn color red",
                        "warp edit nope delay 1", "warp edit spawn delay"));
        // Equal text proves that none of the refused edits was written.
        assertEquals(saved, read("warps.yml"));
        run("warp edit spawn delay 5", "warp edit spawn permission a.b", "warp edit spawn displayname Mitte");
        run("warp edit spawn delay default", "warp edit spawn permission none", "warp edit spawn displayname default");
        // Setting three overrides and then resetting them with default and none restores the exact
        // file text, so a reset leaves no key behind.
        assertEquals(saved, read("warps.yml"));
    }

    @Test
    void renameAllowsACaseChangeButNoTakenReservedOrBadName() {
        run("join admin op", "admin /setwarp spawn", "admin /setwarp mine");
        // Renaming spawn to MINE clashes with mine regardless of case. Renaming it to SPAWN is
        // allowed, because only the warp's own name changes case.
        assertEquals(List.of(
                "console: Der Warp MINE existiert bereits.",
                "console: Dieser Warp-Name ist reserviert.",
                "console: Der Warp-Name darf nur Buchstaben, Zahlen, _ und - enthalten und maximal 32 Zeichen lang sein.",
                "console: Der Warp nope existiert nicht.",
                "console: Warp spawn wurde zu SPAWN umbenannt."),
                run("warp rename spawn MINE", "warp rename spawn edit", "warp rename spawn sp@wn",
                        "warp rename nope x", "warp rename spawn SPAWN"));
        // The new spelling SPAWN is stored, and mine still sorts before it.
        assertEquals(List.of("tab: mine, SPAWN"), run("tab console /delwarp "));
    }

    @Test
    void moveNeedsAPlayerAndAnExistingWarp() {
        run("join admin op");
        // spawn does not exist at this point, so the console's refusal shows that the sender check
        // comes before the warp lookup.
        assertEquals(List.of("console: Dieser Command kann nur von Spielern benutzt werden.",
                "admin: Der Warp nope existiert nicht."), run("warp move spawn", "admin /warp move nope"));
    }
}
