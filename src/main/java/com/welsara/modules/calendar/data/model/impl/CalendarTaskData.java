package com.welsara.modules.calendar.data.model.impl;

import com.welsara.modules.calendar.data.model.CalendarData;
import com.welsara.modules.remind.data.model.impl.RemindTaskData;
import com.welsara.modules.task.data.entity.Task;

/**
 * A task shown in the calendar. A task has no start, so both start and end are its due time.
 */
public class CalendarTaskData extends RemindTaskData implements CalendarData {

    private DataType mType;

    public CalendarTaskData(Task task, DataType type) {
        super(task);
        mType = type;
    }

    @Override
    public DataType getType() {
        return mType;
    }

    @Override
    public long getStartTime() {
        return mTask.getDueTime();
    }

    /**
     * 到期时间
     */
    @Override
    public long getEndTime() {
        return mTask.getDueTime();
    }
}
