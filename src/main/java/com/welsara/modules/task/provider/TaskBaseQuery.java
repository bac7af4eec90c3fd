/*
 * Base for the task content-provider queries, built on the task columns. buildUri gives each
 * subclass its own path under the task content URI. queryTasks and queryTask run a query and turn
 * each cursor row into a Task by delegating to the given query object's create, so the subclass
 * instance passed in decides which columns are read.
 */
package com.welsara.modules.task.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.base.provider.ProviderQuery;
import com.welsara.base.provider.ProviderQueryTemplateBase;
import com.welsara.modules.task.data.columns.TaskColumns;
import com.welsara.modules.task.data.entity.Task;

import java.util.List;

public class TaskBaseQuery extends ProviderQueryTemplateBase<Task>{

    public TaskBaseQuery() {
        super(TaskColumns.INSTANCE);
    }

    protected static Uri buildUri(String subPath) {
        return Uri.withAppendedPath(TaskColumns.CONTENT_URI, subPath);
    }

    protected static List<Task> queryTasks(final Context context,
                                              Uri baseUri,
                                              String where,
                                              String[] args,
                                              String orderBy,
                                              final TaskBaseQuery query) {
        // The anonymous mapper creates a fresh Task per row and hands the cursor to query.create,
        // which lets subclass overrides such as TaskTeamingQuery's layer extra fields onto the
        // entity.
        return query(context, baseUri, where, args, orderBy, new ProviderQuery.QueryMapper<Task>() {
            @Override
            public Task createInstance() {
                return new Task();
            }

            @Override
            public void create(Cursor cursor, Task entity) {
                query.create(cursor, entity);
            }
        });
    }

    /**
     * Uses the same mapping as queryTasks but runs through queryOne and returns a single Task. It
     * takes no order argument.
     */
    protected static Task queryTask(final Context context,
                                     Uri contentUri,
                                     String where,
                                     String[] args,
                                     final TaskBaseQuery query) {
        return queryOne(context, contentUri, where, args, new ProviderQuery.QueryMapper<Task>() {
            @Override
            public Task createInstance() {
                return new Task();
            }

            @Override
            public void create(Cursor cursor, Task entity) {
                query.create(cursor, entity);
            }
        });
    }
}
