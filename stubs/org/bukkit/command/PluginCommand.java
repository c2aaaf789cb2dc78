// Stand-in of the Paper server API: only what MWarps, its console server and its tests call.
package org.bukkit.command;

import java.util.List;

import net.kyori.adventure.text.Component;

/**
 * A command declared in plugin.yml, handed to the executor and tab completer that the plug-in set.
 */
public class PluginCommand extends Command {

    private final String usage;
    private TabExecutor executor;
    private TabExecutor completer;

    public PluginCommand(String name, String usage) {
        super(name);
        this.usage = usage;
    }

    public void setExecutor(TabExecutor executor) {
        this.executor = executor;
    }

    public void setTabCompleter(TabExecutor completer) {
        this.completer = completer;
    }

    /**
     * A false result, as on a server, sends the usage from plugin.yml.
     */
    public void execute(CommandSender sender, String label, String[] args) {
        if (executor == null || !executor.onCommand(sender, this, label, args)) {
            sender.sendMessage(Component.text(usage == null ? "/" + getName() : usage));
        }
    }

    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        List<String> completions = completer == null ? null : completer.onTabComplete(sender, this, alias, args);
        return completions == null ? List.of() : completions;
    }
}
