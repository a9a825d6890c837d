// Stand-in for Minecraft 1.20.1's PlayerInventory, not part of the mod.
package net.minecraft;

public class class_1661 {
    /** 36 stacks, 0-8 the hotbar. */
    public final class_2371<class_1799> field_7547 = class_2371.method_10213(36, class_1799.field_8037);
    /** Feet, legs, chest, head. */
    public final class_2371<class_1799> field_7548 = class_2371.method_10213(4, class_1799.field_8037);
    public final class_2371<class_1799> field_7544 = class_2371.method_10213(1, class_1799.field_8037);

    public void method_5448() {
        field_7547.clear();
        field_7548.clear();
        field_7544.clear();
    }
}
