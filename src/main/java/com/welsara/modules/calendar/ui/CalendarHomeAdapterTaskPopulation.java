package com.welsara.modules.calendar.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsara.base.control.GenericTask;
import com.welsara.base.control.NormalTask;
import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.common.ui.expandable.BaseExpandableAdapterHelper;
import com.welsara.common.util.TextUtil;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.calendar.data.model.CalendarData;
import com.welsara.modules.calendar.data.model.impl.CalendarTaskData;
import com.welsara.modules.operation.data.entity.OperationType;
import com.welsara.modules.operation.service.OperationHelper;
import com.welsara.modules.remind.data.model.RemindInadvance;
import com.welsara.modules.task.data.entity.Task;
import com.welsara.modules.task.provider.impl.TaskProvider;
import com.cyrofen.baoyi.R;

/**
 * Binds Task rows into the shared remind layout: a done checkbox in place of the type icon, the
 * due time and the content. Items must be CalendarTaskData.
 */
public class CalendarHomeAdapterTaskPopulation extends CalendarHomeAdapter.CalendarHomeAdapterChildPopulation {

    public CalendarHomeAdapterTaskPopulation(BaseExpandableAdapterHelper adapter) {
        super(adapter);
    }

    @Override
    public View getChildConvertView(int groupPosition, int childPosition) {
        return View.inflate(getContext(), R.layout.calendar_home_list_item_remind, null);
    }

    @Override
    public void convertChild(AbsBaseAdapter.ViewHolder holder, final CalendarData item, int groupPosition, int childPosition) {
        final CheckedTextView scheduleTaskDone = (CheckedTextView) holder.getView(R.id.schedule_task_done);
        final TextView scheduleRemindTime = (TextView) holder.getView(R.id.schedule_remind_time);
        final TextView scheduleRemindContent = (TextView) holder.getView(R.id.schedule_remind_content);
        ImageView imgTaskRemind = (ImageView) holder.getView(R.id.img_task_remind);

        // Undo the state other rows leave on a recycled view: no type icon, button or repeat icon.
        holder.getView(R.id.schedule_remind_type).setVisibility(View.GONE);
        holder.getView(R.id.schedule_remind_operation).setVisibility(View.GONE);
        holder.getView(R.id.img_repeat).setVisibility(View.GONE);
        scheduleTaskDone.setVisibility(View.VISIBLE);

        final Task task = ((CalendarTaskData) item).getTask();
        if (task.getRemind() != null && task.getRemind().getRemindInadvance() != RemindInadvance.Never) {
            imgTaskRemind.setVisibility(View.VISIBLE);
        } else {
            imgTaskRemind.setVisibility(View.GONE);
        }

        // 到期时间
        scheduleRemindTime.setVisibility(View.VISIBLE);
        scheduleRemindTime.setText(formatAgendaTime(item.getEndTime()));

        scheduleTaskDone.setChecked(task.getStatus() == Task.TaskStatus.Done);
        resetTaskDisplayByStatus(item, scheduleTaskDone.isChecked(), scheduleRemindTime, scheduleRemindContent);

        // The listener is replaced on every bind, so a recycled row always acts on its own task.
        scheduleTaskDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scheduleTaskDone.setChecked(!scheduleTaskDone.isChecked());
                task.setStatus(scheduleTaskDone.isChecked() ? Task.TaskStatus.Done : Task.TaskStatus.TODO);
                updateTaskStatus(item, task, scheduleTaskDone.isChecked());
                resetTaskDisplayByStatus(item, scheduleTaskDone.isChecked(), scheduleRemindTime, scheduleRemindContent);
                OperationHelper.buildTaskOpertaion(task, task.isDone() ? OperationType.TaskDone : OperationType.TaskUndone);
            }
        });
    }

    /**
     * Colours time and content by the task's state and strikes the content through when done.
     * Expired means not done, a due time set and earlier than now; MarkUndone greys both views.
     */
    public static void resetTaskDisplayByStatus(CalendarData item, boolean isDone, TextView timeView, TextView contentView) {
        Task task = ((CalendarTaskData) item).getTask();
        long dueTime = task.getDueTime();
        boolean expired = !isDone && dueTime != 0L && dueTime < System.currentTimeMillis();
        if (task.getStatus() == Task.TaskStatus.MarkUndone) {
            timeView.setTextColor(Color.parseColor("#ffcccccc"));
            contentView.setTextColor(Color.parseColor("#ffcccccc"));
        } else if (isDone) {
            timeView.setTextColor(Color.parseColor("#999999"));
            contentView.setTextColor(Color.parseColor("#999999"));
        } else {
            timeView.setTextColor(Color.parseColor(expired ? "#ffe94b2e" : "#333333"));
            contentView.setTextColor(Color.parseColor(expired ? "#ffe94b2e" : "#ff525252"));
        }
        contentView.setText(isDone ? TextUtil.addStrikeSpan(item.getContent()) : item.getContent());
    }

    /**
     * Writes the done flag in the background, then reports the changed item to the adapter's
     * callback.
     */
    private void updateTaskStatus(final CalendarData item, final Task task, final boolean isDone) {
        new GenericTask<Void, Void>().setTaskCallback(new GenericTask.GenericTaskCallback<Void, Void>() {

            @Override
            public Void doTask(GenericTask<Void, Void> genericTask, Void... v) throws Exception {
                TaskProvider taskProvider = ProviderFactory.getProvider(TaskProvider.class);
                taskProvider.updateTaskDoneStatus(task.getId(), isDone);
                return null;
            }

            @Override
            public void onTaskResult(NormalTask.TaskResult<Void> result) {
                if (result.isSuccess()) {
                    notifyDataChanged(item);
                }
            }
        }).execute();
    }
}
