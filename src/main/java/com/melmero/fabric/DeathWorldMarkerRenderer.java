/*
 * Draws a column of crossed, fading planes and a square ground frame at the block of the active
 * death record. The drawing runs on the Fabric world render event after translucent geometry. Each
 * frame, render first runs shouldRender, which checks the config switch, the waypoint state, the
 * record and the dimension. It then returns early beyond the configured maximum distance, derives
 * height, alpha and colour, and shifts the matrix so the death block's centre becomes the origin.
 * renderMarkerGeometry stacks the layers, and every quad goes through addDoubleSidedGradientQuad.
 * Config values are reread through config() on every frame, so changed settings show without
 * registering again.
 */
package com.melmero.fabric;

import com.melmero.core.ConfigData;
import com.melmero.core.DeathRecord;
import com.melmero.core.DimensionId;
import com.melmero.core.Position3D;
import com.melmero.core.WaypointMath;

import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

import org.joml.Matrix4f;

/**
 * Renders a translucent world-space marker at the active death position.
 */
final class DeathWorldMarkerRenderer {
    /**
     * Floor for the ground frame's outer half-width, so even a very thin beam gets a frame at
     * least 0.96 blocks across.
     */
    private static final float MIN_BASE_HALF_WIDTH = 0.48f;
    /**
     * Height of the ground frame above the origin, which sits at the death block's integer Y.
     */
    private static final float BASE_Y = 0.035f;
    /**
     * Length of one pulse cycle at pulse speed 1; markerAlpha divides it by the configured speed.
     */
    private static final long PULSE_PERIOD_MS = 2400L;

    private final FabricConfigManager configManager;
    private final ActiveDeathWaypoint waypoint;

    private DeathWorldMarkerRenderer(FabricConfigManager configManager, ActiveDeathWaypoint waypoint) {
        this.configManager = configManager;
        this.waypoint = waypoint;
    }

    /**
     * Each call builds a new renderer bound to these managers and subscribes it, so two calls
     * would draw the marker twice per frame.
     */
    static void register(FabricConfigManager configManager, ActiveDeathWaypoint waypointManager) {
        DeathWorldMarkerRenderer renderer = new DeathWorldMarkerRenderer(configManager, waypointManager);
        WorldRenderEvents.AFTER_TRANSLUCENT.register(renderer::render);
    }

    private void render(WorldRenderContext context) {
        class_310 client = class_310.method_1551();
        if (!shouldRender(client, context)) {
            return;
        }

        // The record is fetched again after the gate. safePosition still falls back to a default
        // Position3D when the record carries no position.
        DeathRecord record = waypoint.getActiveRecord();
        Position3D position = safePosition(record);
        Position3D playerPosition = new Position3D(
                client.field_1724.method_23317(),
                client.field_1724.method_23318(),
                client.field_1724.method_23321()
        );

        // Whole-block distance from the player's three coordinates to the death position. For
        // example, 200 blocks with a maximum of 128 skips drawing entirely.
        long distance = WaypointMath.distanceBlocks(playerPosition, position);
        if (distance > effectiveMaxDistance()) {
            return;
        }

        class_4587 matrices = context.matrixStack();
        class_4597 consumers = context.consumers();
        // Without a matrix stack, a buffer source and a camera nothing can be positioned or
        // written, so the frame is skipped quietly.
        if (matrices == null || consumers == null || context.camera() == null) {
            return;
        }

        long baseX = position.getBlockX();
        long baseY = position.getBlockY();
        long baseZ = position.getBlockZ();
        ConfigData config = config();

        // height, alpha and colour are computed once here and shared by every layer drawn below.
        float height = markerHeight(config, client, baseY);
        float fade = distanceFade(playerPosition, position);
        float alpha = markerAlpha(fade);
        BeamColor color = beamColor(config.getWorldMarkerColor());

        // The offset is the block's X/Z centre (+0.5) and integer Y minus the camera position, so
        // the geometry is placed relative to the camera.
        class_243 cameraPos = context.camera().method_19326();
        // This call and method_22909 after drawing form a pair around the translation, so the
        // shift does not stay on the context's matrix stack.
        matrices.method_22903();
        matrices.method_22904(
                baseX + 0.5d - cameraPos.field_1352,
                baseY - cameraPos.field_1351,
                baseZ + 0.5d - cameraPos.field_1350
        );

        class_4588 beamBuffer = consumers.getBuffer(class_1921.method_23593());
        renderMarkerGeometry(matrices.method_23760().method_23761(), beamBuffer, height, alpha, color);
        matrices.method_22909();
    }

