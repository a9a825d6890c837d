// Stand-in for Minecraft 1.20.1's ServerInfo, not part of the mod: the multiplayer server joined.
package net.minecraft;

public class class_642 {
    public String field_3752;
    public String field_3761;

    public class_642(String name, String address) {
        this.field_3752 = name;
        this.field_3761 = address;
    }
}
