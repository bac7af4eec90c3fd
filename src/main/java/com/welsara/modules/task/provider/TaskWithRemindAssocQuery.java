/*
 * Layers reminder data onto the with-assoc task query under the "remind-with-assoc" path. A
 * RemindQueryExtension for the tasks table appends its select columns, joins and filter after
 * everything TaskWithAssocQuery builds. It then fills reminder fields onto each task after the
 * inherited mapping runs.
 */
package com.welsara.modules.task.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.common.Type;
import com.welsara.modules.remind.provider.RemindQueryExtension;
import com.welsara.modules.task.data.entity.Task;

import java.util.List;

public class TaskWithRemindAssocQuery extends TaskWithAssocQuery{

    private static final String PATH = "remind-with-assoc";
    public static final Uri URI = buildUri(PATH);

    /**
     * Created in the constructor, so each query object carries its own extension.
     */
    private RemindQueryExtension mRemindQueryExtension;

    public TaskWithRemindAssocQuery() {
        mRemindQueryExtension = new RemindQueryExtension("tasks", Type.TASK);
    }

    @Override
    public void extendSelect(StringBuffer where) {
        super.extendSelect(where);
        mRemindQueryExtension.extendSelect(where);
    }

    @Override
    public void extendFrom(StringBuffer where) {
        super.extendFrom(where);
        mRemindQueryExtension.extendFrom(where);
    }

    @Override
    public void extendWhere(StringBuffer where) {
        super.extendWhere(where);
        mRemindQueryExtension.extendWhere(where);
    }

    @Override
    public void create(Cursor cursor, Task entity) {
        super.create(cursor, entity);
        mRemindQueryExtension.create(cursor, entity);
    }

    /**
     * Builds a fresh query object on every call, so no extension instance is shared between calls.
     */
    public static List<Task> queryRemindTasks(Context context, String where, String[] args, String sortOrder) {
        return queryTasks(context, URI, where, args, sortOrder, new TaskWithRemindAssocQuery());
    }

    @Override
    public String getPath() {
        return PATH;
    }
}
