/*
 * Sets up the mod when the client starts. It loads the config first, then builds the waypoint
 * holder and a death tracker that shares it. It registers a key binding and an end-of-tick
 * handler, and attaches two renderers to the same config and waypoint objects. The tracker and the
 * history screen both read death_history.json in the mod's config folder.
 */
package com.melmero.fabric;

import java.nio.file.Path;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_437;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class MelmeRoFabricClient implements ClientModInitializer {
    static final String MOD_ID = "death_recovery_assistant";
    private static final Logger LOGGER = LoggerFactory.getLogger("Death Recovery Assistant");

    /**
     * These static fields are assigned once in onInitializeClient and are read later from the tick
     * handler.
     */
    private static FabricDeathTracker deathTracker;
    private static FabricConfigManager configManager;
    private static ActiveDeathWaypoint waypointManager;

    @Override
    public void onInitializeClient() {
        Path configDir = FabricLoader.getInstance().getConfigDir().resolve("death-recovery-assistant");
        configManager = new FabricConfigManager(configDir.resolve("config.json"), LOGGER);
        // The config is initialized before the tracker is built, and the tracker receives this
        // same manager.
        configManager.initialize();

        waypointManager = new ActiveDeathWaypoint();
        deathTracker = new FabricDeathTracker(configDir.resolve("death_history.json"), configManager, waypointManager, LOGGER);
        deathTracker.initialize();

        // Key code 75 is the K key.
        class_304 openHistoryKey = KeyBindingHelper.registerKeyBinding(new class_304(
            "key.death_recovery_assistant.open_history",
            class_3675.class_307.field_1668,
            75,
            "key.categories.death_recovery_assistant.main"
        ));

        // Each tick advances the tracker first and then checks the key. The loop runs while
        // openHistoryKey.method_1436() returns true, building a fresh DeathHistoryScreen on every
        // pass and handing it to method_1551().method_1507.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            deathTracker.tick(client);

            while (openHistoryKey.method_1436()) {
                class_437 screen = new DeathHistoryScreen(
                    configDir.resolve("death_history.json"),
                    LOGGER,
                    waypointManager,
                    configManager
                );
                class_310.method_1551().method_1507(screen);
            }
        });

        // Both renderers receive the same config and waypoint instances that the tracker and
        // history screen use.
        DeathWaypointHudRenderer.register(configManager, waypointManager);
        DeathWorldMarkerRenderer.register(configManager, waypointManager);

        LOGGER.info("Death Recovery Assistant Fabric 1.20.1 initialized.");
    }

}
