// Stand-in for Minecraft 1.20.1's Item, not part of the mod: a name and a maximum damage.
package net.minecraft;

public class class_1792 {
    private final String name;
    private final int maxDamage;

    public class_1792(String name, int maxDamage) {
        this.name = name;
        this.maxDamage = maxDamage;
    }

    public String getName() {
        return name;
    }

    public int getMaxDamage() {
        return maxDamage;
    }

    /** "diamond_sword" reads "Diamond Sword". */
    static String displayName(String path) {
        StringBuilder name = new StringBuilder();
        for (String word : path.split("_")) {
            if (name.length() > 0) {
                name.append(' ');
            }
            name.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return name.toString();
    }
}
