/*
 * Lets a player with mwarps.warps open the warp menu through WarpGuiManager.open. The console,
 * players without the permission and any arguments are refused, in that order. Tab completion
 * never suggests anything.
 */
package de.solvono.mwarps.command;

import de.solvono.mwarps.gui.WarpGuiManager;
import de.solvono.mwarps.util.MessageFormatter;

import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Öffnet das Warp-Menü auf der ersten Seite.
 */
public class WarpsCommand implements TabExecutor {

    private final WarpGuiManager warpGuiManager;

    public WarpsCommand(WarpGuiManager warpGuiManager) {
        this.warpGuiManager = warpGuiManager;
    }

    @Override
    public boolean onCommand(
            @NotNull CommandSender sender,
            @NotNull Command command,
            @NotNull String label,
            @NotNull String[] args
    ) {
        // The menu is an inventory, so only players can open it.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(MessageFormatter.parse("<red>Dieser Command kann nur von Spielern benutzt werden."));
            return true;
        }

        // Permission is checked only after the sender type, so the console gets the players-only
        // reply even though it may lack the permission.
        if (!player.hasPermission("mwarps.warps")) {
            player.sendMessage(MessageFormatter.parse("<red>Dafür hast du keine Berechtigung."));
            return true;
        }

        // Even one extra word gives the usage reply, and the menu is not opened.
        if (args.length != 0) {
            player.sendMessage(MessageFormatter.parse("<red>Benutzung: /warps"));
            return true;
        }

        warpGuiManager.open(player);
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
        // names for an argument the command does not take.
        return List.of();
    }
}
