// Stand-in for the Minecraft 1.20.1 client (MinecraftClient), not part of the mod: holds the open
// screen, the player, the world, the HUD, the keyboard and the options, and shows what the player
// sees through its output.
package net.minecraft;

import java.util.function.Consumer;

public class class_310 {
    private static class_310 instance;

    public class_437 field_1755;
    public class_746 field_1724;
    public class_638 field_1687;
    public final class_329 field_1705 = new class_329();
    public final class_327 field_1772 = new class_327();
    public final class_309 field_1774 = new class_309();
    public final class_315 field_1690 = new class_315();

    /** Where the host shows the player what happens: chat, clipboard, commands, frames. */
    public final Consumer<String> output;
    /** The window's scaled size. */
    public int width = 854;
    public int height = 480;
    /** The server joined, or the singleplayer world's own server; null outside either. */
    public class_642 serverEntry;
    public class_1132 integratedServer;

    public class_310(Consumer<String> output) {
        this.output = output;
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    public void method_1507(class_437 screen) {
        this.field_1755 = screen;
        if (screen != null) {
            screen.method_25423(this, width, height);
        }
    }

    public class_642 method_1558() {
        return serverEntry;
    }

    public class_1132 method_1576() {
        return integratedServer;
    }

    public boolean method_47392() {
        return integratedServer != null;
    }
}
