/*
 * Turns MiniMessage-formatted text into an Adventure component with one shared parser; null is
 * parsed as an empty string.
 */
package de.solvono.mwarps.util;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

public final class MessageFormatter {

    private static final MiniMessage MINI_MESSAGE = MiniMessage.miniMessage();

    private MessageFormatter() {
    }

    public static Component parse(String message) {
        return MINI_MESSAGE.deserialize(message == null ? "" : message);
    }
}
