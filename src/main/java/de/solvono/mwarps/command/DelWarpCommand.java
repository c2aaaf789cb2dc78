/*
 * Handles /delwarp for senders with mwarps.admin.delwarp. Exactly one argument is passed to
 * WarpManager.deleteWarp, and its boolean result picks the success or not-found reply. Tab
 * completion offers the same senders the names from the manager's sorted list that start with the
 * typed text, ignoring case.
 */
package de.solvono.mwarps.command;

import de.solvono.mwarps.util.MessageFormatter;
import de.solvono.mwarps.warp.Warp;
import de.solvono.mwarps.warp.WarpManager;

import java.util.List;
import java.util.Locale;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Löscht einen Warp. Auch die Konsole darf diesen Command benutzen.
 */
public class DelWarpCommand implements TabExecutor {

    private final WarpManager warpManager;

    public DelWarpCommand(WarpManager warpManager) {
        this.warpManager = warpManager;
    }

    @Override
    public boolean onCommand(
            @NotNull CommandSender sender,
            @NotNull Command command,
            @NotNull String label,
            @NotNull String[] args
    ) {
        // Permission is checked before the argument count. Every branch returns true, so Bukkit
        // never prints the usage text from plugin.yml.
        if (!sender.hasPermission("mwarps.admin.delwarp")) {
            sender.sendMessage(MessageFormatter.parse("<red>Dafür hast du keine Berechtigung."));
            return true;
        }

        if (args.length != 1) {
            sender.sendMessage(MessageFormatter.parse("<red>Benutzung: /delwarp <name>"));
            return true;
        }

        String name = args[0];

        // False is the only sign of a missing warp, so deleting spawn twice gives the success
        // reply and then the not-found reply.
        if (!warpManager.deleteWarp(name)) {
            sender.sendMessage(MessageFormatter.parse("<red>Der Warp <gold>" + name + " <red>existiert nicht."));
            return true;
        }

        sender.sendMessage(MessageFormatter.parse("<green>Warp <gold>" + name + " <green>wurde gelöscht."));
        return true;
    }

    @Nullable
    @Override
    public List<String> onTabComplete(
            @NotNull CommandSender sender,
            @NotNull Command command,
            @NotNull String alias,
            @NotNull String[] args
    ) {
        // Returns an empty list rather than null, because null makes Bukkit suggest online player
        // names.
        if (!sender.hasPermission("mwarps.admin.delwarp") || args.length != 1) {
            return List.of();
        }

        // Locale.ROOT keeps case folding independent of the server locale. The input S matches
        // both spawn and Spawn, and each suggestion keeps its stored spelling.
        String input = args[0].toLowerCase(Locale.ROOT);

        return warpManager.getSortedWarps().stream()
                .map(Warp::getName)
                .filter(name -> name.toLowerCase(Locale.ROOT).startsWith(input))
                .toList();
    }
}
