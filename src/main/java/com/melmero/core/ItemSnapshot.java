/*
 * Holds one captured item stack as plain, serializable fields and normalizes values twice. The
 * full constructor trims text, clamps numbers and copies lists. Every getter then re-applies the
 * same fallbacks, so an instance whose fields were filled by deserialization rather than by a
 * constructor still reports usable values. Each shorter constructor passes defaults to a longer
 * one until the full constructor is reached. Slot index and slot type can be derived from the slot
 * name when they are not stored. equals and hashCode compare getter results rather than raw
 * fields, so snapshots that differ only by surrounding whitespace, or by null versus empty,
 * compare equal.
 */
package com.melmero.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Serializable snapshot of a Minecraft item stack.
 *
 * <p>The optional rich fields may be null after deserialization; the getters
 * fall back to safe defaults in that case.</p>
 */
public class ItemSnapshot {
    /**
     * Constructors reject a blank id, but getItemId still falls back to "minecraft:air" when this
     * field is null or blank, which can happen when the field is filled without a constructor.
     */
    private String itemId;
    private String displayName;
    private int count;
    private String slotName;
    private String tagSummary;

    /**
     * Stored exactly as given, negatives included; null or any negative value makes getSlotIndex
     * parse the index from the slot name instead.
     */
    private Integer slotIndex;
    private String slotType;
    /**
     * Null here means the value is unknown, which the getters report as -1; non-null values are
     * clamped to zero or more by the constructor and again by the getters.
     */
    private Integer damage;
    private Integer maxDamage;
    private List<String> tooltipLines;
    private List<String> advancedTooltipLines;
    private List<String> enchantments;
    private List<String> attributeModifiers;
    private String customName;
    private List<String> lore;
    /**
     * Null is read as false, and isEnchanted also reports true whenever the enchantment list is
     * non-empty.
     */
    private Boolean enchanted;
    private String commandItemString;
    private Integer snapshotVersion;
    private String serializedItemStack;

    /**
     * Builds an air stack with count 0, so isEmpty is true; the slot type derived from the empty
     * slot name is also empty.
     */
    public ItemSnapshot() {
        this("minecraft:air", "", 0, "", "");
    }

    /**
     * The slot type is derived from the text before the first dot of the slot name, and the slot
     * index is left null so getSlotIndex parses it later; for "inventory.12" the type becomes
     * "inventory" and the index 12.
     */
    public ItemSnapshot(String itemId, String displayName, int count, String slotName, String tagSummary) {
        this(itemId, displayName, count, slotName, tagSummary, null, slotTypeFrom(slotName), null, null,
                Collections.emptyList(), Collections.emptyList(), Collections.emptyList(),
                Collections.emptyList(), "", Collections.emptyList());
    }

    /**
     * Passes an empty advanced tooltip list and an explicit false for the enchanted flag.
     */
    public ItemSnapshot(String itemId, String displayName, int count, String slotName, String tagSummary,
                        Integer slotIndex, String slotType, Integer damage, Integer maxDamage,
                        List<String> tooltipLines, List<String> enchantments, List<String> attributeModifiers,
                        String customName, List<String> lore) {
        this(itemId, displayName, count, slotName, tagSummary, slotIndex, slotType, damage, maxDamage,
                tooltipLines, Collections.emptyList(), enchantments, attributeModifiers, customName, lore,
                Boolean.FALSE);
    }

    public ItemSnapshot(String itemId, String displayName, int count, String slotName, String tagSummary,
                        Integer slotIndex, String slotType, Integer damage, Integer maxDamage,
                        List<String> tooltipLines, List<String> advancedTooltipLines,
                        List<String> enchantments, List<String> attributeModifiers, String customName,
                        List<String> lore) {
        this(itemId, displayName, count, slotName, tagSummary, slotIndex, slotType, damage, maxDamage,
                tooltipLines, advancedTooltipLines, enchantments, attributeModifiers, customName, lore,
                Boolean.FALSE);
    }

    /**
     * An empty command string makes getCommandItemString fall back to the item id, and version 1
     * is the lowest value the class allows.
     */
    public ItemSnapshot(String itemId, String displayName, int count, String slotName, String tagSummary,
                        Integer slotIndex, String slotType, Integer damage, Integer maxDamage,
                        List<String> tooltipLines, List<String> advancedTooltipLines,
                        List<String> enchantments, List<String> attributeModifiers,
                        String customName, List<String> lore, Boolean enchanted) {
        this(itemId, displayName, count, slotName, tagSummary, slotIndex, slotType, damage, maxDamage,
                tooltipLines, advancedTooltipLines, enchantments, attributeModifiers, customName, lore,
                enchanted, "", 1, "");
    }

    /**
     * With an empty serialized stack, hasFullItemData reports false.
     */
    public ItemSnapshot(String itemId, String displayName, int count, String slotName, String tagSummary,
                        Integer slotIndex, String slotType, Integer damage, Integer maxDamage,
                        List<String> tooltipLines, List<String> advancedTooltipLines,
                        List<String> enchantments, List<String> attributeModifiers, String customName,
                        List<String> lore, Boolean enchanted, String commandItemString,
                        Integer snapshotVersion) {
        this(itemId, displayName, count, slotName, tagSummary, slotIndex, slotType, damage, maxDamage,
                tooltipLines, advancedTooltipLines, enchantments, attributeModifiers, customName, lore,
                enchanted, commandItemString, snapshotVersion, "");
    }

