// Stand-in for Minecraft 1.20.1's TextRenderer, not part of the mod: every character is 6 px wide.
package net.minecraft;

public class class_327 {
    private static final int CHARACTER_WIDTH = 6;

    public final int field_2000 = 9;

    public int method_1727(String text) {
        return text == null ? 0 : text.length() * CHARACTER_WIDTH;
    }

    public String method_27523(String text, int width) {
        return text.substring(0, Math.max(0, Math.min(text.length(), width / CHARACTER_WIDTH)));
    }
}
