/*
 * Applies the same reminder layering on top of TaskAccessQuery, giving access, teaming and
 * reminder data without the with-assoc columns or the due-time ordering. Each SQL step and the row
 * mapping call super first and then the RemindQueryExtension for the tasks table. Served under the
 * "remind" path.
 */
package com.welsara.modules.task.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.common.Type;
import com.welsara.modules.remind.provider.RemindQueryExtension;
import com.welsara.modules.task.data.entity.Task;

import java.util.List;

public class TaskWithRemindQuery extends TaskAccessQuery {

    private static final String PATH = "remind";
    public static final Uri URI = buildUri(PATH);

    private RemindQueryExtension mRemindQueryExtension;

    /**
     * The extension is built per instance, and queryRemindTasks creates a new instance on every
     * call.
     */
    public TaskWithRemindQuery() {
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

    public static List<Task> queryRemindTasks(Context context, String where, String[] args, String sortOrder) {
        return queryTasks(context, URI, where, args, sortOrder, new TaskWithRemindQuery());
    }

    @Override
    public String getPath() {
        return PATH;
    }
}
