/*
 * Handles the /warp command and its tab completion: it teleports the sender or a named online
 * player to a stored warp, and offers admin subcommands to reload, inspect, edit, rename and move
 * warps. onCommand checks the first argument against the subcommand words before anything else,
 * and only then treats it as a warp name, with the argument count choosing self or other teleport.
 * Each handler checks its own permission and argument count, reads or changes warps through
 * WarpManager, and reports back through MessageFormatter. Teleports are handed to TeleportManager,
 * and edits end with a save through WarpManager.
 */
package de.solvono.mwarps.command;

import de.solvono.mwarps.MWarps;
import de.solvono.mwarps.teleport.TeleportManager;
import de.solvono.mwarps.util.ConfigValidator;
import de.solvono.mwarps.util.MessageFormatter;
import de.solvono.mwarps.warp.Warp;
import de.solvono.mwarps.warp.WarpAccess;
import de.solvono.mwarps.warp.WarpManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Command executor and tab completer in one class, so the permission checks used to run a
 * subcommand are repeated in onTabComplete to decide what to suggest.
 */
public class WarpCommand implements TabExecutor {

    /**
     * Used only by the reload subcommand, to re-read and validate the configuration.
     */
    private final MWarps plugin;
    /**
     * Shared warp store that every subcommand reads from or writes to.
     */
    private final WarpManager warpManager;
    /**
     * Receives teleport requests and is reset before a reload.
     */
    private final TeleportManager teleportManager;

    /**
     * Holds references to the collaborators and does no work until a command arrives.
     */
    public WarpCommand(MWarps plugin, WarpManager warpManager, TeleportManager teleportManager) {
        this.plugin = plugin;
        this.warpManager = warpManager;
        this.teleportManager = teleportManager;
    }

    /**
     * Subcommand words are matched case-insensitively before warp lookup, so a warp whose name is
     * one of them (for example "info") can't be reached by /warp <name>. Any other first word is a
     * warp name: one argument teleports the sender, two teleport the named player. Returns true on
     * every path, including errors, so Bukkit never prints the command's usage text on its own.
     */
    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // A bare /warp has no warp name to act on, so only the usage text is sent.
        if (args.length == 0) {
            sender.sendMessage(MessageFormatter.parse("<red>Benutzung: /warp <name> [player]"));
            return true;
        }

        if (args[0].equalsIgnoreCase("reload")) {
            return handleReload(sender, args);
        }

        if (args[0].equalsIgnoreCase("info")) {
            return handleInfo(sender, args);
        }

        if (args[0].equalsIgnoreCase("edit")) {
            return handleEdit(sender, args);
        }

        if (args[0].equalsIgnoreCase("rename")) {
            return handleRename(sender, args);
        }

        if (args[0].equalsIgnoreCase("move")) {
            return handleMove(sender, args);
        }

        if (args.length == 1) {
            return handleSelfTeleport(sender, args[0]);
        }

        if (args.length == 2) {
            return handleOtherTeleport(sender, args[0], args[1]);
        }