    /**
     * Runs every frame before any distance work. A missing client, player field, world or context,
     * or any non-null field_1755, ends rendering before config or waypoint lookups. The dimension
     * test compares the string form of the world's method_27983().method_29177() with the stored
     * DimensionId value, so both must use the same text.
     */
    private boolean shouldRender(class_310 client, WorldRenderContext context) {
        if (client == null || client.field_1724 == null || client.field_1687 == null || context == null || client.field_1755 != null) {
            return false;
        }

        ConfigData config = config();
        if (!config.isWorldMarkerEnabled()) {
            return false;
        }

        if (waypoint == null || !waypoint.isEnabled()) {
            return false;
        }

        DeathRecord record = waypoint.getActiveRecord();
        if (record == null) {
            return false;
        }

        DimensionId active = record.getDimension();
        return active != null && client.field_1687.method_27983().method_29177().toString().equals(active.getValue());
    }

    /**
     * Spreads one float alpha over the layers; each value passes through alphaToInt and so ends
     * between 35 and 190. With alpha 0.4: main 102, mainTop 0.072*255=18 raised to 35, wide 43,
     * core min(0.78, 0.6) gives 153, base min(0.64, 0.52) gives 133.
     */
    private void renderMarkerGeometry(Matrix4f matrix, class_4588 consumer, float height, float alpha, BeamColor color) {
        int mainAlpha = alphaToInt(alpha);
        int mainTopAlpha = alphaToInt(alpha * 0.18f);
        int wideAlpha = alphaToInt(alpha * 0.42f);
        int wideTopAlpha = alphaToInt(alpha * 0.08f);
        int coreAlpha = alphaToInt(Math.min(0.78f, alpha + 0.20f));
        int coreTopAlpha = alphaToInt(Math.min(0.34f, alpha * 0.42f));
        int baseAlpha = alphaToInt(Math.min(0.64f, alpha + 0.12f));

        // With a configured width of 0.5: half 0.25, shell 0.4, core max(0.025, 0.045)=0.045.
        float width = beamHalfWidth();
        float wide = width * 1.60f;
        float core = Math.max(0.025f, width * 0.18f);
        // Vertical planes start 0.05 above the origin, just over the ground frame at BASE_Y
        // (0.035).
        float bottom = 0.05f;

        // Wide outer shell.
        addVerticalPlaneX(consumer, matrix, wide, bottom, height, wideAlpha, wideTopAlpha, color);
        // Each layer is an X plane plus a Z plane crossing at the origin, so it shows from every
        // horizontal direction. Inner layers reach higher: main +3, diagonals +1.5, core +4 above
        // the shell height.
        addVerticalPlaneZ(consumer, matrix, wide, bottom, height, wideAlpha, wideTopAlpha, color);

        // Main body.
        addVerticalPlaneX(consumer, matrix, width, bottom, height + 3.0f, mainAlpha, mainTopAlpha, color);
        addVerticalPlaneZ(consumer, matrix, width, bottom, height + 3.0f, mainAlpha, mainTopAlpha, color);

        // Diagonal planes.
        addVerticalPlaneDiagonalA(consumer, matrix, width * 0.72f, bottom, height + 1.5f, alphaToInt(alpha * 0.65f), alphaToInt(alpha * 0.12f), color);
        // The corner-to-corner pair at 0.72 of the half-width fills the gaps between the X and Z
        // planes.
        addVerticalPlaneDiagonalB(consumer, matrix, width * 0.72f, bottom, height + 1.5f, alphaToInt(alpha * 0.65f), alphaToInt(alpha * 0.12f), color);

        // Bright core line.
        addVerticalPlaneX(consumer, matrix, core, bottom, height + 4.0f, coreAlpha, coreTopAlpha, color.coreRed, color.coreGreen, color.coreBlue);
        // The core uses the white-mixed channels from BeamColor, so it reads brighter than the
        // body.
        addVerticalPlaneZ(consumer, matrix, core, bottom, height + 4.0f, coreAlpha, coreTopAlpha, color.coreRed, color.coreGreen, color.coreBlue);

        // The ground frame gets its own alpha, not the vertical gradient.
        addBaseMarker(consumer, matrix, baseAlpha, color);
    }

