/*
 * Extends an entity query with its reminder. extendSelect adds each reminder column under a
 * "remind_"-prefixed alias, and extendFrom left-joins the non-deleted reminder whose assoc_uuid
 * matches the host table's uuid and whose assoc_type matches the given type. create then builds a
 * Remind from those aliased columns whenever the join found a row. The where, order, limit and
 * group hooks add nothing.
 */
package com.welsara.modules.remind.provider;

import android.database.Cursor;

import com.welsara.base.provider.ProviderQuery;
import com.welsara.modules.remind.data.columns.RemindColumns;
import com.welsara.modules.remind.data.entity.IRemindable;
import com.welsara.modules.remind.data.entity.Remind;

public class RemindQueryExtension implements ProviderQuery.QueryExtension<IRemindable> {

    private static final String REMIND_COLUMN_PREFIX = "remind_";

    /**
     * The alias prefix is simply prepended, so getRemindColumn("remind_inadvance") gives
     * "remind_remind_inadvance", the name loaders use inside their selections.
     */
    public static String getRemindColumn(String column) {
        return REMIND_COLUMN_PREFIX + column;
    }

    private String mAssocTable;
    private int mAssocType;

    /**
     * The table name qualifies the uuid in the join condition, and assocType is written into the
     * join as a numeric literal.
     */
    public RemindQueryExtension(String table, int assocType) {
        mAssocTable = table;
        mAssocType = assocType;
    }

    @Override
    public void extendSelect(StringBuffer buffer) {
        // "id" must stay in this list, because create decides whether a reminder exists by testing
        // the remind_id column.
        extendRemindSelect(buffer, "id");
        extendRemindSelect(buffer, "_id");
        extendRemindSelect(buffer, "uuid");
        extendRemindSelect(buffer, "user_id");
        extendRemindSelect(buffer, "create_at");
        extendRemindSelect(buffer, "update_at");
        extendRemindSelect(buffer, "modified_flag");
        extendRemindSelect(buffer, "delete_flag");
        extendRemindSelect(buffer, "assoc_uuid");
        extendRemindSelect(buffer, "assoc_type");
        extendRemindSelect(buffer, "remind_time");
        extendRemindSelect(buffer, "remind_inadvance");
    }

    private void extendRemindSelect(StringBuffer buffer, String columnName) {
        // For "id" this appends ", remind.id remind_id ". The leading comma assumes the buffer
        // already holds at least one selected column.
        buffer.append(", ");
        buffer.append("remind");
        buffer.append(".");
        buffer.append(columnName);
        buffer.append(" ");
        buffer.append(getRemindColumn(columnName));
        buffer.append(" ");
    }

    @Override
    public void extendFrom(StringBuffer buffer) {
        // A left join keeps host rows that have no reminder, with all remind_ columns set to null.
        // Putting delete_flag in the ON clause, rather than in a WHERE clause, keeps a host row
        // whose only reminder is deleted instead of dropping it.
        buffer.append(String.format("left join %s on %s.delete_flag = 0 and %s.%s = %s.uuid and %s.%s = %s ",
                "remind",
                "remind",
                "remind", "assoc_uuid", mAssocTable,
                "remind", "assoc_type", mAssocType
        ));
    }

    @Override
    public void extendWhere(StringBuffer buffer) {

    }

    @Override
    public void extendOrder(StringBuffer buffer) {

    }

    @Override
    public void extendLimit(StringBuffer buffer) {

    }

    @Override
    public String getGroupSql() {
        return null;
    }

    @Override
    public String getViewGroupSql() {
        return null;
    }

    @Override
    public void create(Cursor cursor, IRemindable remindable) {
        // A null remind_id means the join matched nothing, so the entity's reminder is left
        // untouched.
        if (!cursor.isNull(cursor.getColumnIndexOrThrow(getRemindColumn("id")))) {
            // The prefix makes RemindColumns read the aliased remind_ columns instead of the host
            // row's own columns.
            Remind remind = new RemindColumns().setColumnPrefix(REMIND_COLUMN_PREFIX).create(cursor);
            remindable.setRemind(remind);
        }
    }
}
