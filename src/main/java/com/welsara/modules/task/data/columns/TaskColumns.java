/*
 * Maps Task entities to and from rows of the tasks table and describes that table to the content
 * provider. A single shared instance supplies the table name, create SQL, content type and URI.
 * createContentValues turns a Task into column values and create reads a cursor row back into a
 * Task. Both first handle the base columns through the inherited helpers and then the task
 * columns.
 */
package com.welsara.modules.task.data.columns;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.modules.task.data.entity.Task;

public class TaskColumns extends ColumnsType<Task> implements BaseColumns {

    public static final String TABLE_NAME = "tasks";
    public static final String CONTENT_TYPE = "vnd.android.cursor.item/vnd.base.tasks";
    public static final Uri CONTENT_URI = Uri.parse("content://com.cyrofen.baoyi.provider/tasks");

    public static final String COLUMN_CONTENT = "content";
    public static final String COLUMN_FINISH_TIME = "done_at";
    public static final String COLUMN_DUE_TIME = "due_time";
    public static final String COLUMN_STATUS = "status";

    /**
     * The constructor is private, so this is the only instance; TaskConfig registers the table
     * through this field.
     */
    public static final TaskColumns INSTANCE = new TaskColumns();

    private TaskColumns() {
    }

    @Override
    public String getCreateTableSql() {
        return CREATE_TABLE_START(TABLE_NAME) +
                "content text," +
                "done_at long," +
                "due_time long," +
                "status integer," +
                END(true);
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
    public ContentValues createContentValues(Task entity) {
        ContentValues values = new ContentValues();
        createContentValues(values, entity);
        values.put(COLUMN_CONTENT, entity.getContent());
        values.put(COLUMN_FINISH_TIME, entity.getFinishTime());
        values.put(COLUMN_DUE_TIME, entity.getDueTime());
        values.put("user_id", entity.getUserId());
        // The status is stored as its integer code, for example Done as 1; the task's status must
        // not be null here, since its code is read.
        values.put(COLUMN_STATUS, entity.getStatus().code);
        return values;
    }

    @Override
    public Task create(Cursor cursor) {
        return create(cursor, null);
    }

    @Override
    public Task create(Cursor cursor, Task entity) {
        // Passing an existing Task refills it in place; create(cursor) passes null so a fresh one
        // is made.
        if (entity == null) {
            entity = new Task();
        }
        createEntityFromCursor(cursor, entity);
        entity.setContent(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CONTENT)));
        entity.setFinishTime(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_FINISH_TIME)));
        entity.setDueTime(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_DUE_TIME)));
        entity.setUserId(cursor.getInt(cursor.getColumnIndexOrThrow("user_id")));
        entity.setStatus(Task.TaskStatus.fromCode(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_STATUS))));
        return entity;
    }
}
