/*
 * Keeps an in-memory, newest-first list of DeathRecords capped at maxRecords. addRecord inserts at
 * index 0 without sorting, so it treats each new record as the newest. replaceAll instead sorts by
 * diedAt, descending. In both paths trimToLimit drops entries from the tail, which are the oldest.
 * Lookups scan the list linearly, and getRecordsForContext delegates each match test to
 * DeathContext.matches.
 */
package com.melmero.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * Manages death history records for the mod.
 * <p>
 * The manager:
 * - Stores death records and maintains history
 * - Enforces maximum death record limit (set by config)
 * - Provides queries for finding deaths by ID, context, or recency
 * - Automatically trims older records when limit is exceeded
 * - Maintains newest-first ordering
 * </p>
 */
public class DeathHistoryManager {
    /**
     * Index 0 holds the newest record. addRecord rejects null, but replaceAll copies whatever list
     * it receives, which is why the comparator tolerates null entries.
     */
    private final List<DeathRecord> records = new ArrayList<>();
    private int maxRecords;

    public DeathHistoryManager(ConfigData config) {
        // A null config falls back to the default limit of 10.
        this(config == null ? ConfigData.DEFAULT_MAX_DEATH_RECORDS : config.getMaxDeathRecords());
    }

    public DeathHistoryManager(int maxRecords) {
        setMaxRecords(maxRecords);
    }

    public void addRecord(DeathRecord record) {
        records.add(0, Objects.requireNonNull(record, "record"));
        trimToLimit();
    }

    /**
     * Ids are compared exactly, without trimming, and only the first matching record is removed. A
     * blank id returns false without scanning.
     */
    public boolean removeById(String id) {
        if (id == null || id.trim().isEmpty()) {
            return false;
        }
        for (int index = 0; index < records.size(); index++) {
            if (id.equals(records.get(index).getId())) {
                records.remove(index);
                return true;
            }
        }
        return false;
    }

    public Optional<DeathRecord> findById(String id) {
        if (id == null || id.trim().isEmpty()) {
            return Optional.empty();
        }
        for (DeathRecord record : records) {
            if (id.equals(record.getId())) {
                return Optional.of(record);
            }
        }
        return Optional.empty();
    }

    public Optional<DeathRecord> getLatest() {
        if (records.isEmpty()) {
            return Optional.empty();
        }
        return Optional.of(records.get(0));
    }

    public List<DeathRecord> getRecords() {
        // A read-only view of the live list, so it reflects later adds, removals and trims.
        return Collections.unmodifiableList(records);
    }

    public List<DeathRecord> getRecordsForContext(DeathContext context) {
        if (context == null) {
            return Collections.emptyList();
        }
        List<DeathRecord> filtered = new ArrayList<>();
        for (DeathRecord record : records) {
            if (context.matches(record)) {
                filtered.add(record);
            }
        }
        // A read-only snapshot of the records that matched at call time.
        return Collections.unmodifiableList(filtered);
    }

    public void sortNewestFirst() {
        Collections.sort(records, new Comparator<DeathRecord>() {
            @Override
            public int compare(DeathRecord left, DeathRecord right) {
                if (left == right) {
                    return 0;
                }
                // Null records, then records with a null diedAt, sort to the end. Ties keep their
                // order because Collections.sort is stable.
                if (left == null) {
                    return 1;
                }
                if (right == null) {
                    return -1;
                }
                if (left.getDiedAt() == null && right.getDiedAt() == null) {
                    return 0;
                }
                if (left.getDiedAt() == null) {
                    return 1;
                }
                if (right.getDiedAt() == null) {
                    return -1;
                }
                // The arguments are reversed to give descending order, so the most recent death
                // comes first.
                return right.getDiedAt().compareTo(left.getDiedAt());
            }
        });
    }

    public void replaceAll(List<DeathRecord> newRecords) {
        records.clear();
        if (newRecords != null) {
            records.addAll(newRecords);
        }
        // Sorting must happen before trimming so that the trim removes the oldest records, not
        // arbitrary ones.
        sortNewestFirst();
        trimToLimit();
    }

    public int getMaxRecords() {
        return maxRecords;
    }

    public void setMaxRecords(int maxRecords) {
        // Limits below 1 become 1, and shrinking the limit trims at once. For example,
        // setMaxRecords(0) keeps only the record at index 0.
        this.maxRecords = Math.max(1, maxRecords);
        trimToLimit();
    }

    private void trimToLimit() {
        while (records.size() > maxRecords) {
            records.remove(records.size() - 1);
        }
    }
}
