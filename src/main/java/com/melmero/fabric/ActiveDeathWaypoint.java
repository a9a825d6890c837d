/*
 * Holds at most one DeathRecord as the active waypoint; a null record means disabled, so
 * enable(null) acts like disable().
 */
package com.melmero.fabric;

import com.melmero.core.DeathRecord;

final class ActiveDeathWaypoint {
    private DeathRecord activeRecord;

    void enable(DeathRecord record) {
        this.activeRecord = record;
    }

    void disable() {
        this.activeRecord = null;
    }

    boolean isEnabled() {
        return activeRecord != null;
    }

    DeathRecord getActiveRecord() {
        return activeRecord;
    }

    boolean isActive(String recordId) {
        return recordId != null && activeRecord != null && recordId.equals(activeRecord.getId());
    }

    /**
     * Turns the waypoint off only when the given id equals the active record's id; a null id or no
     * active record leaves it unchanged.
     */
    void clearIfRecordDeleted(String recordId) {
        if (isActive(recordId)) {
            disable();
        }
    }
}
