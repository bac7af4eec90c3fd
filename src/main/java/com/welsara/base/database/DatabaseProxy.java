/*
 * Wraps an SQLiteDatabase so each insert, update, delete, query and SQL statement is logged at
 * verbose level around the delegated call, whose result is returned unchanged. Before the call,
 * the write and query methods render their arguments as SQL-like text, skipped when the logger is
 * disabled. After it, they log the returned id or row count, and queries dump the whole result and
 * rewind the cursor before returning it. DatabaseHandler, DatabaseHelper and upgrades pass this
 * proxy around in place of the raw database, and getDb exposes the wrapped one for anything not
 * delegated.
 */
package com.welsara.base.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;

public class DatabaseProxy {
    private DatabaseLogr logr;

    private SQLiteDatabase mDb;

    public DatabaseProxy(SQLiteDatabase db) {
        // The logger is created first because log, called next, reads it; log never touches mDb.
        logr = new DatabaseLogr(this.getClass());

        log("DatabaseProxy initial");
        mDb = db;
    }

    public SQLiteDatabase getDb() {
        return mDb;
    }

    public void beginTransaction() {
        log("beginTransaction");
        mDb.beginTransaction();
    }

    public void setTransactionSuccessful() {
        log("setTransactionSuccessful");
        mDb.setTransactionSuccessful();
    }

    public void endTransaction() {
        log("endTransaction");
        mDb.endTransaction();
    }

    public void close() {
        log("close");
        mDb.close();
    }

    /**
     * Returns the new row id, or -1 when SQLiteDatabase reports a failure; insertOrThrow below
     * throws instead.
     */
    public long insert(String table, String nullColumnHack, ContentValues values) {
        logInsert("insert", table, nullColumnHack, values);

        long result = mDb.insert(table, nullColumnHack, values);
        log("insert result", String.valueOf(result));
        return result;
    }

    public long insertOrThrow(String table, String nullColumnHack, ContentValues values) {
        logInsert("insertOrThrow", table, nullColumnHack, values);

        long result = mDb.insertOrThrow(table, nullColumnHack, values);
        log("insertOrThrow result", String.valueOf(result));
        return result;
    }

    /**
     * conflictAlgorithm is one of SQLiteDatabase's CONFLICT_ constants and is logged as its raw
     * int.
     */
    public long insertWithOnConflict(String table, String nullColumnHack, ContentValues values,
            int conflictAlgorithm) {
        logInsert("insertWithOnConflict", table, nullColumnHack, values,
                conflictAlgorithm);

        long result = mDb.insertWithOnConflict(table, nullColumnHack, values,
                conflictAlgorithm);
        log("insertWithOnConflict result", String.valueOf(result));
        return result;
    }

    public int update(String table, ContentValues values, String whereClause,
            String[] whereArgs) {
        logUpdate(table, values, whereClause, whereArgs);

        // The logged count is the number of rows changed, 0 when the where clause matches nothing.
        int result = mDb.update(table, values, whereClause, whereArgs);
        log("update affected rows", String.valueOf(result));
        return result;
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        logDelete(table, whereClause, whereArgs);

        int result = mDb.delete(table, whereClause, whereArgs);
        log("delete affected rows", String.valueOf(result));
        return result;
    }

    public Cursor query(String table, String[] columns,
            String selection, String[] selectionArgs, String groupBy,
            String having, String orderBy) {
        logQuery(false, table, columns, selection, selectionArgs, groupBy, having, orderBy, null);

        Cursor cursor = mDb.query(table, columns, selection, selectionArgs, groupBy,
                having, orderBy);
        logQueryResult(table, cursor);
        return cursor;
    }

    public Cursor query(String table, String[] columns,
            String selection, String[] selectionArgs, String groupBy,
            String having, String orderBy, String limit) {
        logQuery(false, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);

        Cursor cursor = mDb.query(table, columns, selection, selectionArgs, groupBy,
                having, orderBy, limit);
        logQueryResult(table, cursor);
        return cursor;
    }

    public Cursor query(boolean distinct, String table, String[] columns,
            String selection, String[] selectionArgs, String groupBy,
            String having, String orderBy, String limit) {

        logQuery(distinct, table, columns, selection, selectionArgs,
                groupBy, having, orderBy, limit);

        Cursor cursor = mDb.query(distinct, table, columns, selection, selectionArgs,
                groupBy, having, orderBy, limit);
        logQueryResult(table, cursor);

        return cursor;
    }

    public Cursor rawQuery(String sql) {
        // Delegates with null args, which SQLite accepts when the statement has no ? placeholders.
        return rawQuery(sql, null);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        log("rawQuery", sql, "rawQuery args", Arrays.toString(selectionArgs));

        Cursor cursor = mDb.rawQuery(sql, selectionArgs);
        // The SQL text is passed as the table name so the dump is labelled with the statement.
        logQueryResult(sql, cursor);

        return cursor;
    }

    public void execSQL(String sql) {
        log("execSQL", sql);

        mDb.execSQL(sql);
    }

    public void execSQL(String sql, Object[] bindArgs) {
        log("execSQL", sql, "execSQL args", Arrays.toString(bindArgs));

        mDb.execSQL(sql, bindArgs);
    }

