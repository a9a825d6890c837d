/*
 * Turns a recorded item snapshot into the item-and-count argument of a give or item-replace
 * command. encodeItem drives the work: itemArgument rebuilds a stack through stackFromSnapshot and
 * appends its tag text to the item id, and hasFullData decides whether the result counts as exact.
 * Null, empty or air snapshots become an empty command with the note "empty item", which callers
 * skip.
 */
package com.melmero.fabric.restore;

import com.melmero.core.ItemSnapshot;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2522;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_7923;

public final class ItemStackCommandEncoder {
    public static RestoreCommand encodeItem(ItemSnapshot itemSnapshot, class_310 client) {
        ItemStackCommandEncoder encoder = new ItemStackCommandEncoder();
        String itemArgument = encoder.itemArgument(itemSnapshot);
        // Besides null or blank text, this catches the "minecraft:air" that itemArgument returns
        // for null or empty snapshots, so such items produce no command.
        if (itemArgument == null || itemArgument.trim().isEmpty() || "minecraft:air".equals(itemArgument)) {
            return new RestoreCommand("", false, "empty item");
        }
        boolean exact = encoder.hasFullData(itemSnapshot);
        // The count is raised to at least 1, so a recorded count of 0 still yields
        // "minecraft:stone 1". The result is marked exact only when the serialized stack data parses.
        return new RestoreCommand(itemArgument + " " + Math.max(1, itemSnapshot.getCount()), exact, exact ? "" : "exact NBT unavailable");
    }

    public String itemArgument(ItemSnapshot itemSnapshot) {
        if (itemSnapshot == null || itemSnapshot.isEmpty()) {
            return "minecraft:air";
        }
        class_1799 stack = stackFromSnapshot(itemSnapshot);
        // If method_7960 holds for the rebuilt stack, including the field_8037 returned when both
        // rebuild attempts fail, the snapshot's own command item string is used instead.
        if (stack.method_7960()) {
            return itemSnapshot.getCommandItemString();
        }
        String itemId = itemSnapshot.getItemId();
        String tagString = stack.method_7985() ? stack.method_7969().toString() : "";
        // The tag text follows the id with no space; encodeItem appends the count afterwards.
        return itemId + tagString;
    }

    public class_1799 stackFromSnapshot(ItemSnapshot itemSnapshot) {
        if (itemSnapshot == null || itemSnapshot.getSerializedItemStack().isEmpty()) {
            return class_1799.field_8037;
        }
        try {
            // First attempt: parse the stored string into a class_2487 and build the whole stack
            // from it.
            class_2487 nbt = class_2522.method_10718(itemSnapshot.getSerializedItemStack());
            return class_1799.method_7915(nbt);
        } catch (Exception ignored) {
            // Fall back to a plain stack of the recorded item id and count
            try {
                class_2960 id = class_2960.method_12829(itemSnapshot.getItemId());
                class_1792 item = id == null ? null : class_7923.field_41178.method_10223(id);
                // A stack comes back only when the id parses and method_10223 finds an item, and
                // its count is at least 1; otherwise field_8037 is returned.
                return item == null ? class_1799.field_8037 : new class_1799(item, Math.max(1, itemSnapshot.getCount()));
            } catch (RuntimeException ignoredToo) {
                return class_1799.field_8037;
            }
        }
    }

    public boolean hasFullData(ItemSnapshot itemSnapshot) {
        if (itemSnapshot == null || !itemSnapshot.hasFullItemData()) {
            return false;
        }
        try {
            // Only the parse is tried here, and the parsed value is discarded.
            class_2522.method_10718(itemSnapshot.getSerializedItemStack());
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }
}
