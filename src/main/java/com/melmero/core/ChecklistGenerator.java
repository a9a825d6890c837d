/*
 * Builds an ordered, read-only list of item keys to gather after a death, based on the
 * DeathRecord's dimension, height and nearness to water. The four base keys always come first,
 * then at most one dimension branch adds its keys, then the water and depth checks can each add
 * one more.
 */
package com.melmero.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Suggests a fast survival checklist after a death.
 */
public class ChecklistGenerator {
    public static final String FOOD = "food";
    public static final String BLOCKS = "blocks";
    public static final String BACKUP_ARMOR = "backup_armor";
    public static final String WEAPON = "weapon";
    public static final String BOAT = "boat";
    public static final String FIRE_RESISTANCE = "fire_resistance";
    public static final String ENDER_PEARLS = "ender_pearls";
    public static final String PICKAXE = "pickaxe";
    public static final String BED = "bed";
    public static final String TORCHES = "torches";

    /**
     * Throws NullPointerException for a null record, and callers cannot modify the returned list.
     */
    public List<String> generate(DeathRecord record) {
        Objects.requireNonNull(record, "record");
        List<String> checklist = new ArrayList<>();
        checklist.add(FOOD);
        checklist.add(BLOCKS);
        checklist.add(BACKUP_ARMOR);
        checklist.add(WEAPON);

        DimensionId dimension = record.getDimension();
        if (dimension.isOverworld()) {
            checklist.add(BED);
            // Torches are added only in the overworld and only strictly below Y 60, so a death at
            // exactly 60.0 gets none.
            if (record.getPosition().getY() < 60.0) {
                checklist.add(TORCHES);
            }
        } else if (dimension.isNether()) {
            checklist.add(FIRE_RESISTANCE);
        } else if (dimension.isEnd()) {
            checklist.add(ENDER_PEARLS);
        }

        if (record.isNearWater()) {
            checklist.add(BOAT);
        }

        // This check applies in every dimension. For example, an overworld death at Y 20 that is
        // not near water yields food, blocks, backup_armor, weapon, bed, torches, pickaxe.
        if (record.getPosition().getY() <= 32.0) {
            checklist.add(PICKAXE);
        }

        return Collections.unmodifiableList(checklist);
    }
}
