package com.welsara.modules.calendar.data.entity;

import com.welsara.base.data.entity.SyncableEntity;
import com.welsara.modules.remind.data.entity.IRemindable;

/**
 * Base of the entries shown in the calendar, such as agendas and tasks. Every calendar item can
 * carry a remind, and its links to customers are kept as {@link CalendarItemLink} rows.
 */
public abstract class CalendarItem extends SyncableEntity implements IRemindable {

    private static final long serialVersionUID = 1L;

}
