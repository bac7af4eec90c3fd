/*
 * Builds a custom SELECT, wraps it as an aliased subquery and hands it to the database proxy,
 * where the caller's selection, grouping and sort order apply to that subquery. Subclasses supply
 * the main select, from and where pieces, and the extension hooks default to no-ops. A selection
 * can carry an inner part after a marker, which is moved into the subquery's WHERE. Static helpers
 * run provider queries through the ContentResolver and map rows with a QueryMapper, always closing
 * the cursor.
 */
package com.welsara.base.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.welsara.base.database.DatabaseProxy;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class ProviderQueryTemplate<T> implements ProviderQuery, ProviderQuery.QueryExtension<T> {

    /**
     * Marks where a selection switches from the outer filter to a fragment placed inside the
     * subquery.
     */
    public static final String INNER_SELECTION_PREFIX = "\0";

    @Override
    public Cursor query(Uri uri, String path, DatabaseProxy database, String[] projection,
                        String selection, String[] selectionArgs, String sortOrder) {

        String whereSelection = selection;

        StringBuffer sql = createSelectSql();
        // Example: the selection "name = ?\0status = 1" puts "and (status = 1) " inside the
        // subquery and leaves "name = ?" as the outer selection.
        if (!TextUtils.isEmpty(selection)) {
            // 剥离出可中间执行的语句
            int extendWhereIndex = selection.indexOf(INNER_SELECTION_PREFIX);
            if (extendWhereIndex != -1) {
                sql.append("and (");
                sql.append(selection.substring(extendWhereIndex + INNER_SELECTION_PREFIX.length()));
                sql.append(") ");

                whereSelection = selection.substring(0, extendWhereIndex);
            }
        }

        String groupSql = getGroupSql();
        if (groupSql != null) {
            sql.append(groupSql);
            // The trailing space keeps the group clause from running into the "order by" that
            // follows.
            if (!groupSql.endsWith(" ")) {
                sql.append(" ");
            }
        }

        // "order by null" gives a valid ORDER BY without imposing an order, so anything
        // extendOrder appends has to continue the list, for example ", name desc".
        sql.append("order by null");
        extendOrder(sql);

        extendLimit(sql);

        // The whole select becomes a derived table, for example "(select ...) t", which is passed
        // as the table argument below.
        sql.insert(0, "(").append(") ").append(getAlias());

        // A leading "group" and "by" are stripped case-insensitively so only the column list is
        // passed on; for example "GROUP BY a" becomes "a".
        String viewGroupSql = getViewGroupSql();
        if (viewGroupSql != null) {
            viewGroupSql = viewGroupSql.trim();
            if (viewGroupSql.toLowerCase(Locale.getDefault()).startsWith("group ")) {
                viewGroupSql = viewGroupSql.substring("group".length()).trim();
            }
            if (viewGroupSql.toLowerCase(Locale.getDefault()).startsWith("by ")) {
                viewGroupSql = viewGroupSql.substring("by".length()).trim();
            }
        }
        return database.query(sql.toString(), projection, whereSelection, selectionArgs, viewGroupSql, null,
                sortOrder);
    }

    /**
     * Produces "select <main><ext>from <main><ext>where <main or 1 = 1><ext>", so each appended
     * piece has to end with a space.
     */
    private StringBuffer createSelectSql() {
        StringBuffer sql = new StringBuffer();
        sql.append("select ");
        appendMainSelect(sql);
        extendSelect(sql);

        sql.append("from ");
        appendMainFrom(sql);
        extendFrom(sql);
        sql.append("where ");

        // 将所有where语句都归结到一起，用于判断是否需要输出1=1
        int length = sql.length();
        appendMainWhere(sql);
        if (sql.length() == length) {
            sql.append("1 = 1 ");
        }
        extendWhere(sql);
        return sql;
    }

    @Override
    public void extendSelect(StringBuffer selectSql) {

    }

    @Override
    public void extendFrom(StringBuffer selectSql) {

    }

    @Override
    public void extendWhere(StringBuffer selectSql) {

    }

    @Override
    public void extendLimit(StringBuffer selectSql) {

    }

    @Override
    public void extendOrder(StringBuffer selectSql) {

    }

    @Override
    public String getGroupSql() {
        return null;
    }

    @Override
    public String getViewGroupSql() {
        return null;
    }

    /**
     * Default alias for the wrapped subquery; subclasses can override it.
     */
    protected String getAlias() {
        return "t";
    }

    protected abstract void appendMainSelect(StringBuffer selectSql);

    protected abstract void appendMainFrom(StringBuffer selectSql);

    protected abstract void appendMainWhere(StringBuffer selectSql);

    public static <T> List<T> query(Context context, Uri uri, String selection,
                                    String[] selectionArgs, ProviderQuery.QueryMapper<T> queryMapper) {
        return query(context, uri, selection, selectionArgs, null, queryMapper);
    }

    public static <T> List<T> query(Context context, Uri uri, String selection,
                                    String[] selectionArgs, String sortOrder, ProviderQuery.QueryMapper<T> queryMapper) {
        // A null context gives null rather than an empty list; a null cursor gives an empty list.
        if (context == null) {
            return null;
        }
        Cursor cursor = context.getContentResolver().query(uri,
                null, selection, selectionArgs, sortOrder);
        List<T> list = new ArrayList<T>();
        if (cursor == null) {
            return list;
        }
        try {
            // A new instance is made for each row, so mappers must not reuse objects between rows.
            while (cursor.moveToNext()) {
                T data = queryMapper.createInstance();
                queryMapper.create(cursor, data);
                list.add(data);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Maps the first row of the query, or returns null when there is none.
     */
    public static <T> T queryOne(Context context, Uri uri, String selection,
                                 String[] selectionArgs, ProviderQuery.QueryMapper<T> queryMapper) {
        return queryOne(context, uri, selection, selectionArgs, null, queryMapper);
    }

    /**
     * Maps the first row of the sorted query, or returns null when there is none.
     */
    public static <T> T queryOne(Context context, Uri uri, String selection,
                                 String[] selectionArgs, String sortOrder, ProviderQuery.QueryMapper<T> queryMapper) {
        Cursor cursor = context.getContentResolver().query(uri, null, selection, selectionArgs, sortOrder);
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.moveToNext()) {
                T data = queryMapper.createInstance();
                queryMapper.create(cursor, data);
                return data;
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Counts matching rows by asking for a single count(*) column; a null cursor or no row gives
     * 0.
     */
    public static int queryCount(
            Context context, Uri uri, String selection, String[] selectionArgs) {
        return query(context, uri, new String[]{"count(*)"}, selection, selectionArgs);
    }

    protected static int query(Context context, Uri uri, String[] projection, String selection,
                               String[] selectionArgs) {
        Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
        if (cursor == null) {
            return 0;
        }
        try {
            if (cursor.moveToNext()) {
                // Reads the first column of the first row only; any further rows are ignored.
                return cursor.getInt(0);
            }
            return 0;
        } finally {
            cursor.close();
        }
    }

}
