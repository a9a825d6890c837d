/*
 * Turns a DeathRecord or an ItemSnapshot into command text for copying, returning "" or an empty
 * list when the input is null or empty. Each item's slot name, slot type and index are mapped to a
 * command slot for an /item replace command, and /give is used when no slot matches. Counts are
 * clamped to 1 through 99. inventoryRestoreCommands collects inventory, armor and hand items into
 * a map keyed by slot, so a later item for the same slot replaces the command for an earlier one.
 */
package com.melmero.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds copyable generic commands. No commands are executed by this class.
 */
public final class RestoreCommandGenerator {

    private RestoreCommandGenerator() {
    }

    public static String teleportCommand(DeathRecord record) {
        if (record == null) {
            return "";
        }
        return record.teleportCommand();
    }

    public static String giveCommand(ItemSnapshot item) {
        if (item == null || item.isEmpty()) {
            return "";
        }
        // The count is clamped, so 150 becomes "99"; empty or zero-count stacks return "" before
        // this line is reached.
        return "/give @s " + commandItem(item) + " " + clampCount(item.getCount());
    }

    /**
     * Produces exactly the same list as inventoryRestoreCommands, which uses slot-targeted
     * commands where a slot is known.
     */
    public static List<String> inventoryGiveCommands(DeathRecord record) {
        return inventoryRestoreCommands(record);
    }

    public static String restoreItemCommand(ItemSnapshot item) {
        if (item == null || item.isEmpty()) {
            return "";
        }
        String slot = commandSlot(item);
        if (slot.isEmpty()) {
            return giveCommand(item);
        }
        return "/item replace entity @s " + slot + " with " + commandItem(item) + " " + clampCount(item.getCount());
    }

    public static List<String> inventoryRestoreCommands(DeathRecord record) {
        if (record == null) {
            return Collections.emptyList();
        }

        // LinkedHashMap keeps each slot key at its first insertion position, while a repeated put
        // replaces the command text, so armor or hand entries override inventory entries for the
        // same slot.
        Map<String, String> slotCommands = new LinkedHashMap<String, String>();

        addRestoreCommands(slotCommands, record.getInventory(), true);
        addRestoreCommands(slotCommands, record.getArmor(), true);
        // Hand items are added last with the main hand skipped, so only other hand entries such as
        // the offhand come from this list, and they replace any earlier weapon.offhand command.
        addRestoreCommands(slotCommands, record.getHands(), false);

        return new ArrayList<String>(slotCommands.values());
    }

    public static String xpSetLevelsCommand(DeathRecord record) {
        // An unknown level, or a level of 0 or less, produces no command.
        if (record == null || !record.isXpLevelKnown() || record.getApproximateXpLevel() <= 0) {
            return "";
        }
        return "/experience set @s " + Math.max(0, record.getApproximateXpLevel()) + " levels";
    }

    public static String copyableCoordinates(DeathRecord record) {
        return record == null ? "" : record.coordinatesWithDimension();
    }

    private static void addRestoreCommands(Map<String, String> commands, List<ItemSnapshot> items,
                                           boolean includeMainHand) {
        if (items == null || items.isEmpty()) {
            return;
        }

        for (ItemSnapshot item : items) {
            if (!includeMainHand && isMainHand(item)) {
                continue;
            }
            String slot = commandSlot(item);
            String command = restoreItemCommand(item);
            if (!command.isEmpty()) {
                // Items with no mapped slot get keys "fallback.N", where N is the map size at that
                // moment; with 3 entries the key is "fallback.3", which keeps separate give
                // commands from overwriting one another.
                commands.put(slot.isEmpty() ? "fallback." + commands.size() : slot, command);
            }
        }
    }

    /**
     * Uses the stored command string, or the item id when that string is empty; any ISO control
     * character, such as a newline, falls back to a sanitized item id instead.
     */
    private static String commandItem(ItemSnapshot item) {
        String value = item == null ? "" : item.getCommandItemString();
        if (value.isEmpty()) {
            return "minecraft:air";
        }
        for (int index = 0; index < value.length(); index++) {
            char character = value.charAt(index);
            if (Character.isISOControl(character)) {
                return item == null ? "minecraft:air" : sanitizeItemId(item.getItemId());
            }
        }
        return value;
    }

    private static String commandSlot(ItemSnapshot item) {
        if (item == null || item.isEmpty()) {
            return "";
        }

        String slotName = item.getSlotName();
        String slotType = item.getSlotType();
        int slotIndex = item.getSlotIndex();

        // Armor and offhand match on either the exact slot name or the slot type; the main hand
        // matches only on the name "hand.main".
        if ("armor.head".equals(slotName) || "head".equals(slotType)) {
            return "armor.head";
        }
        if ("armor.chest".equals(slotName) || "chest".equals(slotType)) {
            return "armor.chest";
        }
        if ("armor.legs".equals(slotName) || "legs".equals(slotType)) {
            return "armor.legs";
        }
        if ("armor.feet".equals(slotName) || "feet".equals(slotType)) {
            return "armor.feet";
        }
        if ("hand.offhand".equals(slotName) || "offhand".equals(slotType)) {
            return "weapon.offhand";
        }
        if ("hand.main".equals(slotName)) {
            return "weapon.mainhand";
        }
        // Inventory indices 0 to 8 map to hotbar slots, and 9 to 35 map to inventory slots offset
        // by 9, so 20 becomes "inventory.11"; any other index maps to nothing and the item falls
        // back to /give.
        if ("inventory".equals(slotType) && slotIndex >= 0 && slotIndex <= 8) {
            return "hotbar." + slotIndex;
        }
        if ("inventory".equals(slotType) && slotIndex >= 9 && slotIndex <= 35) {
            return "inventory." + (slotIndex - 9);
        }
        return "";
    }

    private static boolean isMainHand(ItemSnapshot item) {
        return item != null && "hand.main".equals(item.getSlotName());
    }

    /**
     * Any character other than letters, digits, '_', ':', '.' or '-' turns the whole id into
     * "minecraft:air"; isLetterOrDigit also accepts non-ASCII letters and digits.
     */
    private static String sanitizeItemId(String itemId) {
        String value = itemId == null ? "minecraft:air" : itemId.trim();
        if (value.isEmpty()) {
            return "minecraft:air";
        }
        for (int index = 0; index < value.length(); index++) {
            char character = value.charAt(index);
            if (!Character.isLetterOrDigit(character)
                    && character != '_'
                    && character != ':'
                    && character != '.'
                    && character != '-') {
                return "minecraft:air";
            }
        }
        return value;
    }

    /**
     * Keeps counts within 1 to 99, for example 0 becomes 1 and 150 becomes 99.
     */
    private static int clampCount(int count) {
        return Math.max(1, Math.min(99, count));
    }
}
