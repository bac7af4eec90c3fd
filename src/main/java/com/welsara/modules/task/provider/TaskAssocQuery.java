/*
 * Lists tasks linked to a given associated record. It adds an inner join to task_link rows with
 * delete_flag 0, exposes their assoc id and type under aliases, and orders by due time and then by
 * newest creation.
 */
package com.welsara.modules.task.provider;

import android.content.Context;
import android.net.Uri;

import com.welsara.modules.task.data.entity.Task;

import java.util.List;

public class TaskAssocQuery extends TaskTeamingQuery{

    private static final String PATH = "assoc";
    public static final Uri URI = buildUri(PATH);

    @Override
    public void extendSelect(StringBuffer where) {
        super.extendSelect(where);
        where.append(", task_link.assoc_id task_assoc_id, task_link.assoc_type task_assoc_type ");
    }

    @Override
    public void extendFrom(StringBuffer where) {
        super.extendFrom(where);
        where.append("inner join task_link on task_link.task_id = tasks.id and task_link.delete_flag = 0 ");
    }

    @Override
    public void extendOrder(StringBuffer where) {
        super.extendOrder(where);
        where.append(", (case when tasks.due_time = 0 then 'NULL' else tasks.due_time end) asc, tasks.create_at desc");
    }

    @Override
    public String getPath() {
        return PATH;
    }

    public static List<Task> queryAssocTasks(Context context, int assocId, int assocType) {
        String where = buildCondition(assocId, assocType);
        return queryTasks(context, URI, where, null, null, new TaskAssocQuery());
    }

    public static List<Task> queryAssocUnfinishedTasks(Context context, int assocId, int assocType) {
        // An unfinished task here has status 0 and either due_time 0 or a due_time after now.
        // strftime('%s','now') gives seconds, so it is multiplied by 1000 to compare with
        // millisecond times; for example, 1,700,000,000 s becomes 1,700,000,000,000.
        String where = buildCondition(assocId, assocType)
                + " and tasks.status = 0"
                + " and (tasks.due_time = 0 or tasks.due_time > strftime('%s','now') * 1000)";
        return queryTasks(context, URI, where, null, null, new TaskAssocQuery());
    }

    private static String buildCondition(int assocId, int assocType) {
        return String.format("task_assoc_id = %s and task_assoc_type = %s", assocId, assocType);
    }
}
