/*
 * Maps Team entities to and from rows of the team table and gives the provider layer its URI, MIME
 * type and create SQL. A team row carries a group_id, a leader, a status code and an
 * assoc_type/assoc_id pair, which CollaborationConfig uses to tie the team to a customer, task or
 * agenda row. Writing goes through createContentValues and reading through create, and each lets
 * ColumnsType handle the shared base fields first.
 */
package com.welsara.modules.collaboration.data.columns;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.modules.collaboration.data.entity.Team;

public class TeamColumns extends ColumnsType<Team> {
    public static final Uri CONTENT_URI = createUri("team");
    private static final String CONTENT_TYPE = createUriType("team");

    public static final String TABLE_NAME = "team";

    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_GROUP_ID = "group_id";
    public static final String COLUMN_LEADER_ID = "leader_id";
    /**
     * Holds the raw int type that says which table assoc_id refers to. Unlike status, it is not
     * wrapped in an enum here, so it is written and read as a plain int.
     */
    public static final String COLUMN_ASSOC_TYPE = "assoc_type";
    public static final String COLUMN_ASSOC_ID = "assoc_id";
    public static final String COLUMN_STATUS = "status";

    @Override
    public String getCreateTableSql() {
        return CREATE_TABLE_START(TABLE_NAME) +
                COLUMN_NAME +" text," +
                COLUMN_GROUP_ID +" integer," +
                COLUMN_LEADER_ID +" integer," +
                COLUMN_ASSOC_TYPE + " integer," +
                COLUMN_ASSOC_ID + " integer," +
		TeamColumns.COLUMN_STATUS +" integer,"+
                END(true);
    }

    public static final TeamColumns INSTANCE = new TeamColumns();

    private TeamColumns() {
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
    public ContentValues createContentValues(Team entity) {
        ContentValues values = new ContentValues();
        createContentValues(values, entity);
        values.put(COLUMN_NAME, entity.getName());
        values.put(COLUMN_GROUP_ID, entity.getGroupId());
        values.put(COLUMN_LEADER_ID, entity.getLeaderId());
        values.put(COLUMN_ASSOC_TYPE, entity.getAssocType());
        values.put(COLUMN_ASSOC_ID, entity.getAssocId());
		// Status is saved as its int code and rebuilt with TeamStatus.fromCode; a team without a
		// status makes .code throw NullPointerException.
		values.put(COLUMN_STATUS, entity.getStatus().code);
        return values;
    }

    @Override
    public Team create(Cursor cursor) {
        return create(cursor, null);
    }

    @Override
    public Team create(Cursor cursor, Team entity) {
        // A null entity means a new Team is built; a given one is filled in place.
        if (entity == null) {
            entity = new Team();
        }
        createEntityFromCursor(cursor, entity);
        entity.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME)));
        entity.setGroupId(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_GROUP_ID)));
        entity.setLeaderId(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_LEADER_ID)));
        entity.setAssocType(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ASSOC_TYPE)));
        entity.setAssocId(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ASSOC_ID)));
	entity.setStatus(Team.TeamStatus.fromCode(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_STATUS))));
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
