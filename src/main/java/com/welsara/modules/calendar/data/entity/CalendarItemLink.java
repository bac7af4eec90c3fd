package com.welsara.modules.calendar.data.entity;

import com.welsara.base.data.entity.SyncableEntity;

/**
 * Link row between a calendar item and an associated record. The foreign id is the id of the
 * owning calendar item (agenda_id, task_id); assocId and assocType name the linked record, e.g.
 * type 11 for a customer.
 */
public class CalendarItemLink extends SyncableEntity {

    private static final long serialVersionUID = 1L;

    private int foreignId;
    private int assocId;
    private int assocType;

    public int getForeignId() {
        return foreignId;
    }

    public void setForeignId(int foreignId) {
        this.foreignId = foreignId;
    }

    public int getAssocId() {
        return assocId;
    }

    public void setAssocId(int assocId) {
        this.assocId = assocId;
    }

    public int getAssocType() {
        return assocType;
    }

    public void setAssocType(int assocType) {
        this.assocType = assocType;
    }
}
