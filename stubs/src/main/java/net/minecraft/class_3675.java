// Stand-in for Minecraft 1.20.1's InputUtil, not part of the mod: the kind of key code a binding uses.
package net.minecraft;

public final class class_3675 {
    private class_3675() {
    }

    public enum class_307 {
        field_1668
    }
}
