// Stand-in for Fabric Loader's API, not part of the mod: the client entrypoint named in fabric.mod.json.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