    /**
     * Forwards the beam's base channels; the core layers call the int overload directly with the
     * lighter channels.
     */
    private void addVerticalPlaneX(class_4588 consumer, Matrix4f m, float half, float bottom, float top, int bottomAlpha, int topAlpha, BeamColor color) {
        addVerticalPlaneX(consumer, m, half, bottom, top, bottomAlpha, topAlpha, color.red, color.green, color.blue);
    }

    /**
     * Plane along X at z = 0. The vertices run bottom-left, bottom-right, top-right, top-left, so
     * the bottom edge takes bottomAlpha and the top edge takes topAlpha.
     */
    private void addVerticalPlaneX(class_4588 consumer, Matrix4f m, float half, float bottom, float top, int bottomAlpha, int topAlpha, int red, int green, int blue) {
        addDoubleSidedGradientQuad(consumer, m,
                -half, bottom, 0.0f,
                half, bottom, 0.0f,
                half, top, 0.0f,
                -half, top, 0.0f,
                red, green, blue,
                bottomAlpha, topAlpha);
    }

    private void addVerticalPlaneZ(class_4588 consumer, Matrix4f m, float half, float bottom, float top, int bottomAlpha, int topAlpha, BeamColor color) {
        addVerticalPlaneZ(consumer, m, half, bottom, top, bottomAlpha, topAlpha, color.red, color.green, color.blue);
    }

    /**
     * Same layout as the X plane but along Z at x = 0, turned a quarter turn about the vertical
     * axis.
     */
    private void addVerticalPlaneZ(class_4588 consumer, Matrix4f m, float half, float bottom, float top, int bottomAlpha, int topAlpha, int red, int green, int blue) {
        addDoubleSidedGradientQuad(consumer, m,
                0.0f, bottom, -half,
                0.0f, bottom, half,
                0.0f, top, half,
                0.0f, top, -half,
                red, green, blue,
                bottomAlpha, topAlpha);
    }

    /**
     * Diagonal from (-half, -half) to (half, half), so its horizontal length is half*2*sqrt(2).
     */
    private void addVerticalPlaneDiagonalA(class_4588 consumer, Matrix4f m, float half, float bottom, float top, int bottomAlpha, int topAlpha, BeamColor color) {
        addDoubleSidedGradientQuad(consumer, m,
                -half, bottom, -half,
                half, bottom, half,
                half, top, half,
                -half, top, -half,
                color.red, color.green, color.blue,
                bottomAlpha, topAlpha);
    }

    /**
     * Mirror diagonal from (-half, half) to (half, -half), crossing diagonal A at the origin.
     */
    private void addVerticalPlaneDiagonalB(class_4588 consumer, Matrix4f m, float half, float bottom, float top, int bottomAlpha, int topAlpha, BeamColor color) {
        addDoubleSidedGradientQuad(consumer, m,
                -half, bottom, half,
                half, bottom, -half,
                half, top, -half,
                -half, top, half,
                color.red, color.green, color.blue,
                bottomAlpha, topAlpha);
    }

    /**
     * With width 0.5 the outer half-width is max(0.48, 0.575)=0.575, the thickness max(0.06,
     * 0.092)=0.092 and inner 0.483. With width 0.1 the floor gives outer 0.48 and thickness
     * 0.0768.
     */
    private void addBaseMarker(class_4588 consumer, Matrix4f m, int alpha, BeamColor color) {
        float outer = Math.max(MIN_BASE_HALF_WIDTH, beamHalfWidth() * 2.30f);
        float thickness = Math.max(0.06f, outer * 0.16f);
        float inner = outer - thickness;

        // Hollow square frame on the ground.
        addHorizontalQuad(consumer, m, -outer, BASE_Y, -outer, outer, BASE_Y, -outer, outer, BASE_Y, -inner, -outer, BASE_Y, -inner, color.red, color.green, color.blue, alpha);
        addHorizontalQuad(consumer, m, -outer, BASE_Y, inner, outer, BASE_Y, inner, outer, BASE_Y, outer, -outer, BASE_Y, outer, color.red, color.green, color.blue, alpha);
        addHorizontalQuad(consumer, m, -outer, BASE_Y, -inner, -inner, BASE_Y, -inner, -inner, BASE_Y, inner, -outer, BASE_Y, inner, color.red, color.green, color.blue, alpha);
        addHorizontalQuad(consumer, m, inner, BASE_Y, -inner, outer, BASE_Y, -inner, outer, BASE_Y, inner, inner, BASE_Y, inner, color.red, color.green, color.blue, alpha);

        // Small center square marks the block column.
        addHorizontalQuad(consumer, m, -0.16f, BASE_Y + 0.006f, -0.16f, 0.16f, BASE_Y + 0.006f, -0.16f, 0.16f, BASE_Y + 0.006f, 0.16f, -0.16f, BASE_Y + 0.006f, 0.16f, color.coreRed, color.coreGreen, color.coreBlue, Math.min(175, alpha + 45));
    }

