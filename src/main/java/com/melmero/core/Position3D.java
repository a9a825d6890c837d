/*
 * Holds a point as three doubles, which no method here changes after construction. From that point
 * it derives floored block coordinates, straight-line distance, a block-coordinate label and
 * two-decimal teleport arguments. equals compares each axis with Double.compare and hashCode
 * hashes the same three values, so equal positions always share a hash.
 */
package com.melmero.core;

import java.util.Locale;
import java.util.Objects;

public class Position3D
{
  private double x;
  private double y;
  private double z;

  public Position3D()
  {
    this(0.0, 0.0, 0.0);
  }

  public Position3D(double x, double y, double z)
  {
    this.x = x;
    this.y = y;
    this.z = z;
  }

  public double getX()
  {
    return x;
  }

  public double getY()
  {
    return y;
  }

  public double getZ()
  {
    return z;
  }

  /**
   * Block coordinates are floored, so -0.5 lies in block -1.
   */
  public int getBlockX()
  {
    return (int) Math.floor(x);
  }

  public int getBlockY()
  {
    return (int) Math.floor(y);
  }

  public int getBlockZ()
  {
    return (int) Math.floor(z);
  }

  public double distanceTo(Position3D other)
  {
    double dx = other.x - x;
    double dy = other.y - y;
    double dz = other.z - z;
    // The straight-line length over all three axes: (0,0,0) to (3,0,4) gives sqrt(9 + 0 + 16) =
    // 5.0.
    return Math.sqrt(dx * dx + dy * dy + dz * dz);
  }

  /**
   * Example: "X: 10, Y: 40, Z: -4".
   */
  public String toCoordinateString()
  {
    // Each axis is floored, so (10.5, 40, -3.2) prints z as -4, not -3.
    return "X: " + getBlockX() + ", Y: " + getBlockY() + ", Z: " + getBlockZ();
  }

  /**
   * Two decimals with a dot in every locale, e.g. "10.50 40.00 -3.20".
   */
  public String toTeleportArguments()
  {
    return String.format(Locale.ROOT, "%.2f %.2f %.2f", x, y, z);
  }

  @Override
  public boolean equals(Object object)
  {
    if(this == object) {
      return true;
    }
    if(!(object instanceof Position3D)) {
      return false;
    }
    Position3D that = (Position3D) object;
    // Double.compare, unlike ==, treats NaN as equal to itself and tells 0.0 from -0.0, which
    // keeps equals in step with Objects.hash.
    return Double.compare(x, that.x) == 0 && Double.compare(y, that.y) == 0 &&
            Double.compare(z, that.z) == 0;
  }

  @Override
  public int hashCode()
  {
    return Objects.hash(x, y, z);
  }
}
