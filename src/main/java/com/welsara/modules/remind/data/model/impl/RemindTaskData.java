/*
 * Adapts a Task to RemindData, fixing the remind time at construction as the due time minus the
 * remind's in-advance minutes.
 */
package com.welsara.modules.remind.data.model.impl;

import com.welsara.modules.remind.data.model.RemindData;
import com.welsara.modules.remind.data.model.RemindDataBase;
import com.welsara.modules.task.data.entity.Task;

import java.util.Calendar;
import java.util.Locale;

public class RemindTaskData extends RemindDataBase implements RemindData {

    protected Task mTask;

    private long mRemindTime;

    public RemindTaskData(Task task) {
        super(task);
        mTask = task;
        if (mTask.getStatus() == Task.TaskStatus.TODO) {
            Calendar today = Calendar.getInstance(Locale.getDefault());
            today.setTimeInMillis(mTask.getDueTime());
            if (mTask.getRemind() != null && mTask.getRemind().getRemindInadvance() != null) {
                today.add(Calendar.MINUTE, -mTask.getRemind().getRemindInadvance().minutes);
            }
            mRemindTime = today.getTimeInMillis();
        }
    }

    @Override
    public long getRemindTime() {
        return mRemindTime;
    }

    @Override
    public String getContent() {
        return mTask.getContent();
    }

    @Override
    public int getIconRes() {
        // Returns 0, so a task supplies no icon resource.
        return 0;
    }

    public Task getTask() {
        return mTask;
    }
}
