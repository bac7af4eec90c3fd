package com.welsara.modules.calendar.data.entity;

import com.welsara.common.ui.batchremove.BaseExpandGroup;
import com.welsara.modules.calendar.data.model.CalendarData;

import org.joda.time.LocalDate;

/**
 * One day of the work list: the day's date and its calendar items. Two groups are equal when they
 * stand for the same day, so a reloaded day replaces the one already shown.
 */
public class WorkDataGroup extends BaseExpandGroup<CalendarData> {

    private LocalDate mLocalDate;

    public WorkDataGroup(LocalDate localDate) {
        mLocalDate = localDate;
    }

    public LocalDate getLocalDate() {
        return mLocalDate;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        WorkDataGroup group = (WorkDataGroup) o;
        return mLocalDate != null ? mLocalDate.equals(group.mLocalDate) : group.mLocalDate == null;
    }

    @Override
    public int hashCode() {
        return mLocalDate != null ? mLocalDate.hashCode() : 0;
    }
}
