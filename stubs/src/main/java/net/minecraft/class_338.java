// Stand-in for Minecraft 1.20.1's ChatHud, not part of the mod: shows each message as a chat line.
package net.minecraft;

public class class_338 {
    public void method_1812(class_2561 message) {
        class_310.method_1551().output.accept("[chat] " + message.getString());
    }
}
