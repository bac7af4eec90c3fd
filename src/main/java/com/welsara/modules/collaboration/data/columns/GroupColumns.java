/*
 * Maps Group entities to and from rows of the groups table and supplies that table's URI, MIME
 * type and create SQL to the provider layer. Writing goes through createContentValues and reading
 * through create; both first let ColumnsType handle the shared fields, then add the four group
 * columns. Only the shared INSTANCE exists, since the constructor is private.
 */
package com.welsara.modules.collaboration.data.columns;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.modules.collaboration.data.entity.Group;

public class GroupColumns extends ColumnsType<Group> {
  public static final Uri CONTENT_URI = createUri("groups");
  private static final String CONTENT_TYPE = createUriType("groups");

  public static final String TABLE_NAME = "groups";

  public static final String COLUMN_NAME = "name";
  public static final String COLUMN_LEADER_ID = "leader_id";
  public static final String COLUMN_DESCRIPTION = "description";
  public static final String COLUMN_STATUS = "status";


  @Override
  public String getCreateTableSql() {
    // description is declared varchar(64), but SQLite gives it text affinity and does not cut
    // longer values to 64 characters.
    return CREATE_TABLE_START(TABLE_NAME) +
        COLUMN_NAME +" text," +
        COLUMN_LEADER_ID +" integer," +
        COLUMN_DESCRIPTION +" varchar(64)," +
        COLUMN_STATUS + " integer," +
        END(true);
  }

  public static final GroupColumns INSTANCE = new GroupColumns();
  private GroupColumns() {}

  @Override
  public String getType() {
    return CONTENT_TYPE;
  }

  @Override
  public Uri getContentUri() {
    return CONTENT_URI;
  }

  @Override
  public ContentValues createContentValues(Group entity) {
    ContentValues values = new ContentValues();
    createContentValues(values, entity);
    values.put(COLUMN_NAME, entity.getName());
    values.put(COLUMN_LEADER_ID, entity.getLeaderId());
    values.put(COLUMN_DESCRIPTION, entity.getDescription());
    // Status is stored as its int code and rebuilt with GroupStatus.fromCode on read; a Group with
    // no status set makes .code throw NullPointerException.
    values.put(COLUMN_STATUS, entity.getStatus().code);
    return values;
  }

  @Override
  public Group create(Cursor cursor) {
    return create(cursor, null);
  }

  @Override
  public Group create(Cursor cursor, Group entity) {
    // Passing an existing entity refills it in place; the one-argument create passes null so a
    // fresh Group is made.
    if (entity == null) {
      entity = new Group();
    }
    createEntityFromCursor(cursor, entity);
    entity.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME)));
    entity.setLeaderId(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_LEADER_ID)));
    entity.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_DESCRIPTION)));
    entity.setStatus(Group.GroupStatus.fromCode(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_STATUS))));
    return entity;
  }

  @Override
  public String getTable() {
    return TABLE_NAME;
  }

  @Override
  public boolean isSyncEnabled() {
    return true;
  }
}
