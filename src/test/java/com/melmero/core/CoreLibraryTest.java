/*
 * Tests checklist generation, the despawn timer estimate and the restore command text on
 * DeathRecords built by hand. The two static factories are also imported by CoreRulesTest. They
 * fix the death time and world name so that a test varies only position, dimension, water flag, XP
 * and item lists. The last test sets the JVM default locale and always restores it.
 */
package com.melmero.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.Instant;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

/**
 * The core library's public calls that no screen uses.
 */
class CoreLibraryTest {
    static ItemSnapshot item(String id, int count, String slot) {
        // The two extra text arguments are empty strings, so snapshots made here differ only by
        // id, count and slot.
        return new ItemSnapshot(id, "", count, slot, "");
    }

    static DeathRecord record(Position3D position, DimensionId dimension, boolean nearWater, Integer xp, List<ItemSnapshot> inventory,
                              List<ItemSnapshot> armor, List<ItemSnapshot> hands) {
        // The helper's argument order differs from the constructor's, which takes the item lists
        // before XP and the water flag; the instant and the world "Alpha" are the same for every
        // record built here.
        return new DeathRecord(position, dimension, Instant.parse("2026-01-01T00:00:00Z"), "Alpha", inventory, armor, hands, xp, nearWater);
    }

    @Test
    void checklistFitsTheDeath() {
        ChecklistGenerator generator = new ChecklistGenerator();
        List<ItemSnapshot> none = Collections.emptyList();
        // An overworld death at y 30 next to water, with nothing carried, expects the four shared
        // entries first and then bed, torches, boat and pickaxe, in exactly this order.
        assertEquals(Arrays.asList("food", "blocks", "backup_armor", "weapon", "bed", "torches", "boat", "pickaxe"),
            generator.generate(record(new Position3D(0, 30, 0), DimensionId.OVERWORLD, true, null, none, none, none)));
        // A nether death at y 70 away from water keeps the shared four and adds only
        // fire_resistance.
        assertEquals(Arrays.asList("food", "blocks", "backup_armor", "weapon", "fire_resistance"),
            generator.generate(record(new Position3D(0, 70, 0), DimensionId.NETHER, false, null, none, none, none)));
    }

    @Test
    void despawnTimerCountsDownFromTheDeath() {
        ConfigData config = new ConfigData();
        // Enabled explicitly so that the DISABLED case below turns on this one flag alone.
        config.setDespawnTimerEnabled(true);
        DeathRecord death = record(new Position3D(), DimensionId.OVERWORLD, false, null, null, null, null);
        long diedAt = death.getDeathRealTimeMillis();

        DespawnEstimate active = DespawnTimerCalculator.estimate(config, death, diedAt + 59_999L, true, true, false);
        assertEquals(DespawnTimerStatus.ACTIVE, active.getStatus());
        // 59,999 ms after the death leaves 240,001 ms of the window, and the expected 241 shows
        // the remainder is rounded up to whole seconds.
        assertEquals(241, active.getRemainingSeconds());
        // Exactly 300,000 ms after the death already counts as expired.
        assertEquals(DespawnTimerStatus.EXPIRED_ESTIMATE, DespawnTimerCalculator.estimate(config, death, diedAt + 300_000L, true, true, false).getStatus());
        // With the first flag false the timer reads paused even at the instant of death, so this
        // flag outranks the countdown.
        assertEquals(DespawnTimerStatus.PAUSED_UNLOADED, DespawnTimerCalculator.estimate(config, death, diedAt, false, true, false).getStatus());
        // The second flag false with the third true gives UNKNOWN_SERVER.
        assertEquals(DespawnTimerStatus.UNKNOWN_SERVER, DespawnTimerCalculator.estimate(config, death, diedAt, true, false, true).getStatus());
        config.setDespawnTimerEnabled(false);
        // Turning the config off wins even when every flag would allow an active timer.
        assertEquals(DespawnTimerStatus.DISABLED, DespawnTimerCalculator.estimate(config, death, diedAt, true, true, false).getStatus());

        // Hours appear only when needed: 3725 s is 1 h 2 min 5 s, printed as 1:02:05, while 65 s
        // prints as 01:05 with padded minutes.
        assertEquals("1:02:05", DespawnTimerCalculator.formatDuration(3725));
        assertEquals("01:05", DespawnTimerCalculator.formatDuration(65));
        // A negative duration prints as 00:00 rather than with a minus sign.
        assertEquals("00:00", DespawnTimerCalculator.formatDuration(-4));
    }

    @Test
    void restoreCommandsCoverEverySlot() {
        Locale locale = Locale.getDefault();
        // The German locale writes decimals with a comma, so this proves the teleport text uses a
        // dot anyway; the finally block puts back the JVM-wide default so later tests are
        // unaffected.
        Locale.setDefault(Locale.GERMANY);
        try {
            DeathRecord death = record(new Position3D(10.5, 40, -3.2), DimensionId.OVERWORLD, false, 7,
                Arrays.asList(item("minecraft:stone", 150, "inventory.3"), item("minecraft:dirt", 5, "inventory.20"),
                    item("minecraft:torch", 1, "backpack"), item("minecraft:air", 1, "inventory.4")),
                Collections.singletonList(item("minecraft:iron_helmet", 1, "armor.head")),
                Arrays.asList(item("minecraft:bread", 3, "hand.main"), item("minecraft:shield", 1, "hand.offhand")));

            assertEquals("/tp @s 10.50 40.00 -3.20", RestoreCommandGenerator.teleportCommand(death));
            assertEquals("X: 10, Y: 40, Z: -4 | Dimension: Overworld", RestoreCommandGenerator.copyableCoordinates(death));
            // The 150-stone stack is given as 99, so the count is capped.
            assertEquals("/give @s minecraft:stone 99", RestoreCommandGenerator.giveCommand(death.getInventory().get(0)));
            // Expected mapping: inventory.3 becomes hotbar.3, inventory.20 becomes inventory.11,
            // the unknown slot "backpack" falls back to /give, air is skipped, the main-hand bread
            // yields no command and the offhand maps to weapon.offhand.
            assertEquals(Arrays.asList(
                "/item replace entity @s hotbar.3 with minecraft:stone 99",
                "/item replace entity @s inventory.11 with minecraft:dirt 5",
                "/give @s minecraft:torch 1",
                "/item replace entity @s armor.head with minecraft:iron_helmet 1",
                "/item replace entity @s weapon.offhand with minecraft:shield 1"), RestoreCommandGenerator.inventoryRestoreCommands(death));
            assertEquals("/experience set @s 7 levels", RestoreCommandGenerator.xpSetLevelsCommand(death));
            // With no XP level stored (null), the result is the empty string rather than null.
            assertEquals("", RestoreCommandGenerator.xpSetLevelsCommand(record(new Position3D(), DimensionId.END, false, null, null, null, null)));
        } finally {
            Locale.setDefault(locale);
        }
    }
}
