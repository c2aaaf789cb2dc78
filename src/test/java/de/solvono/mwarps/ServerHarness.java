package de.solvono.mwarps;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Loads MWarps on the stand-in server as the console server does, with a temporary data folder,
 * and drives it by console lines and ticks run by hand.
 */
abstract class ServerHarness {

    @TempDir
    Path dataFolder;

    final List<String> out = new ArrayList<>();
    Server server;

    @BeforeEach
    void start() throws Exception {
        server = new Server(out::add);
        server.run("world world");
        server.loadPlugin(dataFolder.toFile());
    }

    /**
     * Runs the lines and returns what they printed.
     */
    List<String> run(String... lines) {
        out.clear();
        for (String line : lines) {
            server.run(line);
        }
        return List.copyOf(out);
    }

    /**
     * Runs the lines and returns what they printed, less the menu's filler.
     */
    List<String> menu(String... lines) {
        return run(lines).stream().filter(line -> !line.contains("GRAY_STAINED_GLASS_PANE")).toList();
    }

    List<String> ticks(int count) {
        out.clear();
        for (int i = 0; i < count; i++) {
            server.tick();
        }
        return List.copyOf(out);
    }

    String read(String file) throws IOException {
        return Files.readString(dataFolder.resolve(file));
    }

    void write(String file, String text) throws IOException {
        Files.writeString(dataFolder.resolve(file), text);
    }

    static void assertPrinted(List<String> printed, String... expected) {
        assertTrue(printed.containsAll(List.of(expected)), () -> "expected " + List.of(expected) + " in " + printed);
    }
}
