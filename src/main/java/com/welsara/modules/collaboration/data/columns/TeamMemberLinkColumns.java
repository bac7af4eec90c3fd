/*
 * Maps TeamMemberLink entities, which tie a member id to a team id, to and from rows of
 * team_member_link, and gives the provider layer the table's URI, MIME type and create SQL. The
 * member type enum is kept as an int code, written from .code and rebuilt with
 * TeamMemberType.fromCode. Shared base fields go through ColumnsType before the link's own three
 * columns in both directions.
 */
package com.welsara.modules.collaboration.data.columns;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.modules.collaboration.data.entity.TeamMemberLink;
import com.welsara.modules.collaboration.data.entity.TeamMemberType;

public class TeamMemberLinkColumns extends ColumnsType<TeamMemberLink> {
    public static final Uri CONTENT_URI = createUri("team_member_link");
    private static final String CONTENT_TYPE = createUriType("team_member_link");

    public static final String TABLE_NAME = "team_member_link";

    /**
     * CollaborationConfig associates the link table with the team table through this column.
     */
    public static final String COLUMN_TEAM_ID = "team_id";
    public static final String COLUMN_MEMBER_ID = "member_id";
    public static final String COLUMN_MEMBER_TYPE = "member_type";

    @Override
    public String getCreateTableSql() {
        return CREATE_TABLE_START(TABLE_NAME) +
                COLUMN_TEAM_ID +" integer," +
                COLUMN_MEMBER_ID +" integer," +
                COLUMN_MEMBER_TYPE + " integer," +
                END(true);
    }

    public static final TeamMemberLinkColumns INSTANCE = new TeamMemberLinkColumns();

    private TeamMemberLinkColumns() {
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
    public ContentValues createContentValues(TeamMemberLink entity) {
        ContentValues values = new ContentValues();
        createContentValues(values, entity);
        values.put(COLUMN_TEAM_ID, entity.getTeamId());
        values.put(COLUMN_MEMBER_ID, entity.getMemberId());
        // getMemberType() must be set, since .code on a null enum throws NullPointerException.
        values.put(COLUMN_MEMBER_TYPE, entity.getMemberType().code);
        return values;
    }

    @Override
    public TeamMemberLink create(Cursor cursor) {
        return create(cursor, null);
    }

    @Override
    public TeamMemberLink create(Cursor cursor, TeamMemberLink entity) {
        if (entity == null) {
            entity = new TeamMemberLink();
        }
        createEntityFromCursor(cursor, entity);
        // Each getColumnIndexOrThrow call throws IllegalArgumentException if the cursor lacks that
        // column, so queries feeding this method must project team_id, member_id and member_type.
        entity.setTeamId(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_TEAM_ID)));
        entity.setMemberId(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_MEMBER_ID)));
        entity.setMemberType(TeamMemberType.fromCode(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_MEMBER_TYPE))));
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
