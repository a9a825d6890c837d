// Stand-in for Minecraft 1.20.1's RenderLayer, not part of the mod: only the translucent beam layer.
package net.minecraft;

public final class class_1921 {
    private static final class_1921 BEAM = new class_1921();

    private class_1921() {
    }

    public static class_1921 method_23593() {
        return BEAM;
    }
}
