/*
 * Builds reminder entries for tasks in the same way as the payment loader. loadRemindTasks selects
 * to-do tasks that have a due time and a reminder whose remind time (due time minus the advance
 * offset) lies in the range, and loadRemindDatas wraps each row in RemindTaskData. loadRemindData
 * rebuilds one entry by local id, attaching its reminder and an associated-name string built from
 * the task's customers. createRemindData admits only tasks on which the current member has direct
 * permission. updateReminder cancels the scheduled reminder for finished tasks instead of
 * rescheduling it.
 */
package com.welsara.modules.remind.loader.impl;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.data.entity.SyncableEntity;
import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.base.provider.interceptor.ContentProviderUtilPostUpdateInterceptor;
import com.welsara.common.Type;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.calendar.loader.CalendarDataLoaderHelper;
import com.welsara.modules.calendar.ui.CalendarItemAssocHelper;
import com.welsara.modules.collaboration.data.entity.TeamMemberRole;
import com.welsara.modules.collaboration.service.TeamPermissionVerification;
import com.welsara.modules.remind.RemindConfig;
import com.welsara.modules.remind.data.entity.Remind;
import com.welsara.modules.remind.data.model.RemindData;
import com.welsara.modules.remind.data.model.RemindInadvance;
import com.welsara.modules.remind.data.model.impl.RemindTaskData;
import com.welsara.modules.remind.loader.RemindDataLoaderBase;
import com.welsara.modules.remind.provider.RemindQueryExtension;
import com.welsara.modules.remind.service.RemindProviderHelper;
import com.welsara.modules.remind.service.Reminder;
import com.welsara.modules.task.data.columns.TaskColumns;
import com.welsara.modules.task.data.entity.Task;
import com.welsara.modules.task.provider.TaskCustomerQuery;
import com.welsara.modules.task.provider.TaskWithRemindQuery;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RemindTaskLoader extends RemindDataLoaderBase implements ContentProviderUtilPostUpdateInterceptor {

    public static List<Task> loadRemindTasks(Date beginDate, Date endDate, boolean onlyTodoTasks) {
        // A null begin date means the range has nothing left to load, so an empty list is returned
        // and no query runs.
        Date fixedBeginDate = CalendarDataLoaderHelper.fixDateRangeByCurrentDate(beginDate, endDate);
        if (fixedBeginDate == null) {
            return new ArrayList<>();
        }
        // Open tasks with a due time and a reminder whose remind time falls into the range
        String selection = String.format("%s = %s and %s > 0 and %s > 0 and (%s - %s) between %s and %s",
                "status", Task.TaskStatus.TODO.code,
                "due_time", RemindQueryExtension.getRemindColumn("remind_inadvance"),
                "due_time", RemindInadvance.buildCodeToMillisSql(
                        RemindQueryExtension.getRemindColumn("remind_inadvance")),
                fixedBeginDate.getTime(), endDate.getTime());
        // The selection carries all values as literals. "due_time > 0" drops tasks with no due
        // time, and "remind_remind_inadvance > 0" drops rows where the left join found no reminder
        // or the reminder has no positive advance code. As an example, due_time 5,000,000 with an
        // offset of 300,000 gives a remind time of 4,700,000, which is kept only if it falls
        // inclusively within begin and end.
        return TaskWithRemindQuery.queryRemindTasks(BaseApplication.getInstance(), selection, null, null);
    }

    @Override
    public boolean isRemindDataLoadEnabled() {
        // Loading is gated solely by this static config flag.
        return RemindConfig.RemindFilterConfig.TASK;
    }

    @Override
    public List<RemindData> loadRemindDatas(Date beginDate, Date endDate) {
        List<Task> tasks = loadRemindTasks(beginDate, endDate, true);
        List<RemindData> datas = new ArrayList<>();
        for (Task task : tasks) {
            datas.add(new RemindTaskData(task));
        }
        return datas;
    }

    @Override
    public RemindData loadRemindData(int id, long occurTime) {
        // The reminder is not joined by this lookup, so it is attached afterwards using the task's
        // UUID and the TASK type.
        Task task = ProviderFactory.getProvider(TaskColumns.INSTANCE).getAvailableByLocalId(id);
        if (task != null) {
            task.setRemind(RemindProviderHelper.getRemind(task.getUUID(), Type.TASK));
            RemindTaskData remindTaskData = new RemindTaskData(task);

            // The associated name shown with the reminder comes from the task's customers, queried
            // by the task id.
            CalendarItemAssocHelper helper = new CalendarItemAssocHelper();
            helper.setCustomers(TaskCustomerQuery.queryTaskCustomers(BaseApplication.getInstance(), task.getId()));
            remindTaskData.setAssocName(helper.buildAssocResult());
            return remindTaskData;
        }
        // An unknown or unavailable local id yields null.
        return null;
    }

    @Override
    protected ColumnsType<? extends SyncableEntity> getColumnsType() {
        return TaskColumns.INSTANCE;
    }

    @Override
    protected RemindData createRemindData(SyncableEntity syncableEntity) {
        // Permission is checked on the task itself. Only roles with direct permission pass, so
        // indirect access produces no entry.
        TeamMemberRole role = TeamPermissionVerification.loadRole(Type.TASK, syncableEntity.getId());
        if(!role.isDirectPermission) {
            return null;
        }
        return new RemindTaskData((Task) syncableEntity);
    }

    @Override
    protected void updateReminder(RemindData remindData, Remind remind) {
        Task task = ((RemindTaskData) remindData).getTask();
        if (task.getStatus() == Task.TaskStatus.Done) {
            Reminder.cancel(BaseApplication.getInstance(), remindData);
        } else {
            super.updateReminder(remindData, remind);
        }
    }

    @Override
    public int getRemindType() {
        return Type.TASK;
    }

}
