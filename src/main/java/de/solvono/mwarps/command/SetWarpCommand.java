/*
 * Handles the setwarp command, which creates or overwrites a warp at the player's current
 * location. The sender must be a player with the mwarps.admin.setwarp permission and must give
 * exactly one argument. Names the warp manager rejects as invalid or reserved are refused with a
 * message. Tab completion offers existing warp names matching the typed prefix, so a warp to
 * overwrite can be picked.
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
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Erstellt oder aktualisiert einen Warp an der aktuellen Spielerposition.
 */
public class SetWarpCommand implements TabExecutor {

    private final WarpManager warpManager;

    public SetWarpCommand(WarpManager warpManager) {
        this.warpManager = warpManager;
    }

    @Override
    public boolean onCommand(
            @NotNull CommandSender sender,
            @NotNull Command command,
            @NotNull String label,
            @NotNull String[] args
    ) {
        // Only players are accepted, because the warp is stored at the sender's own location.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(MessageFormatter.parse("<red>Dieser Command kann nur von Spielern benutzt werden."));
            return true;
        }

        if (!player.hasPermission("mwarps.admin.setwarp")) {
            player.sendMessage(MessageFormatter.parse("<red>Dafür hast du keine Berechtigung."));
            return true;
        }

        // Usage errors still return true, so Bukkit does not add its default usage text after the
        // custom message.
        if (args.length != 1) {
            player.sendMessage(MessageFormatter.parse("<red>Benutzung: /setwarp <name>"));
            return true;
        }

        String name = args[0];

        if (!warpManager.isValidWarpName(name)) {
            player.sendMessage(MessageFormatter.parse(
                    "<red>Der Warp-Name darf nur Buchstaben, Zahlen, _ und - enthalten und maximal 32 Zeichen lang sein."
            ));
            return true;
        }

        if (warpManager.isReservedName(name)) {
            player.sendMessage(MessageFormatter.parse("<red>Dieser Warp-Name ist reserviert."));
            return true;
        }

        // The boolean only selects the reply, with true reported as created and false as updated.
        // For example, running setwarp spawn twice gives "erstellt" and then "aktualisiert".
        boolean created = warpManager.createWarp(name, player.getLocation());

        if (created) {
            player.sendMessage(MessageFormatter.parse("<green>Warp <gold>" + name + " <green>wurde erstellt."));
        } else {
            player.sendMessage(MessageFormatter.parse("<yellow>Warp <gold>" + name + " <yellow>wurde aktualisiert."));
        }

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
        // Senders without the permission get no suggestions at all.
        if (!sender.hasPermission("mwarps.admin.setwarp")) {
            return List.of();
        }

        // Only the single name argument is completed; an empty list rather than null keeps Bukkit
        // from suggesting player names.
        if (args.length != 1) {
            return List.of();
        }

        // Both sides are lowercased with Locale.ROOT, so input "Sp" matches "spawn" and "SPIEL".
        // Matches keep their original casing and the manager's sorted order.
        String input = args[0].toLowerCase(Locale.ROOT);

        return warpManager.getSortedWarps().stream()
                .map(Warp::getName)
                .filter(name -> name.toLowerCase(Locale.ROOT).startsWith(input))
                .toList();
    }
}
