/*
 * Supplies tasks that have a due time to the calendar in three forms: raw due times for day flags,
 * per-day task items, and items tied to a customer record. Reminder items come from
 * RemindTaskLoader instead. The flags and per-day methods share one database query over an
 * inclusive millisecond range. The shared instance is what CalendarDataLoader registers and calls,
 * and CalendarConfig.CalendarItemFilterConfig.TASK switches every use on or off.
 */
package com.welsara.modules.calendar.loader.impl;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.common.Type;
import com.welsara.modules.calendar.CalendarConfig;
import com.welsara.modules.calendar.data.model.CalendarData;
import com.welsara.modules.calendar.data.model.impl.CalendarTaskData;
import com.welsara.modules.calendar.loader.CalendarAssocDataLoader;
import com.welsara.modules.calendar.loader.CalendarDailyTaskDataLoader;
import com.welsara.modules.calendar.loader.CalendarMillisFlagsLoader;
import com.welsara.modules.remind.loader.impl.RemindTaskLoader;
import com.welsara.modules.task.data.entity.Task;
import com.welsara.modules.task.provider.TaskAssocQuery;
import com.welsara.modules.task.provider.TaskWithRemindQuery;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Load task items for calendar.
 */
public class CalendarTaskLoader implements CalendarMillisFlagsLoader, CalendarDailyTaskDataLoader, CalendarAssocDataLoader {

    public static final CalendarTaskLoader instance = new CalendarTaskLoader();

    @Override
    public boolean isCalendarDataLoadEnabled() {
        return CalendarConfig.CalendarItemFilterConfig.TASK;
    }

    @Override
    public List<Long> loadCalendarFlags(Date startTime, Date endTime, Date remindStartTime) {
        // remindStartTime is not used; each returned value is a raw due time in milliseconds,
        // which the caller turns into a day index.
        List<Task> taskList = loadTasks(startTime, endTime);
        List<Long> flags = new ArrayList<Long>();
        for (Task item : taskList) {
            flags.add(item.getDueTime());
        }
        return flags;
    }

    @Override
    public List<CalendarData> loadCalendarTaskDatas(Date startTime, Date endTime) {
        List<Task> taskList = loadTasks(startTime, endTime);
        List<CalendarData> datas = new ArrayList<CalendarData>();
        for (Task item : taskList) {
            datas.add(new CalendarTaskData(item, CalendarData.DataType.Task));
        }
        return datas;
    }

    @Override
    public List<CalendarData> loadCalendarRemindDatas(Date startTime, Date endTime) {
        // Reminders come from RemindTaskLoader rather than loadTasks, so they are not limited to
        // tasks whose due time falls in the range.
        List<Task> taskList = RemindTaskLoader.loadRemindTasks(startTime, endTime, false);
        List<CalendarData> datas = new ArrayList<CalendarData>();
        for (Task item : taskList) {
            datas.add(new CalendarTaskData(item, CalendarData.DataType.Remind));
        }
        return datas;
    }

    private List<Task> loadTasks(Date startTime, Date endTime) {
        // "due_time > 0" drops tasks whose due time is zero or negative. SQL BETWEEN includes both
        // ends, so a task due exactly at endTime is returned.
        String selection = "due_time > 0 and due_time between ? and ?";
        // Both bounds are epoch milliseconds passed as strings to fill the two placeholders in
        // order.
        String[] selectionArgs = new String[]{String.valueOf(startTime.getTime()), String.valueOf(endTime.getTime())};
        return TaskWithRemindQuery.queryRemindTasks(BaseApplication.getInstance(),
                selection, selectionArgs, null);
    }

    @Override
    public boolean isCalendarLoaderApplicableForAssocType(int type) {
        // Customer is the only association type this loader answers for; CalendarDataLoader skips
        // it for every other type.
        return type == Type.CUSTOMER;
    }

    @Override
    public List<CalendarData> loadCalendarDatasByAssoc(int assocId, int type) {
        // assocId arrives already converted by CalendarDataLoader.loadDatasByAssoc and is passed
        // through unchanged.
        List<Task> taskList = TaskAssocQuery.queryAssocTasks(BaseApplication.getInstance(), assocId, type);
        List<CalendarData> datas = new ArrayList<CalendarData>();
        for (Task item : taskList) {
            datas.add(new CalendarTaskData(item, CalendarData.DataType.Task));
        }
        return datas;
    }
}
