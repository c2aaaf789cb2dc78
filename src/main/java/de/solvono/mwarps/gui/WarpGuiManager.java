/*
 * Builds and opens the paged warp menu for a player. open reads the row count and the three
 * control-button slots from the plugin config, derives the warp slots from the rest, keeps only
 * the sorted warps the player may see, clamps the requested page and places one warp item per
 * slot. Warp items and control items carry a persistent-data string under one of two plugin keys.
 * The getters at the end expose those keys and action strings so the click listener can decode a
 * clicked item.
 */
package de.solvono.mwarps.gui;

import de.solvono.mwarps.MWarps;
import de.solvono.mwarps.util.MessageFormatter;
import de.solvono.mwarps.warp.Warp;
import de.solvono.mwarps.warp.WarpAccess;
import de.solvono.mwarps.warp.WarpManager;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class WarpGuiManager {

    /**
     * Values written under actionKey on control items; the listener compares clicked items against
     * them through the getters below.
     */
    private static final String ACTION_PREVIOUS = "previous";
    private static final String ACTION_NEXT = "next";
    private static final String ACTION_CLOSE = "close";

    private final MWarps plugin;
    private final WarpManager warpManager;

    /**
     * Holds the warp name on warp items; actionKey holds one of the action strings on control
     * items.
     */
    private final NamespacedKey warpIdKey;
    private final NamespacedKey actionKey;

    public WarpGuiManager(MWarps plugin, WarpManager warpManager) {
        this.plugin = plugin;
        this.warpManager = warpManager;

        this.warpIdKey = new NamespacedKey(plugin, "warp_id");
        this.actionKey = new NamespacedKey(plugin, "gui_action");
    }

    public void open(Player player) {
        open(player, 0);
    }

    public void open(Player player, int requestedPage) {
        // Rows are clamped to 1..6 because chest inventories must be a multiple of nine slots, up
        // to 54; a configured 0 gives 1 row and 9 gives 6.
        int rows = Math.max(1, Math.min(6, plugin.getConfig().getInt("gui.rows", 6)));
        int size = rows * 9;

        // Default control slots are the first, middle and last slot of the bottom row; with 6 rows
        // these are 45, 49 and 53.
        int previousSlot = getValidSlot("gui.previous.slot", size, size - 9);
        int closeSlot = getValidSlot("gui.close.slot", size, size - 5);
        int nextSlot = getValidSlot("gui.next.slot", size, size - 1);

        List<Integer> warpSlots = getWarpSlots(size, previousSlot, closeSlot, nextSlot);

        List<Warp> warps = warpManager.getSortedWarps().stream()
                .filter(warp -> WarpAccess.canSee(player, warp))
                .toList();

        int warpsPerPage = warpSlots.size();
        // Ceiling division with a minimum of one page, so an empty list still shows page 1; 30
        // warps over 28 slots gives 2 pages.
        int totalPages = Math.max(1, (int) Math.ceil((double) warps.size() / warpsPerPage));

        // Out-of-range requests are clamped, including page - 1 or page + 1 from the listener;
        // asking for index 5 of 2 pages yields index 1.
        int page = Math.max(0, Math.min(requestedPage, totalPages - 1));

        String titleText = plugin.getConfig().getString("gui.title", "<dark_gray>Warps <gray>({page}/{pages})");
        // Placeholders show the one-based page, so index 0 of 2 pages reads 1/2.
        titleText = titleText
                .replace("{page}", String.valueOf(page + 1))
                .replace("{pages}", String.valueOf(totalPages));

        Component title = MessageFormatter.parse(titleText);
        WarpGui gui = new WarpGui(title, size, page);

        // Filler is placed first so warp and control items overwrite it in their slots.
        fillInventory(gui, size);

        // With 28 slots, page index 1 starts at warp 28; the loop stops early on the last, partly
        // filled page.
        int startIndex = page * warpsPerPage;

        for (int i = 0; i < warpsPerPage; i++) {
            int warpIndex = startIndex + i;

            if (warpIndex >= warps.size()) {
                break;
            }

            Warp warp = warps.get(warpIndex);
            gui.getInventory().setItem(warpSlots.get(i), createWarpItem(warp));
        }

        // On the first page the previous slot keeps the filler, so no previous action can be
        // clicked there.
        if (page > 0) {
            gui.getInventory().setItem(previousSlot, createActionItem(
                    "gui.previous",
                    Material.ARROW,
                    "<yellow>Vorherige Seite",
                    ACTION_PREVIOUS
            ));
        }

        gui.getInventory().setItem(closeSlot, createActionItem(
                "gui.close",
                Material.BARRIER,
                "<red>Schließen",
                ACTION_CLOSE
        ));

        // On the last page the next slot likewise keeps the filler.
        if (page < totalPages - 1) {
            gui.getInventory().setItem(nextSlot, createActionItem(
                    "gui.next",
                    Material.ARROW,
                    "<yellow>Nächste Seite",
                    ACTION_NEXT
            ));
        }

        player.openInventory(gui.getInventory());
    }

    /**
     * Keeps configured warp slots in their given order, dropping out-of-range entries, control
     * slots and duplicates. If none remain, every slot except the three controls is used in
     * ascending order, such as 51 slots for 6 rows.
     */
    private List<Integer> getWarpSlots(int size, int previousSlot, int closeSlot, int nextSlot) {
        List<Integer> configuredSlots = plugin.getConfig().getIntegerList("gui.warp-slots");
        Set<Integer> slots = new LinkedHashSet<>();

        for (int slot : configuredSlots) {
            if (slot < 0 || slot >= size) {
                continue;
            }

            if (slot == previousSlot || slot == closeSlot || slot == nextSlot) {
                continue;
            }

            slots.add(slot);
        }

        if (!slots.isEmpty()) {
            return new ArrayList<>(slots);
        }

        for (int slot = 0; slot < size; slot++) {
            if (slot == previousSlot || slot == closeSlot || slot == nextSlot) {
                continue;
            }

            slots.add(slot);
        }

        return new ArrayList<>(slots);
    }

    /**
     * Config values outside 0..size-1 fall back to the default, so 60 in a 54-slot menu gives the
     * fallback slot.
     */
    private int getValidSlot(String path, int size, int fallback) {
        int slot = plugin.getConfig().getInt(path, fallback);

        if (slot < 0 || slot >= size) {
            return fallback;
        }

        return slot;
    }

    /**
     * Puts one shared filler item into every slot unless disabled in config; its name defaults to
     * a single space.
     */
    private void fillInventory(WarpGui gui, int size) {
        if (!plugin.getConfig().getBoolean("gui.filler.enabled", true)) {
            return;
        }

        Material material = getMaterial("gui.filler.material", Material.GRAY_STAINED_GLASS_PANE);
        String name = plugin.getConfig().getString("gui.filler.name", " ");

        ItemStack filler = new ItemStack(material);
        ItemMeta meta = filler.getItemMeta();
        meta.displayName(MessageFormatter.parse(name));
        filler.setItemMeta(meta);

        for (int slot = 0; slot < size; slot++) {
            gui.getInventory().setItem(slot, filler);
        }
    }

    /**
     * Builds a warp icon named in gold after the display name; a blank description adds neither
     * the gray line nor the empty spacer, leaving only the click hint in the lore.
     */
    private ItemStack createWarpItem(Warp warp) {
        ItemStack item = new ItemStack(warp.getIcon());
        ItemMeta meta = item.getItemMeta();

        meta.displayName(MessageFormatter.parse("<gold>" + warp.getDisplayName()));

        List<Component> lore = new ArrayList<>();

        if (!warp.getDescription().isBlank()) {
            lore.add(MessageFormatter.parse("<gray>" + warp.getDescription()));
            lore.add(Component.empty());
        }

        lore.add(MessageFormatter.parse("<yellow>Klicke zum Teleportieren"));

        meta.lore(lore);
        // Stores the warp name rather than the display name, because the listener passes this id
        // to WarpManager.getWarp.
        meta.getPersistentDataContainer().set(warpIdKey, PersistentDataType.STRING, warp.getName());

        item.setItemMeta(meta);
        return item;
    }

    /**
     * Builds a control item whose material and name come from config under path, falling back to
     * the given defaults, tagged with the action string under actionKey.
     */
    private ItemStack createActionItem(String path, Material defaultMaterial, String defaultName, String action) {
        Material material = getMaterial(path + ".material", defaultMaterial);
        String name = plugin.getConfig().getString(path + ".name", defaultName);

        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();

        meta.displayName(MessageFormatter.parse(name));
        meta.getPersistentDataContainer().set(actionKey, PersistentDataType.STRING, action);

        item.setItemMeta(meta);
        return item;
    }

    /**
     * Falls back when the config entry is absent, names no known material or names one that is not
     * an item, so the ItemStack is always built from an item material.
     */
    private Material getMaterial(String path, Material fallback) {
        String materialName = plugin.getConfig().getString(path, fallback.name());

        if (materialName == null) {
            return fallback;
        }

        Material material = Material.matchMaterial(materialName);

        if (material == null || !material.isItem()) {
            return fallback;
        }

        return material;
    }

    public NamespacedKey getWarpIdKey() {
        return warpIdKey;
    }

    public NamespacedKey getActionKey() {
        return actionKey;
    }

    public String getPreviousAction() {
        return ACTION_PREVIOUS;
    }

    public String getNextAction() {
        return ACTION_NEXT;
    }

    public String getCloseAction() {
        return ACTION_CLOSE;
    }
}
