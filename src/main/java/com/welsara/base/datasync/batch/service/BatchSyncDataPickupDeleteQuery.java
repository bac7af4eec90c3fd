/*
 * Picks up the rows of a table that have a positive id and delete_flag 1, and returns each as an
 * id-to-uuid pair. queryDatas sends a content query to a URI built from this query's path plus the
 * table name. The query method builds the SQL: a subquery wrapped in parentheses and aliased with
 * the table's own name, so the outer projection and sort order can keep using the table's column
 * names.
 */
package com.welsara.base.datasync.batch.service;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.SparseArray;

import com.welsara.base.database.DatabaseProxy;
import com.welsara.base.provider.ProviderQuery;
import com.welsara.base.provider.columns.ColumnsType;

import java.util.ArrayList;
import java.util.List;

public class BatchSyncDataPickupDeleteQuery implements ProviderQuery {

    private final static String PATH_BASE = "batchsync-data-delete-pickup";
    private final static Uri URI_BASE = ColumnsType.createUri(PATH_BASE);

    /**
     * Appends the table name as the last path segment, so a table "visit" gives the base URI
     * followed by "/visit".
     */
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
        sql.append(String.format("select %s, %s ", "id", "uuid"));
        sql.append(String.format("from %s ", table));
        sql.append(String.format("where %s > 0 and %s = 1", "id", "delete_flag"));
        // The caller's selection goes inside, where all of the table's columns can be named.
        if (selection != null) {
            sql.append(" and (" + selection + ")");
        }
        // This gives, for example, "(select id, uuid from visit where id > 0 and delete_flag = 1)
        // visit" as the table source for db.query. Selection is passed there as null because it
        // was already applied inside the subquery.
        sql.insert(0, "(").append(") " + table);

        return db.query(sql.toString(), projection, null, selectionArgs, null, null, sortOrder);
    }

    /**
     * Returns null when the resolver gives no cursor. Otherwise it returns one single-entry
     * SparseArray per row, keyed by id with the uuid as value: rows (5, "a") and (7, "b") give
     * [{5:"a"}, {7:"b"}], and no rows give an empty list.
     */
    public static List<SparseArray<String>> queryDatas(Context context, ColumnsType<?> type,
                                                       String selection, String[] selectionArgs) {
        Uri uri = buildUri(type.getTable());
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(uri, null, selection, selectionArgs, null);
        if (cursor == null) {
            return null;
        }
        try {
            List<SparseArray<String>> idMaps = new ArrayList<>();
            while (cursor.moveToNext()) {
                SparseArray<String> idMap = new SparseArray<>();
                idMap.put(
                        cursor.getInt(cursor.getColumnIndexOrThrow("id")),
                        cursor.getString(cursor.getColumnIndexOrThrow("uuid")));
                idMaps.add(idMap);
            }
            return idMaps;
        } finally {
            // Runs even when a column lookup throws, so the cursor is closed on every path.
            cursor.close();
        }
    }
}
