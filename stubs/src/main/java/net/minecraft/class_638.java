// Stand-in for the Minecraft 1.20.1 client world (ClientWorld), not part of the mod.
package net.minecraft;

public class class_638 {
    public class_2960 dimension = class_2960.method_12829("minecraft:overworld");
    public long time;

    public class_5321 method_27983() {
        return new class_5321(dimension);
    }

    public long method_8510() {
        return time;
    }

    /** The overworld builds up to 320; the nether and the end to 256. */
    public int method_31600() {
        return "minecraft:overworld".equals(dimension.toString()) ? 320 : 256;
    }
}
