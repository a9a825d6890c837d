// Stand-in for Minecraft 1.20.1's Keyboard, not part of the mod: holds and shows the clipboard.
package net.minecraft;

public class class_309 {
    public String clipboard = "";

    public void method_1455(String text) {
        this.clipboard = text;
        for (String line : text.split("\\R", -1)) {
            class_310.method_1551().output.accept("[clipboard] " + line);
        }
    }
}
