/*
 * Holds one recorded player death: where and in which dimension it happened, when, item snapshots
 * from inventory, armor and hands, an optional XP level, real-time and game-tick timestamps, and a
 * context. It also renders coordinate and teleport text from that data. Constructors along the way
 * supply a fresh random id, a -1 tick count and a legacy context. The context is kept flattened as
 * three strings and rebuilt on each read through context(), which also feeds equals and hashCode.
 */
package com.melmero.core;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

/**
 * All constructors funnel into the full one, the last below, which validates and normalizes every
 * field, so the getters never see raw caller input.
 */
public class DeathRecord
{
  private String id;
  private Position3D position;
  private DimensionId dimension;
  private Instant diedAt;
  private String worldOrServerName;
  private List<ItemSnapshot> inventory;
  private List<ItemSnapshot> armor;
  private List<ItemSnapshot> hands;
  /**
   * Holds -1 when no level was supplied, otherwise a value clamped to zero or more, so
   * xpLevelKnown is what tells an unknown level apart from a real one.
   */
  private int approximateXpLevel;
  private boolean xpLevelKnown;
  private boolean nearWater;
  /**
   * Wall-clock millis of the death; a non-positive value given to the constructor is replaced by
   * diedAt's epoch millis.
   */
  private long deathRealTimeMillis;
  /**
   * Game time in ticks, or -1 when the caller passed a negative count.
   */
  private long deathGameTimeTicks;
  /**
   * The three flattened DeathContext fields; context() uses them only when both type and id hold
   * non-blank text.
   */
  private String contextType;
  private String contextId;
  private String contextDisplayName;

  public DeathRecord()
  {
    // Starts at the epoch in the overworld with empty item lists and no XP level, under a fresh
    // random id.
    this(newId(), new Position3D(), DimensionId.OVERWORLD, Instant.EPOCH, "",
            Collections.emptyList(), Collections.emptyList(),
            Collections.emptyList(), null, false);
  }

  public DeathRecord(Position3D position, DimensionId dimension, Instant diedAt,
          String worldOrServerName, List<ItemSnapshot> inventory,
          List<ItemSnapshot> armor, List<ItemSnapshot> hands,
          Integer approximateXpLevel, boolean nearWater)
  {
    this(newId(), position, dimension, diedAt, worldOrServerName, inventory,
            armor, hands, approximateXpLevel, nearWater);
  }

  public DeathRecord(Position3D position, DimensionId dimension, Instant diedAt,
          String worldOrServerName, List<ItemSnapshot> inventory,
          List<ItemSnapshot> armor, List<ItemSnapshot> hands,
          Integer approximateXpLevel, boolean nearWater,
          long deathRealTimeMillis, long deathGameTimeTicks)
  {
    this(newId(), position, dimension, diedAt, worldOrServerName, inventory,
            armor, hands, approximateXpLevel, nearWater, deathRealTimeMillis,
            deathGameTimeTicks);
  }

  public DeathRecord(Position3D position, DimensionId dimension, Instant diedAt,
          String worldOrServerName, DeathContext context,
          List<ItemSnapshot> inventory, List<ItemSnapshot> armor,
          List<ItemSnapshot> hands, Integer approximateXpLevel, boolean nearWater,
          long deathRealTimeMillis, long deathGameTimeTicks)
  {
    this(newId(), position, dimension, diedAt, worldOrServerName, inventory,
            armor, hands, approximateXpLevel, nearWater, deathRealTimeMillis,
            deathGameTimeTicks, context);
  }

  public DeathRecord(String id, Position3D position, DimensionId dimension,
          Instant diedAt, String worldOrServerName, List<ItemSnapshot> inventory,
          List<ItemSnapshot> armor, List<ItemSnapshot> hands,
          Integer approximateXpLevel, boolean nearWater)
  {
    // Without timestamps, the real time is taken from diedAt and the tick count is marked unknown
    // with -1.
    this(id, position, dimension, diedAt, worldOrServerName, inventory, armor,
            hands, approximateXpLevel, nearWater,
            diedAt == null ? 0L : diedAt.toEpochMilli(), -1L);
  }

