/*
 * Builds restore commands from a death record or from a list of item snapshots. inventoryPlan and
 * itemPlan feed items through addItems, which encodes each one with ItemStackCommandEncoder and
 * picks a slot with SlotCommandMapper. It writes an item-replace command, or a give command when
 * no slot maps. A shared set of slot keys keeps the first command for each slot, so later items
 * aimed at a taken slot are dropped.
 */
package com.melmero.fabric.restore;

import com.melmero.core.DeathRecord;
import com.melmero.core.ItemSnapshot;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_310;

public final class RestoreCommandGenerator {
    private RestoreCommandGenerator() {
    }

    public static String copyableCoordinates(DeathRecord record) {
        return record == null ? "" : record.coordinatesWithDimension();
    }

    public static String teleportCommand(DeathRecord record) {
        return record == null ? "" : record.teleportCommand();
    }

    public static RestorePlan inventoryPlan(DeathRecord record, class_310 client) {
        RestorePlan plan = new RestorePlan();
        if (record == null) {
            return plan;
        }
        Set<String> usedSlots = new LinkedHashSet<>();
        // Order matters: inventory, then armor, then hands. Earlier lists claim slot keys first,
        // and hand entries named hand.main are skipped.
        addItems(plan, usedSlots, record.getInventory(), client, true);
        addItems(plan, usedSlots, record.getArmor(), client, true);
        addItems(plan, usedSlots, record.getHands(), client, false);
        return plan;
    }

    public static RestorePlan itemPlan(List<ItemSnapshot> items, class_310 client) {
        RestorePlan plan = new RestorePlan();
        if (items == null || items.isEmpty()) {
            return plan;
        }
        Set<String> usedSlots = new LinkedHashSet<>();
        addItems(plan, usedSlots, items, client, true);
        return plan;
    }

    public static String xpSetLevelsCommand(DeathRecord record) {
        // Unknown or non-positive levels give an empty string rather than a command.
        if (record == null || !record.isXpLevelKnown() || record.getApproximateXpLevel() <= 0) {
            return "";
        }
        return "/experience set @s " + Math.max(0, record.getApproximateXpLevel()) + " levels";
    }

    private static void addItems(RestorePlan plan, Set<String> usedSlots, List<ItemSnapshot> items, class_310 client, boolean includeMainHand) {
        if (items == null || items.isEmpty()) {
            return;
        }
        for (ItemSnapshot item : items) {
            if (!includeMainHand && SlotCommandMapper.isMainHand(item)) {
                continue;
            }
            RestoreCommand encoded = ItemStackCommandEncoder.encodeItem(item, client);
            if (encoded.isEmpty()) {
                continue;
            }
            String slot = SlotCommandMapper.commandSlot(item);
            // Example: the slot "armor.head" gives "/item replace entity @s armor.head with "
            // followed by the encoded item and count.
            String command = slot.isEmpty() ? "/give @s " + encoded.getCommand() : "/item replace entity @s " + slot + " with " + encoded.getCommand();
            // Items without a mappable slot each get a unique key so they are all given
            String key = slot.isEmpty() ? "fallback." + usedSlots.size() : slot;
            // add returns false for a key that is already taken, so that item is left out of the
            // plan.
            if (usedSlots.add(key)) {
                plan.add(new RestoreCommand(command, encoded.isExact(), encoded.getNote()));
            }
        }
    }
}
