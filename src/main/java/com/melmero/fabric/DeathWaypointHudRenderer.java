/*
 * Draws a one-line death waypoint banner centred near the top of the HUD. register hooks render
 * into Fabric's HUD render callback. On each call, render returns early unless the HUD setting and
 * the waypoint manager are enabled, player and world are present and field_1755 is null. Otherwise
 * it builds a translatable message from the active record, clips it to the screen width less 16
 * pixels, and draws it over a translucent box. createMessage chooses among five message keys: the
 * other-dimension key, or one of four keys set by the distance and direction config flags.
 */
package com.melmero.fabric;

import com.melmero.core.ConfigData;
import com.melmero.core.DeathRecord;
import com.melmero.core.DimensionId;
import com.melmero.core.Position3D;
import com.melmero.core.WaypointMath;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;

final class DeathWaypointHudRenderer {
    /**
     * Both colours are ARGB. The background alpha 0x90 is 144 of 255, about 56% opaque.
     */
    private static final int TEXT_COLOR = 0xFFFFE0E0;
    private static final int BACKGROUND_COLOR = 0x90000000;
    private static final int TOP_OFFSET = 12;
    private static final int HORIZONTAL_PADDING = 6;
    private static final int VERTICAL_PADDING = 4;

    private DeathWaypointHudRenderer() {
    }

    static void register(FabricConfigManager configManager, ActiveDeathWaypoint waypointManager) {
        HudRenderCallback.EVENT.register((context, tickDelta) -> render(context, configManager, waypointManager));
    }

    private static void render(
        class_332 context,
        FabricConfigManager configManager,
        ActiveDeathWaypoint waypointManager
    ) {
        class_310 client = class_310.method_1551();
        if (!configManager.getConfig().isHudEnabled()
            || !waypointManager.isEnabled()
            || client.field_1724 == null
            || client.field_1687 == null
            || client.field_1755 != null) {
            return;
        }

        DeathRecord activeRecord = waypointManager.getActiveRecord();
        class_2561 text = createMessage(client, activeRecord, configManager.getConfig());
        // Leaves 16 pixels of margin. With a width of 320, text is clipped to 304 pixels. Math.max
        // keeps the limit at 0 or above on very narrow screens.
        String clipped = clippedText(client, text.getString(), Math.max(0, context.method_51421() - 16));

        int textWidth = client.field_1772.method_1727(clipped);
        // Centres the text horizontally. With width 320 and text 100 wide, x is 110. Wider text is
        // pinned to 0.
        int x = Math.max(0, (context.method_51421() - textWidth) / 2);
        int y = TOP_OFFSET;
        // The box extends 6 pixels left and right and 4 pixels above and below the font height.
        // Its top sits at 8 because TOP_OFFSET is 12. Only the left edge is clamped to the screen.
        context.method_25294(
            Math.max(0, x - HORIZONTAL_PADDING),
            y - VERTICAL_PADDING,
            x + textWidth + HORIZONTAL_PADDING,
            y + client.field_1772.field_2000 + VERTICAL_PADDING,
            BACKGROUND_COLOR
        );
        context.method_27535(client.field_1772, class_2561.method_43470(clipped), x, y, TEXT_COLOR);
    }