  public DeathRecord(String id, Position3D position, DimensionId dimension,
          Instant diedAt, String worldOrServerName, List<ItemSnapshot> inventory,
          List<ItemSnapshot> armor, List<ItemSnapshot> hands,
          Integer approximateXpLevel, boolean nearWater,
          long deathRealTimeMillis, long deathGameTimeTicks)
  {
    // Records built without a context get a legacy one derived from the world or server name.
    this(id, position, dimension, diedAt, worldOrServerName, inventory, armor,
            hands, approximateXpLevel, nearWater, deathRealTimeMillis,
            deathGameTimeTicks,
            DeathContext.legacy(worldOrServerName));
  }

  public DeathRecord(String id, Position3D position, DimensionId dimension,
          Instant diedAt, String worldOrServerName, List<ItemSnapshot> inventory,
          List<ItemSnapshot> armor, List<ItemSnapshot> hands,
          Integer approximateXpLevel, boolean nearWater,
          long deathRealTimeMillis, long deathGameTimeTicks,
          DeathContext context)
  {
    // The id is stored trimmed, and a null or all-whitespace id throws IllegalArgumentException; a
    // null position, dimension or diedAt throws NullPointerException naming the field.
    this.id = requireText(id, "id");
    this.position = Objects.requireNonNull(position, "position");
    this.dimension = Objects.requireNonNull(dimension, "dimension");
    this.diedAt = Objects.requireNonNull(diedAt, "diedAt");
    this.worldOrServerName = worldOrServerName == null ? "" : worldOrServerName;
    // Each list is copied into a fresh ArrayList, with null becoming empty, so later changes to
    // the caller's list do not reach this record.
    this.inventory = copyItems(inventory);
    this.armor = copyItems(armor);
    this.hands = copyItems(hands);
    // Example: null gives known=false and level -1; -5 gives known=true and level 0; 12 stays 12.
    this.xpLevelKnown = approximateXpLevel != null;
    this.approximateXpLevel = approximateXpLevel == null ? -1 :
            Math.max(0, approximateXpLevel);
    this.nearWater = nearWater;
    // A zero or negative real time falls back to diedAt; for example, 0 with diedAt 1,000 ms past
    // the epoch stores 1000.
    this.deathRealTimeMillis = deathRealTimeMillis > 0L ? deathRealTimeMillis :
            this.diedAt.toEpochMilli();
    this.deathGameTimeTicks = deathGameTimeTicks >= 0L ? deathGameTimeTicks : -1L;
    // A null context is rebuilt from the already-normalized name, so legacy never receives null
    // here.
    DeathContext safeContext = context == null ? DeathContext.legacy(
            this.worldOrServerName) : context;
    this.contextType = safeContext.getContextType();
    this.contextId = safeContext.getContextId();
    this.contextDisplayName = safeContext.getDisplayName();
  }

  public String getId()
  {
    return id;
  }

  public Position3D getPosition()
  {
    return position;
  }

  public DimensionId getDimension()
  {
    return dimension;
  }

  public Instant getDiedAt()
  {
    return diedAt;
  }

  public String getWorldOrServerName()
  {
    return worldOrServerName;
  }

  public List<ItemSnapshot> getInventory()
  {
    // Returns a read-only view over the record's own copy, or the shared empty list when there are
    // no items, so callers cannot add or remove entries.
    return immutable(inventory);
  }

  public List<ItemSnapshot> getArmor()
  {
    return immutable(armor);
  }

  public List<ItemSnapshot> getHands()
  {
    return immutable(hands);
  }

  public int getApproximateXpLevel()
  {
    return approximateXpLevel;
  }

  public boolean isXpLevelKnown()
  {
    return xpLevelKnown;
  }

  public boolean isNearWater()
  {
    return nearWater;
  }

  public long getDeathRealTimeMillis()
  {
    if(deathRealTimeMillis > 0L) {
      return deathRealTimeMillis;
    }
    return diedAt == null ? 0L : diedAt.toEpochMilli();
  }

  public long getDeathGameTimeTicks()
  {
    // A stored 0 is reported as -1 here even though the constructor keeps it, so callers only ever
    // see positive ticks or -1.
    return deathGameTimeTicks > 0L ? deathGameTimeTicks : -1L;
  }

