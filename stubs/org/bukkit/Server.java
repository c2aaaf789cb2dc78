// Stand-in of the Paper server API: only what MWarps, its console server and its tests call.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Consumer;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.world.WorldUnloadEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * The console server: worlds, players, commands, events and a ticked scheduler, with one plug-in
 * loaded from the plugin.yml on the class path. Everything the players and the console receive is
 * handed to the output as one line each.
 */
public class Server {

    private final Consumer<String> output;
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, Object> permissionDefaults = new HashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final CommandSender console = new CommandSender() {
        @Override
        public String getName() {
            return "console";
        }

        @Override
        public void sendMessage(Component message) {
            print("console: " + plain(message));
        }

        @Override
        public boolean hasPermission(String name) {
            // This console holds every permission, whereas a real console is an operator and is
            // refused permissions whose default is false or not op unless they are set for it.
            return true;
        }
    };
    private JavaPlugin plugin;
    private boolean stopped;

    public Server(Consumer<String> output) {
        this.output = output;
        Bukkit.setServer(this);
    }

    /**
     * Starts the console server: world "world", the plug-in in plugins/, then 20 ticks a second
     * with the lines typed on standard input run between them, until stop or the end of input.
     */
    public static void main(String[] args) throws Exception {
        Server server = new Server(System.out::println);
        server.run("world world");
        server.loadPlugin(new File("plugins/MWarps"));
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line);
                }
            } catch (IOException exception) {
                server.print("input: " + exception.getMessage());
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        while (!server.stopped) {
            Thread.sleep(50L);
            server.tick();
            for (String line = lines.poll(); line != null && !server.stopped; line = lines.poll()) {
                server.run(line);
            }
        }
    }

    public void print(String line) {
        output.accept(line);
    }

    public static String plain(Component component) {
        return component == null ? "" : PlainTextComponentSerializer.plainText().serialize(component);
    }

    /**
     * Reads plugin.yml, registers its commands and permission defaults, creates the main class and
     * enables it with the given data folder.
     */
    @SuppressWarnings("unchecked")
    public JavaPlugin loadPlugin(File dataFolder) throws ReflectiveOperationException, IOException {
        Map<String, Object> description;
        try (InputStream in = Server.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.get("commands");
        // This needs plugin.yml to declare both a commands and a permissions section, while a real
        // server also loads a plug-in that declares neither.
        declared.forEach((name, command) -> commands.put(name, new PluginCommand(name, (String) command.get("usage"))));
        declared = (Map<String, Map<String, Object>>) description.get("permissions");
        declared.forEach((name, permission) -> permissionDefaults.put(name, permission.get("default")));
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, (String) description.get("name"), dataFolder);
        plugin.onEnable();
        return plugin;
    }

    public PluginCommand getPluginCommand(String name) {
        // Commands are stored under their plugin.yml name as written, so a declared name with
        // capitals is not found here; a real server keeps labels in lower case and also finds
        // aliases and the plugin-prefixed form.
        return commands.get(name.toLowerCase(Locale.ROOT));
    }

    /**
     * The default plugin.yml declares: true, false, op or not op; op only when none is declared.
     */
    public boolean getPermissionDefault(String permission, boolean op) {
        Object value = permissionDefaults.get(permission);
        if (value instanceof Boolean bool) {
            return bool;
        }
        // Only the exact text "not op" counts as not-op here, and any other string means op; the
        // real permission default also accepts spellings such as "notop", "!op" or "notoperator".
        return "not op".equals(value) != op;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public World getWorld(String name) {
        return worlds.get(name.toLowerCase(Locale.ROOT));
    }

    public Player getPlayer(UUID id) {
        return players.values().stream().filter(player -> player.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    public Player getPlayerExact(String name) {
        return players.get(name.toLowerCase(Locale.ROOT));
    }

    public Collection<Player> getOnlinePlayers() {
        // This returns a copy taken at the call, which does not change as players join or quit,
        // while the real collection is a live unmodifiable view of the online players.
        return List.copyOf(players.values());
    }

    public void tick() {
        scheduler.tick();
    }

    /**
     * Runs one line as the console server reads it; a line that fails prints its error.
     */
    public void run(String line) {
        if (line.isBlank()) {
            return;
        }
        String[] words = line.trim().split(" +");
        try {
            switch (words[0]) {
                case "join" -> players.put(words[1].toLowerCase(Locale.ROOT), new Player(this, words[1],
                        words.length > 2 && words[2].equals("op"), new Location(worlds.values().iterator().next(), 0.5, 64, 0.5)));
                case "perm" -> player(words[1]).setPermission(words[2], Boolean.parseBoolean(words[3]));
                case "tab" -> tab(words[1].equals("console") ? console : player(words[1]), line.substring(line.indexOf('/') + 1));
                case "move" -> player(words[1]).move(new Location(
                        words.length > 5 ? getWorld(words[5]) : player(words[1]).getLocation().getWorld(),
                        Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4])));
                case "damage" -> player(words[1]).damage();
                case "die" -> player(words[1]).die();
                case "quit" -> {
                    player(words[1]).quit();
                    players.remove(words[1].toLowerCase(Locale.ROOT));
                }
                case "click" -> player(words[1]).click(Integer.parseInt(words[2]));
                case "drag" -> player(words[1]).drag();
                case "world" -> worlds.putIfAbsent(words[1].toLowerCase(Locale.ROOT), new World(words[1]));
                case "unload" -> unloadWorld(words[1]);
                case "stop" -> stop();
                default -> {
                    boolean byPlayer = words.length > 1 && words[1].startsWith("/");
                    dispatch(byPlayer ? player(words[0]) : console, byPlayer ? line.substring(line.indexOf('/') + 1) : line.trim());
                }
            }
        } catch (RuntimeException exception) {
            print("error: " + exception);
        }
    }

    private Player player(String name) {
        Player player = getPlayerExact(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    private void dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" +");
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null) {
            sender.sendMessage(Component.text("Unknown command: " + words[0]));
            return;
        }
        command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    // A line ending in a space completes an empty last argument.
    private void tab(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ", -1);
        PluginCommand command = getPluginCommand(words[0]);
        List<String> completions = command == null ? List.of()
                : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        print("tab: " + String.join(", ", completions));
    }

    private void unloadWorld(String name) {
        World world = getWorld(name);
        if (world == null) {
            throw new IllegalArgumentException("no world " + name);
        }
        WorldUnloadEvent event = new WorldUnloadEvent(world);
        pluginManager.callEvent(event);
        if (!event.isCancelled()) {
            worlds.remove(name.toLowerCase(Locale.ROOT));
        }
    }

    private void stop() {
        if (!stopped) {
            stopped = true;
            plugin.onDisable();
        }
    }
}
