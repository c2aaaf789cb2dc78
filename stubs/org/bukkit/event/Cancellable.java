// Stand-in of the Paper server API: only what MWarps, its console server and its tests call.
package org.bukkit.event;

/**
 * Marks an event that handlers may cancel; the flag itself is kept by {@link Event}.
 */
public interface Cancellable {

    boolean isCancelled();

    void setCancelled(boolean cancel);
}