  public String getContextType()
  {
    // Each context getter rebuilds a DeathContext through context(), so its value comes from
    // fromStored or legacy rather than straight from the fields.
    return context().getContextType();
  }

  public String getContextId()
  {
    return context().getContextId();
  }

  public String getContextDisplayName()
  {
    return context().getDisplayName();
  }

  public boolean hasStoredContext()
  {
    return hasText(contextId) && hasText(contextType);
  }

  public String coordinatesWithDimension()
  {
    // Produces the position's coordinate text, then " | Dimension: " and the display name, such as
    // Nether for minecraft:the_nether.
    return safePosition().toCoordinateString() + " | Dimension: " +
            safeDimensionDisplayName();
  }

  public String teleportCommand()
  {
    // Builds a teleport command that moves the executing player (@s) to the stored position.
    return "/tp @s " + safePosition().toTeleportArguments();
  }

  private static List<ItemSnapshot> copyItems(List<ItemSnapshot> items)
  {
    if(items == null || items.isEmpty()) {
      return new ArrayList<ItemSnapshot>();
    }
    return new ArrayList<ItemSnapshot>(items);
  }

  private static List<ItemSnapshot> immutable(List<ItemSnapshot> items)
  {
    if(items == null || items.isEmpty()) {
      return Collections.emptyList();
    }
    return Collections.unmodifiableList(items);
  }

  private static String requireText(String value, String name)
  {
    // Whitespace-only input counts as blank, and the value returned is trimmed.
    if(value == null || value.trim().isEmpty()) {
      throw new IllegalArgumentException(name + " cannot be blank");
    }
    return value.trim();
  }

  private static String newId()
  {
    return UUID.randomUUID().toString();
  }

  private Position3D safePosition()
  {
    return position == null ? new Position3D() : position;
  }

  private String safeDimensionDisplayName()
  {
    return dimension == null ? "Unknown" : dimension.getDisplayName();
  }

  @Override
  public boolean equals(Object object)
  {
    if(this == object) {
      return true;
    }
    if(!(object instanceof DeathRecord)) {
      return false;
    }
    DeathRecord that = (DeathRecord) object;
    // Times and context are compared through their getters, so a stored tick count of 0 matches
    // one of -1; item lists compare element by element in order.
    return approximateXpLevel == that.approximateXpLevel
            && xpLevelKnown == that.xpLevelKnown
            && nearWater == that.nearWater
            && getDeathRealTimeMillis() == that.getDeathRealTimeMillis()
            && getDeathGameTimeTicks() == that.getDeathGameTimeTicks()
            && Objects.equals(id, that.id)
            && Objects.equals(position, that.position)
            && Objects.equals(dimension, that.dimension)
            && Objects.equals(diedAt, that.diedAt)
            && Objects.equals(worldOrServerName, that.worldOrServerName)
            && Objects.equals(getContextType(), that.getContextType())
            && Objects.equals(getContextId(), that.getContextId())
            && Objects.equals(getContextDisplayName(), that.getContextDisplayName())
            && Objects.equals(getInventory(), that.getInventory())
            && Objects.equals(getArmor(), that.getArmor())
            && Objects.equals(getHands(), that.getHands());
  }

  @Override
  public int hashCode()
  {
    // Hashes the same getter-derived values that equals compares, which keeps the two consistent.
    return Objects.hash(id, position, dimension, diedAt, worldOrServerName,
            getContextType(), getContextId(), getContextDisplayName(),
            getInventory(), getArmor(), getHands(), approximateXpLevel,
            xpLevelKnown, nearWater, getDeathRealTimeMillis(),
            getDeathGameTimeTicks());
  }

  private DeathContext context()
  {
    // Both type and id must hold non-blank text for the stored context to be used; otherwise a
    // legacy context is derived from the world or server name.
    if(hasStoredContext()) {
      return DeathContext.fromStored(contextType, contextId, contextDisplayName);
    }
    return DeathContext.legacy(worldOrServerName);
  }

  private static boolean hasText(String value)
  {
    return value != null && !value.trim().isEmpty();
  }
}
