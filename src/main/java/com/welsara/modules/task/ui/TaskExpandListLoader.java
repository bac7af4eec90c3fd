package com.welsara.modules.task.ui;

import android.content.Context;

import com.welsara.base.loader.TaskLoader;
import com.welsara.modules.task.data.columns.TaskColumns;
import com.welsara.modules.task.data.entity.Task;
import com.welsara.modules.task.data.model.TaskGroup;
import com.welsara.modules.task.provider.TaskWithAssocQuery;

import java.util.ArrayList;
import java.util.List;

public class TaskExpandListLoader extends TaskLoader<List<TaskGroup>> {

    public TaskExpandListLoader(Context context) {
        super(context);
    }

    @Override
    public List<TaskGroup> doLoading() {
        List<TaskGroup> childList = new ArrayList<TaskGroup>();
        // Any classify value other than these four gets no group.
        for (TaskGroup.TaskClassify classify : TaskGroup.TaskClassify.values()) {
            if (classify == TaskGroup.TaskClassify.Expired) {
                List<Task> dataList = queryExpiredTask(getContext());
                childList.add(getTaskClassifyGroup(classify, dataList));
            } else if (classify == TaskGroup.TaskClassify.Todo) {
                List<Task> dataList = queryTodoTask(getContext());
                childList.add(getTaskClassifyGroup(classify, dataList));
            } else if (classify == TaskGroup.TaskClassify.MarkUndone) {
                // Fills the MarkUndone group; it selects rows whose status is MarkUndone.
                List<Task> dataList = queryMarkDoneTask(getContext());
                childList.add(getTaskClassifyGroup(classify, dataList));
            } else if (classify == TaskGroup.TaskClassify.Done) {
                List<Task> dataList = queryDoneTask(getContext());
                childList.add(getTaskClassifyGroup(classify, dataList));
            }
        }
        return childList;
    }
     private List<Task> queryMarkDoneTask(Context context) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("status = " + Task.TaskStatus.MarkUndone.code);
        return TaskWithAssocQuery.queryTasks(context, buffer.toString(), null, TaskExpandListLoader.getTaskSortOrder());
    }
    private List<Task> queryDoneTask(Context context) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("status = " + Task.TaskStatus.Done.code);
        return TaskWithAssocQuery.queryTasks(context, buffer.toString(), null, TaskExpandListLoader.getTaskSortOrder());
    }

    public static List<Task> queryTodoTask(Context context) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("(due_time > " + System.currentTimeMillis() + " or due_time = 0 )");
        buffer.append(" and status = " + Task.TaskStatus.TODO.code);
        return TaskWithAssocQuery.queryTasks(context, buffer.toString(), null, TaskExpandListLoader.getTaskSortOrder());
    }

    private List<Task> queryExpiredTask(Context context) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("due_time != 0 and due_time < " + System.currentTimeMillis());
        buffer.append(" and status = " + Task.TaskStatus.TODO.code);
        return TaskWithAssocQuery.queryTasks(context, buffer.toString(), null, TaskExpandListLoader.getTaskSortOrder());
    }

    private static String getTaskSortOrder() {
        // Descending due time puts tasks without a due time (0) last in a group; ties go to the
        // most recently created first.
        return TaskColumns.INSTANCE.column("due_time") + " desc, "
                + TaskColumns.INSTANCE.column("create_at") + " desc";
    }

    /**
     * Wraps one classify and its query result into a group; the list is stored without filtering.
     */
    private TaskGroup getTaskClassifyGroup(TaskGroup.TaskClassify classify, List<Task> dataList) {
        TaskGroup group = new TaskGroup();
        group.setClassify(classify);
        group.setChildList(dataList);
        return group;
    }

}
