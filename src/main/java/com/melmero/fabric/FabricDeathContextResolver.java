/*
 * Builds the DeathContext for the client state. With a method_1558() entry it builds a multiplayer
 * context. Otherwise, when method_1576() is present, it builds a singleplayer context from its
 * world value. If neither is present, it builds a legacy context with an empty value.
 */
package com.melmero.fabric;

import com.melmero.core.DeathContext;

import net.minecraft.class_310;

/**
 * Resolves the current singleplayer/multiplayer context.
 */
final class FabricDeathContextResolver {
    private FabricDeathContextResolver() {
    }

    static DeathContext currentContext(class_310 client) {
        if (client == null) {
            return DeathContext.legacy("");
        }

        if (client.method_1558() != null) {
            // A missing address becomes empty, and a missing name falls back to the address.
            String address = client.method_1558().field_3761 == null ? "" : client.method_1558().field_3761;
            String name = client.method_1558().field_3752 == null ? address : client.method_1558().field_3752;
            return DeathContext.multiplayer(address, name);
        }

        if (client.method_1576() != null) {
            return DeathContext.singleplayer(client.method_1576().method_27728().method_150());
        }

        return DeathContext.legacy("");
    }

    static DeathContext resolve(class_310 client) {
        return currentContext(client);
    }
}
