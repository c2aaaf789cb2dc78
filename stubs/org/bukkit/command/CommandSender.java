// Stand-in of the Paper server API: only what MWarps, its console server and its tests call.
package org.bukkit.command;

import net.kyori.adventure.text.Component;

public interface CommandSender {

    String getName();

    void sendMessage(Component message);

    boolean hasPermission(String name);
}
