// Stand-in for Minecraft 1.20.1's DeathScreen, not part of the mod: opened when the player dies;
// escape does not close it.
package net.minecraft;

public class class_418 extends class_437 {
    public class_418() {
        super(class_2561.method_43470("You Died!"));
    }

    @Override
    public boolean method_25422() {
        return false;
    }
}
