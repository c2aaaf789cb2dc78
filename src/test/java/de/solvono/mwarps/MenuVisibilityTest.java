/*
 * Checks which warps a player sees in tab completion and in the menu, and how the menu pages
 * through many warps.
 */
package de.solvono.mwarps;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class MenuVisibilityTest extends ServerHarness {

    @Test
    void hiddenAndPermissionWarpsShowOnlyToWhoMaySeeThem() {
        // secret is hidden and vip needs rank.vip, so bob at first sees only open and is refused
        // on vip.
        run("join admin op", "admin /setwarp open", "admin /setwarp secret", "warp edit secret hidden true",
                "admin /setwarp vip", "warp edit vip permission rank.vip", "join bob");
        assertEquals(List.of("tab: open"), run("tab bob /warp "));
        assertEquals(List.of("bob opens menu: Warps (1/1)", "  0 ENDER_PEARL open", "  49 BARRIER Schließen"),
                menu("bob /warps"));
        assertEquals(List.of("bob: Du hast keine Berechtigung für diesen Warp."), run("bob /warp vip"));
        run("perm bob mwarps.admin.viewhidden true", "perm bob rank.vip true");
        assertEquals(List.of("tab: open, secret, vip"), run("tab bob /warp "));
        run("warp edit secret permission rank.staff");
        // secret now needs rank.staff, which bob lacks, so viewhidden alone no longer shows it.
        assertEquals(List.of("bob opens menu: Warps (1/1)", "  0 ENDER_PEARL open", "  1 ENDER_PEARL vip",
                "  49 BARRIER Schließen"), menu("bob /warps"));
        // Losing rank.vip while the menu is open makes the click refuse the teleport and close the
        // menu.
        assertEquals(List.of("bob: Du hast keine Berechtigung für diesen Warp.", "bob closes menu"),
                run("perm bob rank.vip false", "click bob 1"));
    }

    @Test
    void menuPagesTurnAtTheEdges() {
        run("join admin op", "join bob");
        for (int i = 0; i < 52; i++) {
            run(String.format("admin /setwarp w%02d", i));
        }
        List<String> first = menu("bob /warps");
        // w50, the 51st warp, sits in slot 52, so two of the slots 0 to 52 hold no warp. The arrow
        // in slot 53 leads to page two.
        assertEquals(List.of("bob opens menu: Warps (1/2)", "  52 ENDER_PEARL w50", "  53 ARROW Nächste Seite"),
                List.of(first.get(0), first.get(first.size() - 2), first.get(first.size() - 1)));
        assertEquals(List.of("bob opens menu: Warps (2/2)", "  0 ENDER_PEARL w51", "  45 ARROW Vorherige Seite",
                "  49 BARRIER Schließen"), menu("click bob 53"));
        assertEquals("bob opens menu: Warps (1/2)", menu("click bob 45").get(0));
        List<String> single = menu("delwarp w51", "bob /warps");
        // Index 1 skips the delete reply. With w51 gone the 51 remaining warps fit one page, so
        // w50 is now the last item.
        assertEquals(List.of("bob opens menu: Warps (1/1)", "  52 ENDER_PEARL w50"),
                List.of(single.get(1), single.get(single.size() - 1)));
    }
}