    /**
     * Flat quads use the same alpha for both vertex pairs, so they have no gradient.
     */
    private void addHorizontalQuad(class_4588 consumer, Matrix4f m,
                                   float x1, float y1, float z1,
                                   float x2, float y2, float z2,
                                   float x3, float y3, float z3,
                                   float x4, float y4, float z4,
                                   int red, int green, int blue, int alpha) {
        addDoubleSidedGradientQuad(consumer, m,
                x1, y1, z1,
                x2, y2, z2,
                x3, y3, z3,
                x4, y4, z4,
                red, green, blue, alpha, alpha);
    }

    /**
     * Each quad is written twice; the copy lists vertices 4-3-2-1, giving the opposite winding, so
     * one of the two faces can be seen from either side. The alpha arguments are swapped as well,
     * so each corner keeps its own alpha in both copies.
     */
    private void addDoubleSidedGradientQuad(class_4588 consumer, Matrix4f m,
                                            float x1, float y1, float z1,
                                            float x2, float y2, float z2,
                                            float x3, float y3, float z3,
                                            float x4, float y4, float z4,
                                            int red, int green, int blue,
                                            int bottomAlpha, int topAlpha) {
        // Front face.
        addGradientQuad(consumer, m,
                x1, y1, z1,
                x2, y2, z2,
                x3, y3, z3,
                x4, y4, z4,
                red, green, blue,
                bottomAlpha, topAlpha);

        // Back face with reversed vertex order.
        addGradientQuad(consumer, m,
                x4, y4, z4,
                x3, y3, z3,
                x2, y2, z2,
                x1, y1, z1,
                red, green, blue,
                topAlpha, bottomAlpha);
    }

    /**
     * The first two vertices take bottomAlpha and the last two take topAlpha, so callers must list
     * the bottom edge first.
     */
    private void addGradientQuad(class_4588 consumer, Matrix4f m,
                                 float x1, float y1, float z1,
                                 float x2, float y2, float z2,
                                 float x3, float y3, float z3,
                                 float x4, float y4, float z4,
                                 int red, int green, int blue,
                                 int bottomAlpha, int topAlpha) {
        addVertex(consumer, m, x1, y1, z1, red, green, blue, bottomAlpha);
        addVertex(consumer, m, x2, y2, z2, red, green, blue, bottomAlpha);
        addVertex(consumer, m, x3, y3, z3, red, green, blue, topAlpha);
        addVertex(consumer, m, x4, y4, z4, red, green, blue, topAlpha);
    }

    /**
     * The position is passed with matrix m, and the colour as four 0-255 ints.
     */
    private void addVertex(class_4588 consumer, Matrix4f m, float x, float y, float z, int red, int green, int blue, int alpha) {
        consumer.method_22918(m, x, y, z).method_1336(red, green, blue, alpha).method_1344();
    }

    /**
     * Caps the configured height by room above the base. With configured 256, a method_31600()
     * value of 320 and baseY 64, room is 256 and the result is 256. At baseY 310 the room is 10,
     * raised to 16, so the result is 16.
     */
    private float markerHeight(ConfigData config, class_310 client, long baseY) {
        float configured = (float) config.getWorldMarkerHeight();
        try {
            if (client == null || client.field_1687 == null) {
                return configured;
            }
            float top = Math.max(16.0f, client.field_1687.method_31600() - baseY);
            return Math.min(configured, top);
        } catch (RuntimeException ignored) {
            return configured;
        }
    }

