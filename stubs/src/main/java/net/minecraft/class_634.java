// Stand-in for the Minecraft 1.20.1 network handler (ClientPlayNetworkHandler), not part of the mod:
// the server sends the commands the player may use and receives the commands the player sends.
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.tree.CommandNode;

public class class_634 {
    private static final String[] OPERATOR_COMMANDS = {"give", "item", "experience", "tp"};

    /** Whether the server grants the operator commands. */
    public boolean op;

    public CommandDispatcher<Object> method_2886() {
        CommandDispatcher<Object> dispatcher = new CommandDispatcher<>();
        if (op) {
            for (String command : OPERATOR_COMMANDS) {
                dispatcher.getRoot().addChild(new CommandNode<>(command));
            }
        }
        return dispatcher;
    }

    public void method_45730(String command) {
        class_310.method_1551().output.accept("[server] /" + command);
    }
}
