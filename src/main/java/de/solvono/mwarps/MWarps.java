/*
 * Enables the plugin by writing the default config and validating it, then loading saved warps
 * into a single WarpManager. That WarpManager is shared by the teleport and GUI managers built
 * next, and all three are wired into four commands and six event listeners. On disable, pending
 * teleports are shut down before the warps are saved back. The getters expose the same manager
 * instances to other code holding the plugin.
 */
package de.solvono.mwarps;

import de.solvono.mwarps.command.DelWarpCommand;
import de.solvono.mwarps.command.SetWarpCommand;
import de.solvono.mwarps.command.WarpCommand;
import de.solvono.mwarps.command.WarpsCommand;
import de.solvono.mwarps.gui.WarpGuiManager;
import de.solvono.mwarps.listener.PlayerDamageListener;
import de.solvono.mwarps.listener.PlayerDeathListener;
import de.solvono.mwarps.listener.PlayerMoveListener;
import de.solvono.mwarps.listener.PlayerQuitListener;
import de.solvono.mwarps.listener.WarpGuiListener;
import de.solvono.mwarps.listener.WorldUnloadListener;
import de.solvono.mwarps.teleport.TeleportManager;
import de.solvono.mwarps.util.ConfigValidator;
import de.solvono.mwarps.warp.WarpManager;

import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabExecutor;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Hauptklasse des Plugins.
 */
public final class MWarps extends JavaPlugin {

    private WarpManager warpManager;
    private TeleportManager teleportManager;
    private WarpGuiManager warpGuiManager;

    @Override
    public void onEnable() {
        // Writes the bundled config only when none exists yet, so the validator below reads either
        // the admin's file or the defaults.
        saveDefaultConfig();

        ConfigValidator.validate(this);

        // The warp manager is created and filled first because both managers built below take it
        // in their constructors, and the log line counts its loaded warps.
        warpManager = new WarpManager(this);
        warpManager.loadWarps();

        teleportManager = new TeleportManager(this, warpManager);
        warpGuiManager = new WarpGuiManager(this, warpManager);

        registerCommands();
        registerListeners();

        getLogger().info("MWarps aktiviert. " + warpManager.getWarps().size() + " Warps geladen.");
    }

    private void registerCommands() {
        registerCommand("warp", new WarpCommand(this, warpManager, teleportManager));
        registerCommand("setwarp", new SetWarpCommand(warpManager));
        registerCommand("delwarp", new DelWarpCommand(warpManager));
        registerCommand("warps", new WarpsCommand(warpGuiManager));
    }

    /**
     * One object serves as both executor and tab completer. A command absent from plugin.yml
     * throws out of onEnable, which stops enabling before the listeners are registered.
     */
    private void registerCommand(String name, TabExecutor executor) {
        PluginCommand command = getCommand(name);

        if (command == null) {
            throw new IllegalStateException("Command '" + name + "' fehlt in plugin.yml.");
        }

        command.setExecutor(executor);
        command.setTabCompleter(executor);
    }

    /**
     * Every listener gets the same TeleportManager, so movement, damage, death, quit and
     * world-unload events all act on one shared set of pending teleports.
     */
    private void registerListeners() {
        getServer().getPluginManager().registerEvents(
                new PlayerMoveListener(this, teleportManager),
                this
        );

        getServer().getPluginManager().registerEvents(
                new PlayerDamageListener(this, teleportManager),
                this
        );

        getServer().getPluginManager().registerEvents(
                new PlayerDeathListener(teleportManager),
                this
        );

        getServer().getPluginManager().registerEvents(
                new PlayerQuitListener(teleportManager),
                this
        );

        getServer().getPluginManager().registerEvents(
                new WorldUnloadListener(teleportManager),
                this
        );

        getServer().getPluginManager().registerEvents(
                new WarpGuiListener(warpGuiManager, warpManager, teleportManager),
                this
        );
    }

    @Override
    public void onDisable() {
        // The null checks cover a disable after onEnable stopped early, for example when
        // validation or command registration threw before a manager was assigned.
        if (teleportManager != null) {
            teleportManager.shutdown();
        }

        if (warpManager != null) {
            warpManager.saveWarps();
        }
    }

    public WarpManager getWarpManager() {
        return warpManager;
    }

    public TeleportManager getTeleportManager() {
        return teleportManager;
    }

    public WarpGuiManager getWarpGuiManager() {
        return warpGuiManager;
    }
}