    public ItemSnapshot(String itemId, String displayName, int count, String slotName, String tagSummary,
                        Integer slotIndex, String slotType, Integer damage, Integer maxDamage,
                        List<String> tooltipLines, List<String> advancedTooltipLines,
                        List<String> enchantments, List<String> attributeModifiers, String customName,
                        List<String> lore, Boolean enchanted, String commandItemString,
                        Integer snapshotVersion, String serializedItemStack) {
        // A null or blank id throws IllegalArgumentException here, so the no-argument constructor
        // has to pass "minecraft:air" explicitly.
        this.itemId = requireText(itemId, "itemId");
        this.displayName = safeText(displayName);
        // A negative count becomes 0, which makes isEmpty true.
        this.count = Math.max(0, count);
        this.slotName = safeText(slotName);
        this.tagSummary = safeText(tagSummary);
        this.slotIndex = slotIndex;
        this.slotType = safeText(slotType);
        this.damage = normalizeNullableInt(damage);
        this.maxDamage = normalizeNullableInt(maxDamage);
        // Each list is rebuilt as a new mutable list with every entry trimmed and null or blank
        // entries dropped, so later changes to the caller's list do not reach this snapshot.
        this.tooltipLines = copyTextList(tooltipLines);
        this.advancedTooltipLines = copyTextList(advancedTooltipLines);
        this.enchantments = copyTextList(enchantments);
        this.attributeModifiers = copyTextList(attributeModifiers);
        this.customName = safeText(customName);
        this.lore = copyTextList(lore);
        this.enchanted = enchanted == null ? Boolean.FALSE : enchanted;
        this.commandItemString = safeText(commandItemString);
        // Any value below 1 is raised to 1; for example, 0 or -3 is stored as 1.
        this.snapshotVersion = snapshotVersion == null ? Integer.valueOf(1) : Integer.valueOf(Math.max(1, snapshotVersion));
        this.serializedItemStack = safeText(serializedItemStack);
    }

    public String getItemId() {
        return itemId == null || itemId.trim().isEmpty() ? "minecraft:air" : itemId.trim();
    }

    public String getDisplayName() {
        return safeText(displayName);
    }

    public int getCount() {
        return Math.max(0, count);
    }

    public String getSlotName() {
        return safeText(slotName);
    }

    public String getTagSummary() {
        return safeText(tagSummary);
    }

    /**
     * For example, "inventory.12" gives 12, while "hand.main" gives -1 because "main" is not a
     * number.
     */
    public int getSlotIndex() {
        return slotIndex == null || slotIndex.intValue() < 0 ? slotIndexFrom(getSlotName()) : slotIndex.intValue();
    }

    public String getSlotType() {
        // A stored type that is null or only spaces is replaced by the prefix of the slot name;
        // for "armor.head" that prefix is "armor".
        return slotType == null || slotType.trim().isEmpty() ? slotTypeFrom(getSlotName()) : slotType.trim();
    }

    public int getDamage() {
        // The -1 sentinel keeps "unknown" apart from a real damage of 0.
        return damage == null ? -1 : Math.max(0, damage.intValue());
    }

    public int getMaxDamage() {
        return maxDamage == null ? -1 : Math.max(0, maxDamage.intValue());
    }

    public boolean hasDurability() {
        // Requires a positive maximum and a known damage; a maximum of 0, or a null damage, gives
        // false.
        return getMaxDamage() > 0 && getDamage() >= 0;
    }

    /** Returns the captured tooltip lines. */
    public List<String> getTooltipLines() {
        // Each call builds a fresh filtered copy wrapped as unmodifiable, or returns the shared
        // empty list, so callers cannot alter the stored list.
        return immutableTextList(tooltipLines);
    }

    /** Returns the captured advanced tooltip lines. */
    public List<String> getAdvancedTooltipLines() {
        return immutableTextList(advancedTooltipLines);
    }

    /** Returns display-friendly enchantment strings. */
    public List<String> getEnchantments() {
        return immutableTextList(enchantments);
    }

    /** Returns display-friendly attribute modifier strings. */
    public List<String> getAttributeModifiers() {
        return immutableTextList(attributeModifiers);
    }

    public String getCustomName() {
        return safeText(customName);
    }

    public List<String> getLore() {
        return immutableTextList(lore);
    }

    public boolean isEnchanted() {
        // A snapshot built with enchanted set to false still reports true if any enchantment text
        // was captured.
        return Boolean.TRUE.equals(enchanted) || !getEnchantments().isEmpty();
    }

    public String getCommandItemString() {
        String command = safeText(commandItemString);
        // An empty command string is replaced by the normalized item id, so the result is empty
        // only if that id is empty, and getItemId never returns empty.
        return command.isEmpty() ? getItemId() : command;
    }

