/*
 * Reports true when the root of the command tree reached through client.field_1724.field_3944 has
 * a child named give, item, experience or tp, and false when any link of that chain is null or the
 * lookup throws a runtime exception.
 */
package com.melmero.fabric.restore;

import net.minecraft.class_310;

public final class RestorePermissionChecker {
    private RestorePermissionChecker() {
    }

    public static boolean canUseCommands(class_310 client) {
        if (client == null || client.field_1724 == null || client.field_1724.field_3944 == null) {
            return false;
        }
        try {
            return client.field_1724.field_3944.method_2886().getRoot().getChild("give") != null
                    || client.field_1724.field_3944.method_2886().getRoot().getChild("item") != null
                    || client.field_1724.field_3944.method_2886().getRoot().getChild("experience") != null
                    || client.field_1724.field_3944.method_2886().getRoot().getChild("tp") != null;
        } catch (RuntimeException exception) {
            return false;
        }
    }
}