    private static class_2561 createMessage(class_310 client, DeathRecord record, ConfigData config) {
        DimensionId deathDimension = record.getDimension();
        String currentDimension = client.field_1687.method_27983().method_29177().toString();
        // Full id strings are compared. A missing dimension also takes this branch and is shown
        // via the unknown-dimension key.
        if (deathDimension == null || !currentDimension.equals(deathDimension.getValue())) {
            return class_2561.method_43469(
                "death_recovery_assistant.hud.other_dimension",
                dimensionComponent(deathDimension)
            );
        }

        // A record without a position falls back to a default-constructed Position3D, so the
        // coordinates and distance are measured from that.
        Position3D deathPosition = record.getPosition() == null ? new Position3D() : record.getPosition();
        Position3D playerPosition = new Position3D(client.field_1724.method_23317(),
            client.field_1724.method_23318(), client.field_1724.method_23321());
        // The combined case must be tested first, or the distance-only branch below would catch it
        // and the direction would be lost.
        if (config.isHudShowDistance() && config.isHudShowDirection()) {
            long distance = WaypointMath.distanceBlocks(playerPosition, deathPosition);
            String direction = WaypointMath.approximateDirection(playerPosition, deathPosition);
            return class_2561.method_43469(
                "death_recovery_assistant.hud.death",
                deathPosition.toCoordinateString(),
                distance,
                class_2561.method_43471("death_recovery_assistant.hud.blocks"),
                directionComponent(direction)
            );
        }
        if (config.isHudShowDistance()) {
            long distance = WaypointMath.distanceBlocks(playerPosition, deathPosition);
            return class_2561.method_43469(
                "death_recovery_assistant.hud.death_distance_only",
                deathPosition.toCoordinateString(),
                distance,
                class_2561.method_43471("death_recovery_assistant.hud.blocks")
            );
        }
        if (config.isHudShowDirection()) {
            String direction = WaypointMath.approximateDirection(playerPosition, deathPosition);
            return class_2561.method_43469(
                "death_recovery_assistant.hud.death_direction_only",
                deathPosition.toCoordinateString(),
                directionComponent(direction)
            );
        }
        return class_2561.method_43469(
            "death_recovery_assistant.hud.death_coordinates_only",
            deathPosition.toCoordinateString()
        );
    }

    /**
     * The three vanilla dimensions get translated names. Any other dimension shows its display
     * name as literal, untranslated text.
     */
    private static class_2561 dimensionComponent(DimensionId dimension) {
        if (dimension == null) {
            return class_2561.method_43471("death_recovery_assistant.dimension.unknown");
        }
        if (dimension.isOverworld()) {
            return class_2561.method_43471("death_recovery_assistant.dimension.overworld");
        }
        if (dimension.isNether()) {
            return class_2561.method_43471("death_recovery_assistant.dimension.nether");
        }
        if (dimension.isEnd()) {
            return class_2561.method_43471("death_recovery_assistant.dimension.end");
        }
        return class_2561.method_43470(dimension.getDisplayName());
    }

    /**
     * Only the eight exact compass codes are translated. Anything else, including null, renders as
     * a literal "?".
     */
    private static class_2561 directionComponent(String direction) {
        if ("N".equals(direction)) {
            return class_2561.method_43471("death_recovery_assistant.direction.n");
        }
        if ("NE".equals(direction)) {
            return class_2561.method_43471("death_recovery_assistant.direction.ne");
        }
        if ("E".equals(direction)) {
            return class_2561.method_43471("death_recovery_assistant.direction.e");
        }
        if ("SE".equals(direction)) {
            return class_2561.method_43471("death_recovery_assistant.direction.se");
        }
        if ("S".equals(direction)) {
            return class_2561.method_43471("death_recovery_assistant.direction.s");
        }
        if ("SW".equals(direction)) {
            return class_2561.method_43471("death_recovery_assistant.direction.sw");
        }
        if ("W".equals(direction)) {
            return class_2561.method_43471("death_recovery_assistant.direction.w");
        }
        if ("NW".equals(direction)) {
            return class_2561.method_43471("death_recovery_assistant.direction.nw");
        }
        return class_2561.method_43470("?");
    }

    /**
     * Returns the text unchanged if it fits. Otherwise it trims the text to maxWidth minus the
     * ellipsis width and appends "...". If the ellipsis measured 9 pixels and maxWidth were 100,
     * the text would be cut to 91 pixels. When even the ellipsis does not fit, the ellipsis itself
     * is trimmed and no text is shown.
     */
    private static String clippedText(class_310 client, String text, int maxWidth) {
        if (maxWidth <= 0 || text == null) {
            return "";
        }
        if (client.field_1772.method_1727(text) <= maxWidth) {
            return text;
        }

        String ellipsis = "...";
        int ellipsisWidth = client.field_1772.method_1727(ellipsis);
        if (maxWidth <= ellipsisWidth) {
            return client.field_1772.method_27523(ellipsis, maxWidth);
        }
        return client.field_1772.method_27523(text, maxWidth - ellipsisWidth) + ellipsis;
    }
}
