/*
 * Extends the access query with the helper's with-assoc extension, which adds select columns and
 * fills the matching task fields. Results are ordered by due time, with tasks whose due_time is 0
 * after dated ones, then by newest creation.
 */
package com.welsara.modules.task.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.modules.task.data.entity.Task;

import java.util.List;

public class TaskWithAssocQuery extends TaskAccessQuery {

    private static final String PATH = "with-assoc";
    public static final Uri URI = buildUri(PATH);

    public static final String SEARCH_CUSTOMER_NAME = "concat_customer_name";

    @Override
    public void extendSelect(StringBuffer where) {
        super.extendSelect(where);
        // The columns this extension adds must be matched by its create call below, which reads
        // them from the same cursor row.
        getTeamingQueryHelper().getWithAssocQueryExtension().extendSelect(where);
    }

    @Override
    public void extendOrder(StringBuffer where) {
        super.extendOrder(where);
        where.append(", (case when tasks.due_time = 0 then 'NULL' else tasks.due_time end) asc, tasks.create_at desc");
    }

    @Override
    public void create(Cursor cursor, Task entity) {
        super.create(cursor, entity);
        getTeamingQueryHelper().getWithAssocQueryExtension().create(cursor, entity);
    }

    @Override
    public String getPath() {
        return PATH;
    }

    /**
     * Static entry point that supplies this query's URI and a new instance, so callers give only
     * the condition, arguments and sort order.
     */
    public static List<Task> queryTasks(Context context, String where, String[] args, String orderBy) {
        return queryTasks(context, URI, where, args, orderBy, new TaskWithAssocQuery());
    }
}
