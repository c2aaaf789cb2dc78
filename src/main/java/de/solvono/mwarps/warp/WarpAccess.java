/*
 * Decides what a sender may do with a warp: using it needs the warp's permission only when one is
 * set, and listing it needs use rights plus, for a hidden warp, the admin view-hidden permission.
 */
package de.solvono.mwarps.warp;

import org.bukkit.command.CommandSender;

public final class WarpAccess {

    private WarpAccess() {
    }

    public static boolean canUse(CommandSender sender, Warp warp) {
        if (!warp.hasPermissionRequirement()) {
            return true;
        }

        return sender.hasPermission(warp.getPermission());
    }

    public static boolean canSee(CommandSender sender, Warp warp) {
        if (!canUse(sender, warp)) {
            return false;
        }

        if (!warp.isHidden()) {
            return true;
        }

        return sender.hasPermission("mwarps.admin.viewhidden");
    }
}
