/*
 * Turns position deltas into one of eight compass labels and rounds 3D distances to whole blocks.
 * The Position3D direction overload uses only the X and Z differences and hands them to the
 * numeric version.
 */
package com.melmero.core;

import java.util.Objects;

public final class WaypointMath {
    private WaypointMath() {
    }

    /**
     * Returns "?" when either delta is NaN or infinite, or when both are under 1e-6. Each label
     * covers a 45-degree sector centred on its heading. Example: dx=1 and dz=1 give atan2(1, -1) =
     * 135 degrees, which falls in [112.5, 157.5) and returns "SE".
     */
    public static String approximateDirection(double dx, double dz) {
        if (Double.isNaN(dx) || Double.isInfinite(dx) || Double.isNaN(dz) || Double.isInfinite(dz)) {
            return "?";
        }
        if (Math.abs(dx) < 1.0E-6 && Math.abs(dz) < 1.0E-6) {
            return "?";
        }
        // North is negative Z; angle runs clockwise from north.
        double angle = Math.toDegrees(Math.atan2(dx, -dz));
        if (angle < 0.0) {
            angle += 360.0;
        }
        if (angle >= 337.5 || angle < 22.5) {
            return "N";
        }
        if (angle < 67.5) {
            return "NE";
        }
        if (angle < 112.5) {
            return "E";
        }
        if (angle < 157.5) {
            return "SE";
        }
        if (angle < 202.5) {
            return "S";
        }
        if (angle < 247.5) {
            return "SW";
        }
        if (angle < 292.5) {
            return "W";
        }
        return "NW";
    }

    public static String approximateDirection(Position3D from, Position3D to) {
        Objects.requireNonNull(from, "from");
        Objects.requireNonNull(to, "to");
        return approximateDirection(to.getX() - from.getX(), to.getZ() - from.getZ());
    }

    /**
     * Both arguments must be non-null, or a NullPointerException names the missing one. A NaN or
     * infinite distance gives 0, and anything else is rounded half up, so 2.5 becomes 3.
     */
    public static long distanceBlocks(Position3D from, Position3D to) {
        Objects.requireNonNull(from, "from");
        Objects.requireNonNull(to, "to");
        double distance = from.distanceTo(to);
        if (Double.isNaN(distance) || Double.isInfinite(distance)) {
            return 0L;
        }
        return Math.max(0L, Math.round(distance));
    }
}
