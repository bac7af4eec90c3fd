/*
 * Maps TaskLink rows of the task_link table, which connect a task to an associated record through
 * assoc_id and assoc_type. The shared link-table behaviour comes from CalendarItemLinkColumns.
 * This class names the table, its create SQL and URI, and reports task_id as the column holding
 * the owning task's id. Values and entities are built by the base helpers plus the task_id column.
 */
package com.welsara.modules.task.data.columns;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.welsara.modules.calendar.data.columns.CalendarItemLinkColumns;
import com.welsara.modules.task.data.entity.TaskLink;

public class TaskLinkColumns extends CalendarItemLinkColumns<TaskLink> implements BaseColumns {

    public static final String TABLE_NAME = "task_link";
    public static final String CONTENT_TYPE = createUriType(TABLE_NAME);
    public static final Uri CONTENT_URI = createUri(TABLE_NAME);

    public static final TaskLinkColumns INSTANCE = new TaskLinkColumns();
    public static final String COLUMN_TASK_ID = "task_id";

    @Override
    public String getCreateTableSql() {
        return CREATE_TABLE_START(TABLE_NAME) +
                COLUMN_TASK_ID + " integer," +
                "assoc_id integer," +
                "assoc_type integer," +
                END(true);
    }

    @Override
    public String getEntityLinkColumn() {
        return COLUMN_TASK_ID;
    }

    @Override
    public TaskLink createEntityInstance() {
        return new TaskLink();
    }

    @Override
    public String getTable() {
        return TABLE_NAME;
    }

    @Override
    public boolean isSyncEnabled() {
        return true;
    }

    @Override
    public String getType() {
        return CONTENT_TYPE;
    }

    @Override
    public Uri getContentUri() {
        return CONTENT_URI;
    }

    @Override
    public ContentValues createContentValues(TaskLink entity) {
        ContentValues values = new ContentValues();
        createContentValues(values, entity);
        values.put(COLUMN_TASK_ID, entity.getTaskId());
        return values;
    }

    @Override
    public TaskLink create(Cursor cursor) {
        return create(cursor, null);
    }

    @Override
    public TaskLink create(Cursor cursor, TaskLink entity) {
        // As in TaskColumns, a passed entity is refilled in place and null yields a new TaskLink.
        if (entity == null) {
            entity = new TaskLink();
        }
        createEntityFromCursor(cursor, entity);
        entity.setTaskId(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_TASK_ID)));
        return entity;
    }
}
