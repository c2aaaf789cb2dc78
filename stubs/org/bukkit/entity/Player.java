// Stand-in of the Paper server API: only what MWarps, its console server and its tests call.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.kyori.adventure.sound.Sound;
import net.kyori.adventure.text.Component;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * An online player. What he receives is printed as a line; the last methods are what the console
 * server lets him do.
 */
public class Player implements HumanEntity, CommandSender {

    private final Server server;
    private final String name;
    private final boolean op;
    private final Map<String, Boolean> permissions = new HashMap<>();
    private Location location;
    private boolean online = true;
    private boolean dead;
    private Inventory openInventory;

    public Player(Server server, String name, boolean op, Location location) {
        this.server = server;
        this.name = name;
        this.op = op;
        this.location = location;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Derived from the name, so a player who joins again is the same player.
     */
    public UUID getUniqueId() {
        // Here the bare name is hashed, while an offline-mode server hashes "OfflinePlayer:"
        // followed by the name and an online server uses the account id, so these ids match
        // neither.
        return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
    }

    public Location getLocation() {
        return location.clone();
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isDead() {
        return dead;
    }

    /**
     * A value set for the player wins over the default that plugin.yml declares.
     */
    @Override
    public boolean hasPermission(String permission) {
        Boolean value = permissions.get(permission);
        return value != null ? value : server.getPermissionDefault(permission, op);
    }

    public void setPermission(String permission, boolean value) {
        permissions.put(permission, value);
    }

    @Override
    public void sendMessage(Component message) {
        server.print(name + ": " + Server.plain(message));
    }

    public void playSound(Sound sound) {
        server.print(name + " hears " + sound.name().asString() + " " + sound.volume() + " " + sound.pitch());
    }

    public CompletableFuture<Boolean> teleportAsync(Location target) {
        location = target.clone();
        server.print(name + " teleported to " + target);
        // This completes at once with true and fires no teleport event, while on a real server the
        // future may complete later and gives false when a PlayerTeleportEvent handler cancels the
        // teleport.
        return CompletableFuture.completedFuture(true);
    }

    public void openInventory(Inventory inventory) {
        // Any menu already open is replaced without the InventoryCloseEvent and InventoryOpenEvent
        // that a real server fires.
        openInventory = inventory;
        server.print(name + " opens menu: " + Server.plain(inventory.getTitle()));
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item != null) {
                server.print("  " + slot + " " + item.getType() + " " + Server.plain(item.getItemMeta().displayName()));
            }
        }
    }

    public void closeInventory() {
        if (openInventory != null) {
            openInventory = null;
            server.print(name + " closes menu");
        }
    }

    public void move(Location to) {
        PlayerMoveEvent event = new PlayerMoveEvent(this, to);
        server.getPluginManager().callEvent(event);
        if (!event.isCancelled()) {
            location = to.clone();
        }
    }

    public void damage() {
        server.getPluginManager().callEvent(new EntityDamageEvent(this));
    }

    /**
     * The player respawns where he died as soon as the death is handled.
     */
    public void die() {
        dead = true;
        server.getPluginManager().callEvent(new PlayerDeathEvent(this));
        dead = false;
    }

    public void quit() {
        server.getPluginManager().callEvent(new PlayerQuitEvent(this));
        online = false;
        openInventory = null;
    }

    /**
     * Unless a handler cancels the click, the item is taken out of the slot.
     */
    public void click(int slot) {
        Inventory inventory = openInventory;
        if (inventory == null) {
            return;
        }
        InventoryClickEvent event = new InventoryClickEvent(inventory, this, inventory.getItem(slot));
        server.getPluginManager().callEvent(event);
        if (!event.isCancelled() && event.getCurrentItem() != null) {
            inventory.setItem(slot, null);
            server.print(name + " takes " + event.getCurrentItem().getType() + " from slot " + slot);
        }
    }

    public void drag() {
        if (openInventory == null) {
            return;
        }
        InventoryDragEvent event = new InventoryDragEvent(openInventory);
        server.getPluginManager().callEvent(event);
        if (!event.isCancelled()) {
            server.print(name + " drags items into the menu");
        }
    }
}