        // Reached with three or more arguments whose first word is not a subcommand, for example
        // /warp spawn Alex extra.
        sender.sendMessage(MessageFormatter.parse("<red>Benutzung: /warp <name> [player]"));
        return true;
    }

    /**
     * Needs mwarps.admin.reload and exactly one argument, so /warp reload now is rejected with the
     * usage text.
     */
    private boolean handleReload(CommandSender sender, String[] args) {
        if (!sender.hasPermission("mwarps.admin.reload")) {
            sender.sendMessage(MessageFormatter.parse("<red>Dafür hast du keine Berechtigung."));
            return true;
        }

        if (args.length != 1) {
            sender.sendMessage(MessageFormatter.parse("<red>Benutzung: /warp reload"));
            return true;
        }

        // Teleport state is reset first, then the config file is re-read and validated, and only
        // then are warps loaded again, so loading works from the validated, freshly read settings.
        teleportManager.resetForReload();
        plugin.reloadConfig();
        ConfigValidator.validate(plugin);
        warpManager.loadWarps();

        sender.sendMessage(MessageFormatter.parse("<green>MWarps wurde neu geladen."));
        return true;
    }

    /**
     * Prints one line per warp property to the sender; makes no changes and does not save.
     */
    private boolean handleInfo(CommandSender sender, String[] args) {
        if (!sender.hasPermission("mwarps.admin.info")) {
            sender.sendMessage(MessageFormatter.parse("<red>Dafür hast du keine Berechtigung."));
            return true;
        }

        if (args.length != 2) {
            sender.sendMessage(MessageFormatter.parse("<red>Benutzung: /warp info <name>"));
            return true;
        }

        Warp warp = warpManager.getWarp(args[1]);

        if (warp == null) {
            sender.sendMessage(MessageFormatter.parse("<red>Der Warp <gold>" + args[1] + " <red>existiert nicht."));
            return true;
        }

        // A null per-warp delay means the warp falls back to the global value, which is shown as
        // "global"; a set value of 5 is shown as "5s".
        String delay = warp.getTeleportDelaySeconds() == null
                ? "global"
                : warp.getTeleportDelaySeconds() + "s";

        String cooldown = warp.getCooldownSeconds() == null
                ? "global"
                : warp.getCooldownSeconds() + "s";

        // A warp with no permission requirement is shown as "keine" rather than an empty string.
        String permission = warp.hasPermissionRequirement()
                ? warp.getPermission()
                : "keine";

        sender.sendMessage(MessageFormatter.parse("<gold><bold>Warp: <yellow>" + warp.getName()));
        sender.sendMessage(MessageFormatter.parse("<gray>Displayname: <white>" + warp.getDisplayName()));
        // A blank description is shown as "-" so the line never ends empty.
        sender.sendMessage(MessageFormatter.parse("<gray>Beschreibung: <white>" + (warp.getDescription().isBlank() ? "-" : warp.getDescription())));
        sender.sendMessage(MessageFormatter.parse("<gray>Icon: <white>" + warp.getIcon().name()));
        sender.sendMessage(MessageFormatter.parse("<gray>Permission: <white>" + permission));
        sender.sendMessage(MessageFormatter.parse("<gray>Hidden: <white>" + warp.isHidden()));
        sender.sendMessage(MessageFormatter.parse("<gray>Delay: <white>" + delay));
        sender.sendMessage(MessageFormatter.parse("<gray>Cooldown: <white>" + cooldown));
        sender.sendMessage(MessageFormatter.parse("<gray>Sortierung: <white>" + warp.getSortOrder()));

        return true;
    }

    /**
     * Changes one setting of a warp, given as /warp edit <warp> <setting> <value>. Inside the
     * arrow switch, break leaves the switch and falls through to the save below, while return true
     * ends the method without saving; so only successful edits are saved.
     */
    private boolean handleEdit(CommandSender sender, String[] args) {
        if (!sender.hasPermission("mwarps.admin.edit")) {
            sender.sendMessage(MessageFormatter.parse("<red>Dafür hast du keine Berechtigung."));
            return true;
        }

        // At least four arguments are needed; displayname and description may use more, which are
        // joined into one text.
        if (args.length < 4) {
            sender.sendMessage(MessageFormatter.parse("<red>Benutzung: /warp edit <warp> <setting> <value>"));
            return true;
        }

        Warp warp = warpManager.getWarp(args[1]);

        if (warp == null) {
            sender.sendMessage(MessageFormatter.parse("<red>Warp <gold>" + args[1] + " <red>existiert nicht."));
            return true;
        }

        // The setting name is lower-cased with Locale.ROOT so "Delay" and "DELAY" both match,
        // independent of the server locale.
        String setting = args[2].toLowerCase(Locale.ROOT);

        switch (setting) {
            case "permission" -> {
                String permission = args[3];

                // Both "none" and "default" clear the requirement by storing an empty permission,
                // which is what the info command then reports as "keine".
                if (permission.equalsIgnoreCase("none") || permission.equalsIgnoreCase("default")) {
                    warp.setPermission("");
                    sender.sendMessage(MessageFormatter.parse("<green>Warp-Permission entfernt."));
                    break;
                }

                warp.setPermission(permission);
                sender.sendMessage(MessageFormatter.parse("<green>Warp-Permission: <yellow>" + permission));
            }
            case "delay" -> {
                // "default" stores null, meaning the warp uses the global delay again.
                if (args[3].equalsIgnoreCase("default")) {
                    warp.setTeleportDelaySeconds(null);
                    sender.sendMessage(MessageFormatter.parse("<green>Warp benutzt jetzt den globalen Delay."));
                    break;
                }

                // A negative or non-numeric value such as "-1" or "abc" yields null and the edit
                // is refused without saving.
                Integer delay = parseNonNegativeInteger(args[3]);

                if (delay == null) {
                    sender.sendMessage(MessageFormatter.parse("<red>Der Delay muss eine Zahl >= 0 oder 'default' sein."));
                    return true;
                }

                warp.setTeleportDelaySeconds(delay);
                sender.sendMessage(MessageFormatter.parse("<green>Warp-Delay: <yellow>" + delay + " Sekunden"));
            }
            case "cooldown" -> {
                if (args[3].equalsIgnoreCase("default")) {
                    warp.setCooldownSeconds(null);
                    sender.sendMessage(MessageFormatter.parse("<green>Warp benutzt jetzt den globalen Cooldown."));
                    break;
                }

                Integer cooldown = parseNonNegativeInteger(args[3]);

                if (cooldown == null) {
                    sender.sendMessage(MessageFormatter.parse("<red>Der Cooldown muss eine Zahl >= 0 oder 'default' sein."));
                    return true;
                }

                warp.setCooldownSeconds(cooldown);
                sender.sendMessage(MessageFormatter.parse("<green>Warp-Cooldown: <yellow>" + cooldown + " Sekunden"));
            }
            case "hidden" -> {
                // Checked explicitly because Boolean.parseBoolean returns false for any text other
                // than "true", so a typo like "yes" would otherwise silently set hidden to false.
                if (!args[3].equalsIgnoreCase("true") && !args[3].equalsIgnoreCase("false")) {
                    sender.sendMessage(MessageFormatter.parse("<red>Benutze true oder false."));
                    return true;
                }

                boolean hidden = Boolean.parseBoolean(args[3]);

                warp.setHidden(hidden);
                sender.sendMessage(MessageFormatter.parse("<green>Hidden: <yellow>" + hidden));
            }
            case "icon" -> {
                // matchMaterial resolves a material name or returns null; materials that are not
                // items are refused as well, since an icon has to be an item.
                Material icon = Material.matchMaterial(args[3]);

                if (icon == null || !icon.isItem()) {
                    sender.sendMessage(MessageFormatter.parse("<red>Dieses Material kann nicht als Icon benutzt werden."));
                    return true;
                }

                warp.setIcon(icon);
                sender.sendMessage(MessageFormatter.parse("<green>Warp-Icon: <yellow>" + icon.name()));
            }
            case "displayname" -> {
                // Everything from the fourth argument on is joined, so /warp edit spawn
                // displayname Main Hub sets "Main Hub".
                String displayName = joinArguments(args, 3);

                // "default" resets the display name to the warp's own name instead of storing the
                // word.
                if (displayName.equalsIgnoreCase("default")) {
                    warp.setDisplayName(warp.getName());
                } else {
                    warp.setDisplayName(displayName);
                }

                sender.sendMessage(MessageFormatter.parse("<green>Displayname: <yellow>" + warp.getDisplayName()));
            }
            case "description" -> {
                String description = joinArguments(args, 3);

                // "none" clears the description, so it shows as "-" in the info output.
                if (description.equalsIgnoreCase("none")) {
                    description = "";
                }

                warp.setDescription(description);
                sender.sendMessage(MessageFormatter.parse("<green>Beschreibung aktualisiert."));
            }
            case "sort" -> {
                // Unlike delay and cooldown, sort order accepts negative numbers.
                Integer sortOrder = parseInteger(args[3]);

                if (sortOrder == null) {
                    sender.sendMessage(MessageFormatter.parse("<red>Die Sortierung muss eine ganze Zahl sein."));
                    return true;
                }

                warp.setSortOrder(sortOrder);
                sender.sendMessage(MessageFormatter.parse("<green>Sortierung: <yellow>" + sortOrder));
            }
            default -> {
                sender.sendMessage(MessageFormatter.parse("<red>Unbekannte Einstellung."));
                return true;
            }
        }

        // Only reached after a setting was applied; every refusal path returned earlier.
        warpManager.saveWarps();
        return true;
    }

    /**
     * Needs mwarps.admin.rename and exactly /warp rename <old> <new>. The new name is checked for
     * format, then against reserved names, then for a clash with an existing warp, before the
     * rename itself is attempted.
     */
    private boolean handleRename(CommandSender sender, String[] args) {
        if (!sender.hasPermission("mwarps.admin.rename")) {
            sender.sendMessage(MessageFormatter.parse("<red>Dafür hast du keine Berechtigung."));
            return true;
        }

        if (args.length != 3) {
            sender.sendMessage(MessageFormatter.parse("<red>Benutzung: /warp rename <alt> <neu>"));
            return true;
        }

        String oldName = args[1];
        String newName = args[2];

        if (!warpManager.warpExists(oldName)) {
            sender.sendMessage(MessageFormatter.parse("<red>Der Warp <gold>" + oldName + " <red>existiert nicht."));
            return true;
        }

        if (!warpManager.isValidWarpName(newName)) {
            sender.sendMessage(MessageFormatter.parse("<red>Der Warp-Name darf nur Buchstaben, Zahlen, _ und - enthalten und maximal 32 Zeichen lang sein."));
            return true;
        }

        if (warpManager.isReservedName(newName)) {
            sender.sendMessage(MessageFormatter.parse("<red>Dieser Warp-Name ist reserviert."));
            return true;
        }

        // The clash check is skipped when the names differ only in letter case, so renaming spawn
        // to Spawn is not refused by warpExists.
        if (!oldName.equalsIgnoreCase(newName) && warpManager.warpExists(newName)) {
            sender.sendMessage(MessageFormatter.parse("<red>Der Warp <gold>" + newName + " <red>existiert bereits."));
            return true;
        }

        // A false result is reported as a general failure, since every earlier check passed.
        if (!warpManager.renameWarp(oldName, newName)) {
            sender.sendMessage(MessageFormatter.parse("<red>Der Warp konnte nicht umbenannt werden."));
            return true;
        }

        sender.sendMessage(MessageFormatter.parse(
                "<green>Warp <gold>" + oldName + " <green>wurde zu <gold>" + newName + " <green>umbenannt."
        ));

        return true;
    }

    /**
     * Only players can run this, because the warp's new position is taken from where the player is
     * standing.
     */
    private boolean handleMove(CommandSender sender, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(MessageFormatter.parse("<red>Dieser Command kann nur von Spielern benutzt werden."));
            return true;
        }

        if (!player.hasPermission("mwarps.admin.move")) {
            player.sendMessage(MessageFormatter.parse("<red>Dafür hast du keine Berechtigung."));
            return true;
        }

        if (args.length != 2) {
            player.sendMessage(MessageFormatter.parse("<red>Benutzung: /warp move <name>"));
            return true;
        }

        String warpName = args[1];

        // A false result from moveWarp is reported as a missing warp.
        if (!warpManager.moveWarp(warpName, player.getLocation())) {
            player.sendMessage(MessageFormatter.parse("<red>Der Warp <gold>" + warpName + " <red>existiert nicht."));
            return true;
        }

        player.sendMessage(MessageFormatter.parse("<green>Die Position von <gold>" + warpName + " <green>wurde aktualisiert."));
        return true;
    }

    /**
     * Teleports the sender, so a console sender is told to name a player instead. Needs the
     * general mwarps.warp permission plus WarpAccess.canUse for the warp itself.
     */
    private boolean handleSelfTeleport(CommandSender sender, String warpName) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(MessageFormatter.parse("<red>Von der Konsole musst du einen Spieler angeben."));
            return true;
        }

        if (!player.hasPermission("mwarps.warp")) {
            player.sendMessage(MessageFormatter.parse("<red>Dafür hast du keine Berechtigung."));
            return true;
        }

        Warp warp = warpManager.getWarp(warpName);

        if (warp == null) {
            player.sendMessage(MessageFormatter.parse("<red>Der Warp <gold>" + warpName + " <red>existiert nicht."));
            return true;
        }

        if (!WarpAccess.canUse(player, warp)) {
            player.sendMessage(MessageFormatter.parse("<red>Du hast keine Berechtigung für diesen Warp."));
            return true;
        }

        // Passes the request to TeleportManager; any further messages come from there.
        teleportManager.requestTeleport(player, warp);
        return true;
    }

    /**
     * Works from the console too, since the target is named. Only mwarps.warp.others is checked
     * here, and WarpAccess.canUse is not consulted for either the sender or the target.
     */
    private boolean handleOtherTeleport(CommandSender sender, String warpName, String targetName) {
        if (!sender.hasPermission("mwarps.warp.others")) {
            sender.sendMessage(MessageFormatter.parse("<red>Dafür hast du keine Berechtigung."));
            return true;
        }

        Warp warp = warpManager.getWarp(warpName);

        if (warp == null) {
            sender.sendMessage(MessageFormatter.parse("<red>Der Warp <gold>" + warpName + " <red>existiert nicht."));
            return true;
        }

        // getPlayerExact needs the full name, so a partial name such as "Ale" finds no player and
        // the sender gets the "not online" message.
        Player target = Bukkit.getPlayerExact(targetName);

        if (target == null) {
            sender.sendMessage(MessageFormatter.parse("<red>Der Spieler <gold>" + targetName + " <red>ist nicht online."));
            return true;
        }

        teleportManager.requestTeleport(target, warp);
        sender.sendMessage(MessageFormatter.parse(
                "<green>Teleport für <gold>" + target.getName() + " <green>zu <gold>" + warp.getName() + " <green>gestartet."
        ));

        return true;
    }

    /**
     * Mirrors the argument layout of onCommand: the first argument offers visible warps and the
     * subcommands the sender may use, the second offers warp names or online players, and the
     * third and fourth cover edit settings and their values.
     */
    @Override
    public @Nullable List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String alias, @NotNull String[] args) {
        List<String> suggestions = new ArrayList<>();

        if (args.length == 1) {
            if (sender.hasPermission("mwarps.warp")) {
                // Warps are listed in the order getSortedWarps returns, keeping only those
                // WarpAccess.canSee allows for this sender.
                warpManager.getSortedWarps().stream()
                        .filter(warp -> WarpAccess.canSee(sender, warp))
                        .map(Warp::getName)
                        .forEach(suggestions::add);
            }

            if (sender.hasPermission("mwarps.admin.info")) {
                suggestions.add("info");
            }

            if (sender.hasPermission("mwarps.admin.edit")) {
                suggestions.add("edit");
            }

            if (sender.hasPermission("mwarps.admin.reload")) {
                suggestions.add("reload");
            }

            if (sender.hasPermission("mwarps.admin.rename")) {
                suggestions.add("rename");
            }

            if (sender.hasPermission("mwarps.admin.move")) {
                suggestions.add("move");
            }

            // If a warp shares a name with a subcommand, the duplicate is dropped by the distinct
            // step in filterSuggestions.
            return filterSuggestions(suggestions, args[0]);
        }

        if (args.length == 2) {
            if (args[0].equalsIgnoreCase("info")) {
                if (!sender.hasPermission("mwarps.admin.info")) {
                    return List.of();
                }

                return filterSuggestions(getWarpNames(), args[1]);
            }

            if (args[0].equalsIgnoreCase("edit")) {
                if (!sender.hasPermission("mwarps.admin.edit")) {
                    return List.of();
                }

                return filterSuggestions(getWarpNames(), args[1]);
            }

            if (args[0].equalsIgnoreCase("rename")) {
                if (!sender.hasPermission("mwarps.admin.rename")) {
                    return List.of();
                }

                return filterSuggestions(getWarpNames(), args[1]);
            }

            if (args[0].equalsIgnoreCase("move")) {
                if (!sender.hasPermission("mwarps.admin.move")) {
                    return List.of();
                }

                return filterSuggestions(getWarpNames(), args[1]);
            }

            if (args[0].equalsIgnoreCase("reload")) {
                return List.of();
            }

            if (!sender.hasPermission("mwarps.warp.others")) {
                return List.of();
            }

            // Player names are suggested only once the first argument names an existing warp, so a
            // mistyped warp name gets no suggestions.
            if (!warpManager.warpExists(args[0])) {
                return List.of();
            }

            Bukkit.getOnlinePlayers().stream()
                    .map(Player::getName)
                    .forEach(suggestions::add);

            return filterSuggestions(suggestions, args[1]);
        }

        // Setting names here must match the cases of the switch in handleEdit to be of use.
        if (args.length == 3 && args[0].equalsIgnoreCase("edit") && sender.hasPermission("mwarps.admin.edit")) {
            return filterSuggestions(List.of(
                    "permission",
                    "delay",
                    "cooldown",
                    "hidden",
                    "icon",
                    "displayname",
                    "description",
                    "sort"
            ), args[2]);
        }

        if (args.length == 4 && args[0].equalsIgnoreCase("edit") && sender.hasPermission("mwarps.admin.edit")) {
            String setting = args[2].toLowerCase(Locale.ROOT);

            return switch (setting) {
                case "permission" -> filterSuggestions(List.of("none"), args[3]);
                // These numbers are sample suggestions only; handleEdit accepts any non-negative
                // integer.
                case "delay", "cooldown" -> filterSuggestions(List.of("default", "0", "1", "3", "5", "10", "30"), args[3]);
                case "hidden" -> filterSuggestions(List.of("true", "false"), args[3]);
                // Offers every item material name, the same filter handleEdit uses to accept an
                // icon.
                case "icon" -> filterSuggestions(Arrays.stream(Material.values())
                        .filter(Material::isItem)
                        .map(Enum::name)
                        .toList(), args[3]);
                case "displayname" -> filterSuggestions(List.of("default"), args[3]);
                case "description" -> filterSuggestions(List.of("none"), args[3]);
                case "sort" -> filterSuggestions(List.of("0", "10", "20", "30", "40", "50"), args[3]);
                default -> List.of();
            };
        }

        return List.of();
    }

    /**
     * Unlike the first-argument suggestions, admin completions list every warp, without the canSee
     * filter.
     */
    private List<String> getWarpNames() {
        return warpManager.getSortedWarps().stream()
                .map(Warp::getName)
                .toList();
    }

    /**
     * Returns null for input that is not an integer or is below zero, for example "abc", "-3" or a
     * value beyond the int range such as "99999999999", which throws NumberFormatException; "0" is
     * accepted.
     */
    private Integer parseNonNegativeInteger(String value) {
        try {
            int parsed = Integer.parseInt(value);

            if (parsed < 0) {
                return null;
            }

            return parsed;
        } catch (NumberFormatException exception) {
            return null;
        }
    }

    /**
     * Same as parseNonNegativeInteger but allows negative values, used for sort order.
     */
    private Integer parseInteger(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException exception) {
            return null;
        }
    }

    /**
     * Joins args from startIndex to the end with single spaces; for
     * ["edit","spawn","description","Main","hub"] and index 3 the result is "Main hub". If
     * startIndex is at or past the end, the result is an empty string.
     */
    private String joinArguments(String[] args, int startIndex) {
        StringBuilder builder = new StringBuilder();

        for (int i = startIndex; i < args.length; i++) {
            if (i > startIndex) {
                builder.append(" ");
            }

            builder.append(args[i]);
        }

        return builder.toString();
    }

    /**
     * Keeps suggestions that start with the typed text, ignoring case, and drops duplicates while
     * keeping order; typing "Sp" keeps "spawn", and an empty typed value keeps everything.
     */
    private List<String> filterSuggestions(List<String> suggestions, String typedValue) {
        String lowerTypedValue = typedValue.toLowerCase(Locale.ROOT);

        return suggestions.stream()
                .filter(suggestion -> suggestion.toLowerCase(Locale.ROOT).startsWith(lowerTypedValue))
                .distinct()
                .toList();
    }
}
