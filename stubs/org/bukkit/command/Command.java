// Stand-in of the Paper server API: only what MWarps, its console server and its tests call.
package org.bukkit.command;

public class Command {

    private final String name;

    public Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
