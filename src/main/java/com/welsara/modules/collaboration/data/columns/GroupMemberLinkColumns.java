/*
 * Maps GroupMemberLink entities, each linking a member id to a group id, to and from rows of
 * group_member_link, and gives the provider layer that table's URI, MIME type and create SQL. Role
 * and status are enums kept as int codes: createContentValues writes their code and create turns
 * the stored int back with fromCode. The shared base fields go through ColumnsType before the
 * link's own columns in both directions.
 */
package com.welsara.modules.collaboration.data.columns;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.modules.collaboration.data.entity.GroupMemberLink;
import com.welsara.modules.collaboration.data.entity.GroupMemberRole;
import com.welsara.modules.collaboration.data.entity.GroupMemberStatus;

public class GroupMemberLinkColumns extends ColumnsType<GroupMemberLink> {
    public static final Uri CONTENT_URI = createUri("group_member_link");
    private static final String CONTENT_TYPE = createUriType("group_member_link");

    public static final String TABLE_NAME = "group_member_link";

    public static final String COLUMN_GROUP_ID = "group_id";
    public static final String COLUMN_MEMBER_ID = "member_id";
    public static final String COLUMN_MEMBER_ROLE = "member_role";
    /**
     * The constant says member status, but the column itself is plain "status", so queries must
     * use this constant rather than build the name from the field.
     */
    public static final String COLUMN_MEMBER_STATUS = "status";

    @Override
    public String getCreateTableSql() {
        return CREATE_TABLE_START(TABLE_NAME) +
                COLUMN_GROUP_ID +" integer," +
                COLUMN_MEMBER_ID +" integer," +
                COLUMN_MEMBER_ROLE + " integer," +
                COLUMN_MEMBER_STATUS + " integer," +
                END(true);
    }

    public static final GroupMemberLinkColumns INSTANCE = new GroupMemberLinkColumns();

    private GroupMemberLinkColumns() {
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
    public ContentValues createContentValues(GroupMemberLink entity) {
        ContentValues values = new ContentValues();
        createContentValues(values, entity);
        values.put(COLUMN_GROUP_ID, entity.getGroupId());
        values.put(COLUMN_MEMBER_ID, entity.getMemberId());
        // Both role and status must be set before writing, because reading .code on a null enum
        // throws NullPointerException.
        values.put(COLUMN_MEMBER_ROLE, entity.getMemberRole().code);
        values.put(COLUMN_MEMBER_STATUS, entity.getMemberStatus().code);
        return values;
    }

    @Override
    public GroupMemberLink create(Cursor cursor) {
        return create(cursor, null);
    }

    @Override
    public GroupMemberLink create(Cursor cursor, GroupMemberLink entity) {
        // Null means a new link is allocated; a passed entity is overwritten field by field.
        if (entity == null) {
            entity = new GroupMemberLink();
        }
        createEntityFromCursor(cursor, entity);
        // getColumnIndexOrThrow throws IllegalArgumentException when a column is absent, so the
        // cursor's projection must include all four link columns.
        entity.setGroupId(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_GROUP_ID)));
        entity.setMemberId(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_MEMBER_ID)));
        entity.setMemberRole(GroupMemberRole.fromCode(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_MEMBER_ROLE))));
        entity.setMemberStatus(GroupMemberStatus.fromCode(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_MEMBER_STATUS))));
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
