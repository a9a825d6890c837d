/*
 * Groups similar stacks under one representative snapshot along with a total count supplied by the
 * caller. The constructor copies the list and clamps the total at zero, but never computes the
 * total from the items, so it can differ from the sum of their counts.
 */
package com.melmero.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A display group of similar item stacks.
 */
public final class VisualItemGroup {

    private final ItemSnapshot representative;
    private final List<ItemSnapshot> items;
    /**
     * Taken as given, only raised to 0 if negative, unlike getStackCount, which counts the stored
     * entries.
     */
    private final int totalCount;

    public VisualItemGroup(ItemSnapshot representative, List<ItemSnapshot> items, int totalCount) {
        this.representative = representative;
        this.items = copy(items);
        this.totalCount = Math.max(0, totalCount);
    }

    public ItemSnapshot getRepresentative() {
        return representative;
    }

    public List<ItemSnapshot> getItems() {
        return Collections.unmodifiableList(items);
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getStackCount() {
        return items.size();
    }

    private static List<ItemSnapshot> copy(List<ItemSnapshot> items) {
        if (items == null || items.isEmpty()) {
            return new ArrayList<ItemSnapshot>();
        }
        return new ArrayList<ItemSnapshot>(items);
    }
}
