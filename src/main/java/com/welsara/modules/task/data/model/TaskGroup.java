/*
 * Holds a group of tasks for an expandable list, tagged with a TaskClassify that gives the group's
 * title string and icon resource. fromTask decides which group a single task belongs in.
 */
package com.welsara.modules.task.data.model;

import com.welsara.common.ui.batchremove.BaseExpandGroup;
import com.welsara.modules.task.data.entity.Task;
import com.cyrofen.baoyi.R;

public class TaskGroup extends BaseExpandGroup<Task>{

    private TaskClassify classify;

    public TaskClassify getClassify() {
        return classify;
    }

    public void setClassify(TaskClassify classify) {
        this.classify = classify;
    }

    public enum TaskClassify {
        Expired(R.string.task_out_of_date, R.drawable.task_out_of_date),
        Todo(R.string.task_to_do, R.drawable.task_to_do),
        MarkUndone(R.string.task_mark_undone, R.drawable.task_mark_undone),
        Done(R.string.task_finished, R.drawable.task_finished);

        public final int title;
        public final int iconRes;

        private TaskClassify(int title, int iconRes) {
            this.title = title;
            this.iconRes = iconRes;
        }

        public static TaskClassify fromTask(Task task) {
            if (task.getStatus() == Task.TaskStatus.Done) {
                return Done;
            } else if (task.getStatus() == Task.TaskStatus.MarkUndone) {
                return MarkUndone;
            } else if (task.isOutOfDate()) {
                return Expired;
            } else {
                return Todo;
            }
        }
    }
}
