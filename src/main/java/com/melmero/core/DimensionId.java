/*
 * Wraps a namespaced dimension id string, normalized to lowercase with the "minecraft:" namespace
 * added when none is given, and maps the three built-in dimensions to friendly names. Equality and
 * hashing use the normalized string, so "THE_NETHER" and "minecraft:the_nether" are equal.
 */
package com.melmero.core;

import java.util.Locale;
import java.util.Objects;

public class DimensionId
{
  public static final DimensionId OVERWORLD = new DimensionId(
          "minecraft:overworld");
  public static final DimensionId NETHER = new DimensionId("minecraft:the_nether");
  public static final DimensionId END = new DimensionId("minecraft:the_end");

  private String value;

  public DimensionId()
  {
    this("minecraft:overworld");
  }

  public DimensionId(String value)
  {
    this.value = normalize(value);
  }

  public static DimensionId parse(String value)
  {
    return new DimensionId(value);
  }

  public String getValue()
  {
    return value == null || value.trim().isEmpty() ? "unknown" : value;
  }

  public boolean isOverworld()
  {
    return OVERWORLD.value.equals(getValue());
  }

  public boolean isNether()
  {
    return NETHER.value.equals(getValue());
  }

  public boolean isEnd()
  {
    return END.value.equals(getValue());
  }

  public String getDisplayName()
  {
    if(isOverworld()) {
      return "Overworld";
    }
    if(isNether()) {
      return "Nether";
    }
    if(isEnd()) {
      return "End";
    }
    // Other dimensions show their full id, for example "mod:foo".
    return getValue();
  }

  private static String normalize(String value)
  {
    if(value == null || value.trim().isEmpty()) {
      throw new IllegalArgumentException("Dimension id cannot be blank");
    }
    String trimmed = value.trim().toLowerCase(Locale.ROOT);
    // A blank id throws. Example: " Nether " becomes "minecraft:nether", which is not the NETHER
    // constant, and "mod:Foo" becomes "mod:foo".
    return trimmed.indexOf(':') < 0 ? "minecraft:" + trimmed : trimmed;
  }

  @Override
  public boolean equals(Object object)
  {
    if(this == object) {
      return true;
    }
    if(!(object instanceof DimensionId)) {
      return false;
    }
    DimensionId that = (DimensionId) object;
    return Objects.equals(value, that.value);
  }

  @Override
  public int hashCode()
  {
    return Objects.hash(value);
  }

  @Override
  public String toString()
  {
    return getValue();
  }
}
