// Stand-in for Minecraft 1.20.1's SaveProperties, not part of the mod: the world's saved name.
package net.minecraft;

public class class_5219 {
    private final String levelName;

    public class_5219(String levelName) {
        this.levelName = levelName;
    }

    public String method_150() {
        return levelName;
    }
}
