/*
 * Picks up the rows of a table that must be sent: rows with a negative id, and rows with a
 * positive id and modified_flag 1, in both cases with delete_flag 0. For each association
 * registered for the table, the query method left-joins the parent table to fetch the parent's
 * uuid beside the row. queryDatas reads the rows back, turning each into an entity plus a map of
 * foreign-key uuids. Both methods walk the same association list and skip the same entries, those
 * without a column, so every alias column the reader asks for has been selected.
 */
package com.welsara.base.datasync.batch.service;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.welsara.base.data.entity.SyncableEntity;
import com.welsara.base.database.DatabaseProxy;
import com.welsara.base.database.DatabaseRegistry;
import com.welsara.base.database.config.TableAssociationConfig;
import com.welsara.base.provider.ProviderQuery;
import com.welsara.base.provider.columns.ColumnsType;

import java.util.ArrayList;
import java.util.List;

public class BatchSyncDataPickupUpdateQuery implements ProviderQuery {

    private final static String PATH_BASE = "batchsync-data-update-pickup";
    private final static Uri URI_BASE = ColumnsType.createUri(PATH_BASE);

    private static Uri buildUri(String table) {
        return Uri.withAppendedPath(URI_BASE, table);
    }

    @Override
    public String getPath() {
        return null;
    }

    @Override
    public String getTable() {
        return PATH_BASE;
    }

    @Override
    public Cursor query(Uri uri, String table, DatabaseProxy db, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        StringBuffer sql = new StringBuffer();
        StringBuffer joinBuffer = new StringBuffer();

        // With no associations, no extra columns or joins are added and the SQL is a plain select
        // of the table.
        List<TableAssociationConfig> associations = DatabaseRegistry.getTableConfig(table).getAssociatings();
        if (associations != null && associations.size() > 0) {
            for (TableAssociationConfig association : associations) {
                if (association.getColumn() == null) {
                    continue;
                }

                String parentIdColumn = association.getParentColumn() != null ?
                        association.getParentColumn() : "id";

                // Adds a column named column_parentTable_uuid. For column "customer_id" and parent
                // "customer", this appends ", customer_id_customer.uuid
                // customer_id_customer_uuid". The leading comma fits after the "select table.*"
                // that is inserted in front later.
                sql.append(String.format(", %1$s_%2$s.%3$s %1$s_%2$s_uuid ",
                        association.getColumn(), association.getParentTable(), "uuid"));
                // The join matches only when the row's foreign key is negative, so a row whose key
                // is zero or positive gets a null uuid column. Without a parent column, the
                // parent's "id" is joined on.
                joinBuffer.append(String.format("left join %2$s %1$s_%2$s on %1$s_%2$s.%3$s = %4$s.%1$s and %4$s.%1$s < 0 ",
                        association.getColumn(), association.getParentTable(), parentIdColumn, table));
                // For a typed association, the row's type column must equal either the parent's
                // type column or a fixed value. An Integer value is written bare, and any other
                // value is written in quotes through toString.
                if (association.getTypeColumn() != null) {
                    String asso = String.format("%1$s_%2$s",
                            association.getColumn(), association.getParentTable());
                    joinBuffer.append(" and "  + table + "." + association.getTypeColumn() + " = ");

                    if (association.getParentTypeColumn() != null) {

                        joinBuffer.append(asso + "." + association.getParentTypeColumn() + " ");
                    } else if (association.getTypeValue() != null) {
                        StringBuilder typeValueString = new StringBuilder();
                        if (association.getTypeValue() instanceof Integer) {
                            typeValueString.append(String.valueOf(association.getTypeValue()));
                        } else if (association.getTypeValue() instanceof String) {
                            typeValueString.append("'" + association.getTypeValue() + "'");
                        } else {
                            typeValueString.append("'" + association.getTypeValue().toString() + "'");
                        }
                        joinBuffer.append(typeValueString + " ");
                    }
                }

                if (association.getTypeCondition() != null) {
                    joinBuffer.append("and (");
                    // The condition gets the table-name prefix so its columns resolve to this
                    // table rather than to the joined parents.
                    joinBuffer.append(association.getTypeCondition(table + "."));
                    joinBuffer.append(") ");
                }
            }
        }

        // The first branch takes any negative id not flagged deleted; the second takes positive
        // ids that are flagged modified and not deleted. A row with id 0 matches neither.
        String deleteCondition = String.format("%1$s.%2$s < 0 and %1$s.%3$s = 0", table, "id", "delete_flag");
        String modifyCondition = String.format("%1$s.%2$s > 0 and %1$s.%3$s = 0 and %1$s.%4$s = 1", table, "id", "delete_flag", "modified_flag");

        // Inserted at the front so the association columns appended above follow "select table.*".
        sql.insert(0, String.format("select %s.*", table));
        sql.append(String.format("from %s ", table));
        sql.append(joinBuffer);
        sql.append("where (" + deleteCondition + ") or (" + modifyCondition + ")");
        // As in the delete pickup, the select is wrapped and aliased with the table name. Here,
        // though, the caller's selection is applied by db.query outside the subquery, where the
        // uuid alias columns can also be named.
        sql.insert(0, "(").append(") " + table);

        return db.query(sql.toString(), projection, selection, selectionArgs, null, null, sortOrder);
    }

    /**
     * Returns null when the resolver gives no cursor; otherwise one BatchSyncUpdateData per row,
     * in cursor order.
     */
    public static <T extends SyncableEntity> List<BatchSyncUpdateData<T>> queryDatas(
            Context context, ColumnsType<T> type, String selection, String[] selectionArgs) {
        Uri uri = buildUri(type.getTable());
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(uri, null, selection, selectionArgs, null);
        if (cursor == null) {
            return null;
        }
        try {
            List<TableAssociationConfig> associations = DatabaseRegistry.getTableConfig(type.getTable()).getAssociatings();

            List<BatchSyncUpdateData<T>> updateDatas = new ArrayList<>();
            while (cursor.moveToNext()) {
                // The entity is built from the whole row, then added before its foreign keys are
                // filled in.
                BatchSyncUpdateData<T> updateData = new BatchSyncUpdateData<>(type.create(cursor));
                updateDatas.add(updateData);

                if (associations == null || associations.size() == 0) {
                    continue;
                }

                for (TableAssociationConfig association : associations) {
                    if (association.getColumn() == null) {
                        continue;
                    }

                    int columnUUIDIndex = cursor.getColumnIndexOrThrow(String.format("%1$s_%2$s_uuid",
                            association.getColumn(), association.getParentTable()));
                    // A null value means the left join found no parent, or the key was not
                    // negative. Null and empty uuids add no entry, so a row may end with no
                    // foreign-key map at all.
                    if (cursor.isNull(columnUUIDIndex)) {
                        continue;
                    }

                    String uuid = cursor.getString(columnUUIDIndex);
                    if (TextUtils.isEmpty(uuid)) {
                        continue;
                    }

                    updateData.addForeignKeyUUID(association.getColumn(), uuid);
                }
            }
            return updateDatas;
        } finally {
            // Closes the cursor even if a column lookup or type.create throws.
            cursor.close();
        }
    }
}
