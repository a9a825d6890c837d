/*
 * Captures the player's state at the moment of death as a DeathRecord, including position, parsed
 * dimension id, two timestamps, the resolved death context, and three ItemSnapshot lists. The
 * lists are built from the inventory's main, armor and offhand stack lists. Each list builder
 * walks its stacks and passes every stack to add with a slot key, slot type and index. Because add
 * drops null and empty stacks, the lists hold only occupied slots, but each snapshot keeps its
 * original slot index. Tooltip text is read twice per stack, once in basic mode and once in
 * advanced mode.
 */
package com.melmero.fabric;

import com.melmero.core.DeathContext;
import com.melmero.core.DeathRecord;
import com.melmero.core.DimensionId;
import com.melmero.core.ItemSnapshot;
import com.melmero.core.Position3D;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2371;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_7923;

final class DeathSnapshot {
    private DeathSnapshot() {
    }

    /**
     * Dereferences field_1724 and field_1687 with no null checks, so both must be set when this is
     * called. Instant.now() and System.currentTimeMillis() are read separately and can differ
     * slightly.
     */
    static DeathRecord capture(class_310 client) {
        Position3D position = new Position3D(
            client.field_1724.method_23317(),
            client.field_1724.method_23318(),
            client.field_1724.method_23321()
        );
        DimensionId dimension = DimensionId.parse(client.field_1687.method_27983().method_29177().toString());
        DeathContext deathContext = FabricDeathContextResolver.currentContext(client);
        class_1661 inventory = client.field_1724.method_31548();

        return new DeathRecord(
            position,
            dimension,
            Instant.now(),
            deathContext.getDisplayName(),
            deathContext,
            inventoryItems(inventory.field_7547),
            armorItems(inventory.field_7548),
            handItems(inventory.field_7544),
            client.field_1724.field_7520,
            false,
            System.currentTimeMillis(),
            client.field_1687.method_8510()
        );
    }

    private static List<ItemSnapshot> inventoryItems(class_2371<class_1799> stacks) {
        List<ItemSnapshot> result = new ArrayList<ItemSnapshot>();
        for (int i = 0; i < stacks.size(); i++) {
            add(result, stacks.get(i), "inventory." + i, "inventory", i);
        }
        return result;
    }

    private static List<ItemSnapshot> armorItems(class_2371<class_1799> stacks) {
        List<ItemSnapshot> result = new ArrayList<ItemSnapshot>();
        String[] names = new String[] {
            "armor.feet",
            "armor.legs",
            "armor.chest",
            "armor.head"
        };
        for (int i = 0; i < stacks.size(); i++) {
            // Indexes 0 to 3 map to feet, legs, chest and head. Math.min clamps any extra index to
            // the last name, so index 5 also gets "armor.head".
            add(result, stacks.get(i), names[Math.min(i, names.length - 1)], "armor", i);
        }
        return result;
    }

    private static List<ItemSnapshot> handItems(class_2371<class_1799> stacks) {
        List<ItemSnapshot> result = new ArrayList<ItemSnapshot>();
        // Only the first stack is recorded, as the offhand. An empty list yields no snapshot.
        if (!stacks.isEmpty()) {
            add(result, stacks.get(0), "hand.offhand", "offhand", 0);
        }
        return result;
    }

    private static void add(
        List<ItemSnapshot> result,
        class_1799 stack,
        String slotKey,
        String slotType,
        int slot
    ) {
        // Skipping here is what leaves gaps, so a snapshot's slot index is the only record of
        // where it sat.
        if (stack == null || stack.method_7960()) {
            return;
        }

        class_2960 itemId = class_7923.field_41178.method_10221(stack.method_7909());
        class_2487 nbt = stack.method_7953(new class_2487());
        String nbtString = nbt.toString();
        // The tag string, when present, is appended directly to the id, giving an id followed by
        // its braces. Without a tag the result is the bare id.
        String commandItem = itemId.toString() + (stack.method_7985() ? stack.method_7969().toString() : "");

        List<String> tooltipLines = tooltipLines(stack, false);
        List<String> advancedTooltipLines = tooltipLines(stack, true);

        // Every non-empty tooltip line other than the item name
        List<String> enchantments = new ArrayList<String>();
        for (class_2561 line : stack.method_7950(null, class_1836.class_1837.field_41070)) {
            String text = line.getString();
            // The name is compared as plain text, so any tooltip line whose text equals the
            // display name is dropped, not just the first one.
            if (!text.isEmpty() && !text.equals(stack.method_7964().getString())) {
                enchantments.add(text);
            }
        }

        // Damage and max damage are filled only when method_7963 is true and stay null otherwise.
        // The two fresh lists are always empty.
        result.add(new ItemSnapshot(
            itemId.toString(),
            stack.method_7964().getString(),
            stack.method_7947(),
            slotKey,
            stack.method_7985() ? stack.method_7969().toString() : "",
            slot,
            slotType,
            stack.method_7963() ? stack.method_7919() : null,
            stack.method_7963() ? stack.method_7936() : null,
            tooltipLines,
            advancedTooltipLines,
            enchantments,
            new ArrayList<String>(),
            stack.method_7938() ? stack.method_7964().getString() : "",
            new ArrayList<String>(),
            stack.method_7958(),
            commandItem,
            1201,
            nbtString
        ));
    }

    /**
     * The boolean selects field_41071 instead of field_41070 as the tooltip mode. No player is
     * passed. Every line is kept, including empty ones.
     */
    private static List<String> tooltipLines(class_1799 stack, boolean advanced) {
        List<String> lines = new ArrayList<String>();
        for (class_2561 line : stack.method_7950(null, advanced
            ? class_1836.class_1837.field_41071
            : class_1836.class_1837.field_41070)) {
            lines.add(line.getString());
        }
        return lines;
    }
}