    public int getSnapshotVersion() {
        return snapshotVersion == null ? 1 : Math.max(1, snapshotVersion);
    }

    public String getSerializedItemStack() {
        return safeText(serializedItemStack);
    }

    public boolean hasFullItemData() {
        // Full item data is present exactly when the serialized stack text is non-empty after
        // trimming.
        return !getSerializedItemStack().isEmpty();
    }

    public boolean isEmpty() {
        // RestoreCommandGenerator skips every stack for which this is true, so zero-count or air
        // stacks produce no commands.
        return getCount() <= 0 || "minecraft:air".equals(getItemId());
    }

    /**
     * Returns the trimmed value for the constructor to store, so the id field never keeps
     * surrounding spaces.
     */
    private static String requireText(String value, String name) {
        if (value == null || value.trim().isEmpty()) {
            throw new IllegalArgumentException(name + " cannot be blank");
        }
        return value.trim();
    }

    private static String safeText(String value) {
        return value == null ? "" : value.trim();
    }

    /**
     * Keeps null as the "unknown" marker and raises negative values to 0.
     */
    private static Integer normalizeNullableInt(Integer value) {
        return value == null ? null : Integer.valueOf(Math.max(0, value.intValue()));
    }

    /**
     * Always returns a new ArrayList, even for null or empty input, so list fields set by the
     * constructor are never null.
     */
    private static List<String> copyTextList(List<String> values) {
        if (values == null || values.isEmpty()) {
            return new ArrayList<>();
        }

        List<String> copy = new ArrayList<>();
        for (String value : values) {
            String text = safeText(value);
            if (!text.isEmpty()) {
                copy.add(text);
            }
        }
        return copy;
    }

    /**
     * Re-filters on every read because a deserialized list may still contain null or blank
     * entries.
     */
    private static List<String> immutableTextList(List<String> values) {
        return values == null || values.isEmpty()
                ? Collections.<String>emptyList()
                : Collections.unmodifiableList(copyTextList(values));
    }

    /**
     * Reads the digits after the last dot: "a.b.7" gives 7, while no dot, a trailing dot or
     * non-numeric text gives -1; parseInt also accepts a sign, so "x.-2" gives -2.
     */
    private static int slotIndexFrom(String slotName) {
        String safeSlot = safeText(slotName);
        int dot = safeSlot.lastIndexOf('.');
        if (dot < 0 || dot == safeSlot.length() - 1) {
            return -1;
        }

        try {
            return Integer.parseInt(safeSlot.substring(dot + 1));
        } catch (NumberFormatException exception) {
            return -1;
        }
    }

    /**
     * Returns the text before the first dot; with no dot, or a dot at position 0, the whole
     * trimmed name is returned, so "hotbar" stays "hotbar" and ".x" stays ".x".
     */
    private static String slotTypeFrom(String slotName) {
        String safeSlot = safeText(slotName);
        int dot = safeSlot.indexOf('.');
        return dot <= 0 ? safeSlot : safeSlot.substring(0, dot);
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof ItemSnapshot)) {
            return false;
        }
        ItemSnapshot that = (ItemSnapshot) object;
        // Compares normalized getter values, with the cheap integer checks first, so fields that
        // differ only by null versus a default do not make snapshots unequal.
        return getCount() == that.getCount()
                && getSlotIndex() == that.getSlotIndex()
                && getDamage() == that.getDamage()
                && getMaxDamage() == that.getMaxDamage()
                && Objects.equals(getItemId(), that.getItemId())
                && Objects.equals(getDisplayName(), that.getDisplayName())
                && Objects.equals(getSlotName(), that.getSlotName())
                && Objects.equals(getTagSummary(), that.getTagSummary())
                && Objects.equals(getSlotType(), that.getSlotType())
                && Objects.equals(getTooltipLines(), that.getTooltipLines())
                && Objects.equals(getAdvancedTooltipLines(), that.getAdvancedTooltipLines())
                && Objects.equals(getEnchantments(), that.getEnchantments())
                && Objects.equals(getAttributeModifiers(), that.getAttributeModifiers())
                && Objects.equals(getCustomName(), that.getCustomName())
                && Objects.equals(getLore(), that.getLore())
                && isEnchanted() == that.isEnchanted()
                && Objects.equals(getCommandItemString(), that.getCommandItemString())
                && getSnapshotVersion() == that.getSnapshotVersion()
                && Objects.equals(getSerializedItemStack(), that.getSerializedItemStack());
    }

    @Override
    public int hashCode() {
        // Hashes the same getter values that equals compares, keeping the two consistent for
        // hash-based collections.
        return Objects.hash(getItemId(), getDisplayName(), getCount(), getSlotName(), getTagSummary(),
                getSlotIndex(), getSlotType(), getDamage(), getMaxDamage(), getTooltipLines(),
                getAdvancedTooltipLines(), getEnchantments(), getAttributeModifiers(), getCustomName(),
                getLore(), isEnchanted(), getCommandItemString(), getSnapshotVersion(),
                getSerializedItemStack());
    }
}
