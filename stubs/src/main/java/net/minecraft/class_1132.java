// Stand-in for Minecraft 1.20.1's IntegratedServer, not part of the mod: the singleplayer world's server.
package net.minecraft;

public class class_1132 {
    private final class_5219 saveProperties;

    public class_1132(String levelName) {
        this.saveProperties = new class_5219(levelName);
    }

    public class_5219 method_27728() {
        return saveProperties;
    }

    /** Not opened to other players. */
    public boolean method_3860() {
        return false;
    }
}