    private void logInsert(String methodName, String table, String nullColumnHack, ContentValues values) {
        // -1 is logged when no conflict algorithm applies, as for insert and insertOrThrow.
        logInsert(methodName, table, nullColumnHack, values, -1);
    }

    private void logInsert(String methodName, String table, String nullColumnHack, ContentValues values,
            int conflictAlgorithm) {
        // Every builder returns early when logging is off, so no string is assembled.
        if (!logr.isEnabled()) {
            return;
        }

        StringBuffer buffer = new StringBuffer();
        buffer.append("insert into ");
        buffer.append(table);
        buffer.append(" values ");
        buffer.append(values.toString());

        log(methodName, buffer.toString(),
                "nullColumnHack", nullColumnHack,
                "conflictAlgorithm", String.valueOf(conflictAlgorithm));
    }

    private void logUpdate(String table, ContentValues values, String whereClause, String[] whereArgs) {
        if (!logr.isEnabled()) {
            return;
        }

        StringBuffer buffer = new StringBuffer();
        buffer.append("update ");
        buffer.append(table);
        buffer.append(" set ");
        buffer.append(values.toString());
        buffer.append(" where ");
        buffer.append(whereClause);

        log("update", buffer.toString(),
                "update args", Arrays.toString(whereArgs));
    }

    private void logDelete(String table, String whereClause, String[] whereArgs) {
        if (!logr.isEnabled()) {
            return;
        }

        StringBuffer buffer = new StringBuffer();
        buffer.append("delete from ");
        buffer.append(table);
        buffer.append(" where ");
        buffer.append(whereClause);

        log("delete", buffer.toString(),
                "delete args", Arrays.toString(whereArgs));
    }

    private void logQuery(boolean distinct, String table, String[] columns,
            String selection, String[] selectionArgs, String groupBy,
            String having, String orderBy, String limit) {
        if (!logr.isEnabled()) {
            return;
        }

        StringBuffer buffer = new StringBuffer();
        buffer.append("select ");
        buffer.append(distinct ? " distinct " : "");
        buffer.append(columns == null ? "*" : Arrays.toString(columns));
        buffer.append(" from ");
        buffer.append(table);
        // where is appended unconditionally and a null column list renders as *. For example, null
        // columns, table note, null selection and orderBy id render as select * from note where
        // null order by id.
        buffer.append(" where ");
        buffer.append(selection);
        buffer.append(groupBy != null ? " group by " + groupBy : "");
        buffer.append(having != null ? " having " + having : "");
        buffer.append(orderBy != null ? " order by " + orderBy : "");
        buffer.append(limit != null ? " limit " + limit : "");

        log("query", buffer.toString(),
                "query args", Arrays.toString(selectionArgs));
    }

    /**
     * Not gated by isEnabled: it reads the count, column names and every row of the cursor, then
     * rewinds. Holding the proxy's lock makes concurrent dumps through this proxy run one at a
     * time.
     */
    public void logQueryResult(String tableName, Cursor cursor) {
        synchronized (this) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("\r\n[tableName] " + tableName);
            buffer.append("\r\n[Total rows] " + cursor.getCount());
            int columnCount = cursor.getColumnCount();
            String[] all_columns = cursor.getColumnNames();
            buffer.append("\r\n[columnName] ");
            for (int i = 0; i < columnCount; i++) {
                buffer.append(all_columns[i]);
                buffer.append(" ");
            }
            buffer.append("\r\n[result] ");
            if (cursor.getCount() > 0) {
                int no = 0;
                while (cursor.moveToNext()) {
                    // Rows are numbered from 1: a two-row result gives No:1 and No:2 lines, each
                    // with its column values separated by spaces.
                    buffer.append("\r\nNo:" + (++no));
                    buffer.append(" ");
                    for (int i = 0; i < columnCount; i++) {
                        int type = cursor.getType(i);
                        // Null cells print [NULL] and blobs [BLOB]; everything else is read with
                        // getString.
                        if (cursor.isNull(i))
                            buffer.append("[NULL]");
                        else if (type == Cursor.FIELD_TYPE_BLOB)
                            buffer.append("[BLOB]");
                        else
                            buffer.append(cursor.getString(i));
                        buffer.append(" ");
                    }
                }
                // Back to before-first, so the caller's first moveToNext lands on row 0 as if the
                // cursor were untouched.
                cursor.moveToPosition(-1);
            } else {
                buffer.append("No Result");
            }
            log(buffer.toString());
        }
    }

    /**
     * Only reached with two or more strings: a single-string call such as log("close") resolves to
     * log(String) below. Strings pair as title and value, so log("insert result", "5") yields
     * insert result: 5 followed by a newline. An odd last string is left as a title ending in ":
     * ".
     */
    private void log(String... msgs) {
        if (!logr.isEnabled()) {
            return;
        }

        StringBuffer buffer = new StringBuffer();

        // arguments alternate between a title and its value
        boolean title = true;
        for (String str : msgs) {
            if (title) {
                buffer.append(str);
                buffer.append(": ");
            }
            else {
                buffer.append(str);
                buffer.append("\n");
            }
            title = !title;
        }

        synchronized (this) {
            // One string, so this calls log(String), not this method again.
            log(buffer.toString());
        }
    }

    private void logT(String tag, String msg) {
        logr.v("\n[" + tag + "]\n " + msg);
    }

    private void log(String msg) {
        logr.v(msg);
    }
}
