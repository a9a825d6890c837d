// Stand-in for Minecraft 1.20.1's GameOptions, not part of the mod.
package net.minecraft;

public class class_315 {
    /** Advanced item tooltips (F3+H). */
    public boolean field_1827;
}
