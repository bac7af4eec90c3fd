/*
 * Writes single-column updates to stored task rows: completion status with its done time, content
 * text and due time. Each public method fills a ContentValues and passes it with the task id to
 * the inherited updateContentValues.
 */
package com.welsara.modules.task.provider.impl;

import android.content.ContentValues;
import android.content.Context;

import com.welsara.base.provider.ContentProviderUtil;
import com.welsara.modules.task.data.columns.TaskColumns;
import com.welsara.modules.task.data.entity.Task;

public class TaskProvider extends ContentProviderUtil<Task> {

    public TaskProvider(Context context) {
        super(context, TaskColumns.INSTANCE);
    }

    public void updateTaskDoneStatus(int taskId, boolean finished) {
        Task.TaskStatus status = finished ? Task.TaskStatus.Done : Task.TaskStatus.TODO;
        updateTaskStatus(taskId, status);
    }

    public void updateTaskStatus(int taskId, Task.TaskStatus status) {
        ContentValues values = new ContentValues();

        // done_at holds the current time in milliseconds only for Done; any other status resets it
        // to 0.
        values.put("done_at", status == Task.TaskStatus.Done ? System.currentTimeMillis() : 0L);
        values.put("status", status.code);

        updateContentValues(values, taskId);
    }

    public void updateTaskContent(int taskId, String content) {
        ContentValues values = new ContentValues();

        values.put("content", content);

        updateContentValues(values, taskId);
    }

    public void updateDueTime(int taskId, long timeInMillis) {
        ContentValues values = new ContentValues();
        values.put("due_time", timeInMillis);
        updateContentValues(values, taskId);
    }
}
