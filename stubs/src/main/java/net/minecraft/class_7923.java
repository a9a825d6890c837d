// Stand-in for Minecraft 1.20.1's Registries, not part of the mod: an item registry of everyday
// vanilla items, each with its maximum damage (0 for items that take none).
package net.minecraft;

public final class class_7923 {
    private static final String[] ITEMS = {
        "stone 0", "cobblestone 0", "dirt 0", "oak_log 0", "oak_planks 0", "torch 0", "coal 0",
        "iron_ingot 0", "diamond 0", "bread 0", "apple 0", "cooked_beef 0", "golden_apple 0",
        "arrow 0", "ender_pearl 0", "water_bucket 0", "oak_boat 0", "white_bed 0",
        "iron_sword 250", "diamond_sword 1561", "iron_pickaxe 250", "diamond_pickaxe 1561",
        "bow 384", "shield 336", "iron_helmet 165", "iron_chestplate 240", "iron_leggings 225",
        "iron_boots 195", "diamond_helmet 363", "diamond_chestplate 528", "diamond_leggings 495",
        "diamond_boots 429"
    };

    public static final class_2378<class_1792> field_41178 = items();

    private class_7923() {
    }

    private static class_2378<class_1792> items() {
        class_2378<class_1792> registry = new class_2378<>();
        for (String entry : ITEMS) {
            String[] parts = entry.split(" ");
            class_2960 id = class_2960.method_12829(parts[0]);
            registry.register(id, new class_1792(class_1792.displayName(parts[0]), Integer.parseInt(parts[1])));
        }
        return registry;
    }
}
