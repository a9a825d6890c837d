/*
 * Maps a snapshot's recorded slot name, slot type and index to a slot argument for the item
 * replace command, and returns an empty string when none fits.
 */
package com.melmero.fabric.restore;

import com.melmero.core.ItemSnapshot;

public final class SlotCommandMapper {
    private SlotCommandMapper() {
    }

    public static String commandSlot(ItemSnapshot item) {
        if (item == null || item.isEmpty()) {
            return "";
        }
        String slotName = item.getSlotName();
        String type = item.getSlotType();
        int index = item.getSlotIndex();
        // Checks run in order and the first match wins. Armor and offhand match on either name or
        // type, while the main hand matches only by name.
        if ("armor.head".equals(slotName) || "head".equals(type)) {
            return "armor.head";
        }
        if ("armor.chest".equals(slotName) || "chest".equals(type)) {
            return "armor.chest";
        }
        if ("armor.legs".equals(slotName) || "legs".equals(type)) {
            return "armor.legs";
        }
        if ("armor.feet".equals(slotName) || "feet".equals(type)) {
            return "armor.feet";
        }
        if ("hand.offhand".equals(slotName) || "offhand".equals(type)) {
            return "weapon.offhand";
        }
        if ("hand.main".equals(slotName)) {
            return "weapon.mainhand";
        }
        if ("inventory".equals(type) && index >= 0 && index <= 8) {
            return "hotbar." + index;
        }
        if ("inventory".equals(type) && index >= 9 && index <= 35) {
            // Indices 9 to 35 shift down by nine, so index 12 becomes inventory.3; any other index
            // maps to nothing.
            return "inventory." + (index - 9);
        }
        return "";
    }

    public static boolean isMainHand(ItemSnapshot item) {
        return item != null && "hand.main".equals(item.getSlotName());
    }
}