    /**
     * Fade grows with distance, so far markers are more opaque. Without pulse: base 0.5 and fade
     * 0.5 give 0.29 + 0.07 = 0.36. With pulse, up to 18% of base swings over time.
     */
    private float markerAlpha(float fade) {
        ConfigData config = config();
        float base = (float) config.getWorldMarkerAlpha();
        if (!config.isWorldMarkerPulseEnabled()) {
            return base * 0.58f + (base * 0.28f * fade);
        }

        // Speed 2 gives a 1200 ms period. Speed 10 would give 240 ms but is held at 480 ms. Speeds
        // below 0.1 count as 0.1, giving 24000 ms.
        long period = Math.max(480L, Math.round(PULSE_PERIOD_MS / Math.max(0.1d, config.getBeamPulseSpeed())));
        // Phase comes from wall-clock time within the period, in [0, 1), so the pulse rate does
        // not depend on frame rate. The sine is then mapped to [0, 1].
        double phase = (double) (System.currentTimeMillis() % period) / period;
        float pulse = (float) ((Math.sin(phase * Math.PI * 2.0d) + 1.0d) * 0.5d);
        return base * 0.48f + (base * 0.30f * fade) + (base * 0.18f * pulse);
    }

    private float distanceFade(Position3D player, Position3D target) {
        long distance = WaypointMath.distanceBlocks(player, target);
        // Distance over maximum distance, clamped to [0, 1]; 32 blocks with a maximum of 64 gives
        // 0.5.
        return Math.max(0.0f, Math.min(1.0f, (float) distance / effectiveMaxDistance()));
    }

    private int effectiveMaxDistance() {
        return config().getWorldMarkerMaxDistance();
    }

    private int alphaToInt(float alpha) {
        // For example, 0.5 gives 128, while 0.1 gives 26, raised to 35.
        return Math.max(35, Math.min(190, Math.round(alpha * 255.0f)));
    }

    private Position3D safePosition(DeathRecord record) {
        // A missing record or position yields a default Position3D, so render never dereferences
        // null here.
        return record == null || record.getPosition() == null ? new Position3D() : record.getPosition();
    }

    private float beamHalfWidth() {
        // Half the configured width, never below 0.025, so even a zero width leaves something
        // visible.
        return Math.max(0.025f, (float) config().getWorldMarkerWidth() * 0.5f);
    }

    private ConfigData config() {
        // Without a manager the defaults are used, so the renderer still works with a null
        // manager.
        return configManager == null ? ConfigData.defaultConfig() : configManager.getConfig();
    }

    /**
     * Accepts "#rrggbb" in any case, since the text is trimmed and lowercased, or one of four
     * names; "#FF8000" gives 255, 128, 0. Null, other text or unparsable hex give 80, 230, 255.
     */
    private BeamColor beamColor(String rawColor) {
        String value = rawColor == null ? "" : rawColor.trim().toLowerCase();
        if (value.startsWith("#") && value.length() == 7) {
            try {
                int rgb = Integer.parseInt(value.substring(1), 16);
                int red = (rgb >> 16) & 0xFF;
                int green = (rgb >> 8) & 0xFF;
                int blue = rgb & 0xFF;
                return new BeamColor(red, green, blue);
            } catch (NumberFormatException ignored) {
                return new BeamColor(80, 230, 255);
            }
        }

        if ("blue".equals(value)) {
            return new BeamColor(95, 165, 255);
        }
        if ("purple".equals(value)) {
            return new BeamColor(190, 120, 255);
        }
        if ("green".equals(value)) {
            return new BeamColor(105, 245, 170);
        }
        if ("white".equals(value)) {
            return new BeamColor(220, 245, 255);
        }
        return new BeamColor(80, 230, 255);
    }

    /**
     * Holds clamped base channels plus lighter core channels derived from them once at
     * construction.
     */
    private static final class BeamColor {
        private final int red;
        private final int green;
        private final int blue;
        private final int coreRed;
        private final int coreGreen;
        private final int coreBlue;

        private BeamColor(int red, int green, int blue) {
            this.red = clampColor(red);
            this.green = clampColor(green);
            this.blue = clampColor(blue);
            this.coreRed = mixWithWhite(this.red);
            this.coreGreen = mixWithWhite(this.green);
            this.coreBlue = mixWithWhite(this.blue);
        }

        /**
         * Each channel becomes 35% of itself plus 65% of 255; 80 becomes 28 + 165.75, which rounds
         * to 194, and 255 stays 255.
         */
        private static int mixWithWhite(int channel) {
            return clampColor(Math.round(channel * 0.35f + 255f * 0.65f));
        }

        private static int clampColor(int value) {
            return Math.max(0, Math.min(255, value));
        }
    }
}
