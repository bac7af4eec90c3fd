/*
 * Binds a task row with a done checkbox, a due-time line and the content, which is struck through
 * when the task is Done. Tapping the checkbox flips the view and the in-memory Task, saves the new
 * done state through a background GenericTask, repaints the colours and text, and records a
 * done/undone operation. Text colour depends on the MarkUndone status, on whether the task is
 * checked, and on whether the due time has passed.
 */
package com.welsara.modules.calendar.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.welsara.base.control.GenericTask;
import com.welsara.base.control.NormalTask;
import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.common.util.TextUtil;
import com.welsara.common.util.TimeUtil;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.calendar.data.model.CalendarData;
import com.welsara.modules.calendar.data.model.impl.CalendarTaskData;
import com.welsara.modules.operation.data.entity.OperationType;
import com.welsara.modules.operation.service.OperationHelper;
import com.welsara.modules.task.data.entity.Task;
import com.welsara.modules.task.provider.impl.TaskProvider;
import com.cyrofen.baoyi.R;

public class CalendarAssocAdapterTaskPopulation extends CalendarAssocAdapter.CalendarAssocAdapterChildPopulation {

    public CalendarAssocAdapterTaskPopulation(CalendarAssocAdapter adapter) {
        super(adapter);
    }

    @Override
    public void convert(AbsBaseAdapter.ViewHolder holder, CalendarData item, int position) {
        displayTaskItem(holder, item, position);
    }

    private void displayTaskItem(final AbsBaseAdapter.ViewHolder viewHolder, final CalendarData item, int position) {
        // The adapter routes only items of type Task here, and this cast relies on those items
        // being CalendarTaskData.
        final Task task = ((CalendarTaskData) item).getTask();
        final CheckedTextView statusCheckboxView = (CheckedTextView) viewHolder.getView(R.id.task_status_check);
        final TextView timeView = (TextView) viewHolder.getView(R.id.task_due_time);
        final TextView contentView = (TextView) viewHolder.getView(R.id.task_content);

        statusCheckboxView.setChecked(task.getStatus() == Task.TaskStatus.Done);

        resetTaskTextColor(task, statusCheckboxView.isChecked(), timeView, contentView, task.getDueTime());

        // A new listener is set on every bind, so a recycled checkbox always acts on the task it
        // currently shows.
        statusCheckboxView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // CheckedTextView does not toggle itself on click, so the listener flips it and
                // then reads the new state back.
                statusCheckboxView.setChecked(!statusCheckboxView.isChecked());
                task.setStatus(statusCheckboxView.isChecked() ? Task.TaskStatus.Done : Task.TaskStatus.TODO);
                updateTaskStatus(task, statusCheckboxView.isChecked());
                resetTaskTextColor(task, statusCheckboxView.isChecked(), timeView, contentView, task.getDueTime());
                contentView.setText(statusCheckboxView.isChecked() ? TextUtil.addStrikeSpan(item.getContent()) : item.getContent());
                // isDone() is read after setStatus, so the operation type matches the new state.
                OperationHelper.buildTaskOpertaion(task, task.isDone() ? OperationType.TaskDone : OperationType.TaskUndone);
            }
        });

        // A due time of 0 means no due time is set, and a fixed text is shown instead of a date.
        timeView.setText(task.getDueTime() != 0 ? String.format("到期时间:%s", TimeUtil.parseDate(task.getDueTime()))
                : "未设置到期时间");
        contentView.setText(statusCheckboxView.isChecked() ? TextUtil.addStrikeSpan(item.getContent()) : item
                .getContent());
    }

    private void resetTaskTextColor(Task task, boolean status, TextView timeView, TextView contentView, long duetime) {
        boolean expired = (!status && duetime != 0L && duetime < System.currentTimeMillis());
        // MarkUndone takes priority over expiry, so both texts are a light grey.
        if (task.getStatus() == Task.TaskStatus.MarkUndone) {
            timeView.setTextColor(Color.parseColor("#ffcccccc"));
            contentView.setTextColor(Color.parseColor("#ffcccccc"));
        } else {
            timeView.setTextColor(Color.parseColor(expired ? "#ffe94b2e" : "#999999"));
            contentView.setTextColor(Color.parseColor(expired ? "#ffe94b2e" : "#525252"));
        }
    }

    /**
     * The provider write runs in the GenericTask callback, and its result is ignored. The status
     * is set again inside doTask so the in-memory Task matches what was saved.
     */
    private void updateTaskStatus(final Task item, final boolean isDone) {
        new GenericTask<Void, Void>().setTaskCallback(new GenericTask.GenericTaskCallback<Void, Void>() {

            @Override
            public Void doTask(GenericTask<Void, Void> task, Void... v) throws Exception {
                TaskProvider taskProvider = ProviderFactory.getProvider(TaskProvider.class);
                taskProvider.updateTaskDoneStatus(item.getId(), isDone);
                item.setStatus(isDone ? Task.TaskStatus.Done : Task.TaskStatus.TODO);
                return null;
            }

            @Override
            public void onTaskResult(NormalTask.TaskResult<Void> result) {
            }
        }).execute();
    }
}
