// Stand-in for the Minecraft 1.20.1 client player (ClientPlayerEntity), not part of the mod.
package net.minecraft;

/**
 * Player with plain fields; alive only needs health above zero, skipping Minecraft's
 * removed-entity check.
 */
public class class_746 {
    public double x;
    public double y = 64.0;
    public double z;
    public float health = 20.0f;
    public int field_7520;
    public final class_634 field_3944 = new class_634();
    private final class_1661 inventory = new class_1661();

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public boolean method_5805() {
        return health > 0.0f;
    }

    public float method_6032() {
        return health;
    }

    public class_1661 method_31548() {
        return inventory;
    }
}
