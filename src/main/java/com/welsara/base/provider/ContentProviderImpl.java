/*
 * Serves provider requests by turning each URI into a match code from the registry's matcher and
 * running the request against a database proxy taken from DatabaseHandler. Every data operation
 * first calls createDatabase, which refreshes mDb, and bails out with null or zero when that
 * fails. Writes notify observers of the request URI with descendants included. Query failures are
 * logged and give a null cursor, while insert, update and delete errors reach the caller except
 * inside bulkInsert.
 */
package com.welsara.base.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.welsara.base.ApplicationConfig;
import com.welsara.base.database.DatabaseHandler;
import com.welsara.base.database.DatabaseProxy;
import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.base.util.Logger;

public class ContentProviderImpl extends ContentProvider {

    /**
     * Null until createDatabase first succeeds, so any method that touches it must call
     * createDatabase first.
     */
    protected DatabaseProxy mDb;

    /**
     * Match codes from this matcher are the keys that ProviderRegistry.creatColumnsType and
     * findProviderQuery resolve.
     */
    protected UriMatcher mUriMatcher = ProviderRegistry.getColumnsTypeMatcher();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        try {
            // A failed or throwing database setup yields a null cursor instead of an exception.
            if (!createDatabase()) {
                return null;
            }
        } catch (RuntimeException e) {
            Logger.e(getClass().getSimpleName(), "Failed to create database when accessing by uri " + uri, e);
            return null;
        }


        Cursor cursor = null;
        int match = mUriMatcher.match(uri);

        try {
            // odd match codes address plain tables, even ones registered queries
            if (match % 2 == 1) {
                ColumnsType<?> columnsType = ProviderRegistry.creatColumnsType(match);
                String table = columnsType.getTable();
                // Falls back to ordering by _id when the caller gives no sort order.
                if (TextUtils.isEmpty(sortOrder)) {
                    sortOrder = BaseColumns._ID;
                }
                cursor = mDb.query(table, projection, selection, selectionArgs, null, null,
                        sortOrder);
            } else {
                // The last path segment selects the registered query and is also handed to it as
                // its argument.
                String data = uri.getLastPathSegment();
                ProviderQuery providerQuery = ProviderRegistry.findProviderQuery(match, data);
                if (providerQuery != null) {
                    Logger.v(getClass().getSimpleName(), "Executing query " + providerQuery.getClass().getName());
                    cursor = providerQuery.query(uri, data, mDb, projection, selection,
                            selectionArgs, sortOrder);
                } else {
                    // Both branches end with a null cursor, because the thrown exception is caught
                    // and logged below.
                    if (ApplicationConfig.configMode.isProduct) {
                        Logger.e(getClass().getSimpleName(), "Query not registered for uri " + uri);
                    } else {
                        throw new RuntimeException("Query not registered for uri " + uri);
                    }
                }
            }
            if (cursor != null) {
                // Links the cursor to this URI, so the notifyChange calls in the write methods
                // refresh it.
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
            }

        } catch (Exception e) {
            Logger.e(e);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Needs no database, only the type resolved from the match code.
        ColumnsType<?> columnsType = ProviderRegistry.creatColumnsType(mUriMatcher.match(uri));
        return columnsType.getType();
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int inserted = 0;
        if (!createDatabase()) {
            return inserted;
        }

        try {
            // All rows go into one transaction, so a failure on any row rolls back every row.
            mDb.beginTransaction();
            int match = mUriMatcher.match(uri);
            for (ContentValues value : values) {
                insertType(uri, value, match);
                inserted++;
            }
            mDb.setTransactionSuccessful();
        } catch (Exception e) {
            // For example, with five values and the third failing, the method returns 0 and no
            // rows are kept.
            inserted = 0;
            Logger.e(e);
        } finally {
            mDb.endTransaction();
        }
        return inserted;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = mUriMatcher.match(uri);
        Uri rowUri = insertType(uri, values, match);

        return rowUri;
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
    }

    public Uri insertType(Uri uri, ContentValues values, int match) {
        if (!createDatabase()) {
            return null;
        }
        ColumnsType<?> columnsType = ProviderRegistry.creatColumnsType(match);
        // An insert that conflicts with an existing key replaces that row instead of failing.
        long rowId = mDb.insertWithOnConflict(columnsType.getTable(), "_id", values,
                SQLiteDatabase.CONFLICT_REPLACE);
        // A negative row id means the insert failed; insert passes the exception on and bulkInsert
        // catches it.
        if (rowId < 0) {
            throw new SQLException("Fail to insert to row :" + uri);
        }
        // Builds the row URI from the type's content URI, so row id 42 gives that URI followed by
        // /42.
        Uri rowUri = ContentUris
                .appendId(columnsType.getContentUri().buildUpon(), rowId)
                .build();
        // Notifies the request URI rather than the row URI, and notifies once per row during a
        // bulk insert.
        getContext().getContentResolver().notifyChange(uri, null, true);
        return rowUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (!createDatabase()) {
            return 0;
        }
        ColumnsType<?> columnsType = ProviderRegistry.creatColumnsType(mUriMatcher.match(uri));
        String table = columnsType.getTable();
        int rowsDeleted = mDb.delete(table, selection, selectionArgs);
        // Observers are notified even when no rows matched.
        getContext().getContentResolver().notifyChange(uri, null, true);
        return rowsDeleted;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (!createDatabase()) {
            return 0;
        }
        ColumnsType<?> type = ProviderRegistry.creatColumnsType(mUriMatcher.match(uri));
        int rowsUpdated = mDb.update(type.getTable(), values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null, true);
        return rowsUpdated;
    }

    protected boolean createDatabase() {
        // mDb is replaced only on success, so after a failure callers return early and never use a
        // stale handle.
        boolean createDatabase = DatabaseHandler.getInstance(getContext()).createDatabase();
        if (createDatabase) {
            mDb = DatabaseHandler.getInstance(getContext()).getDb();
        }

        return createDatabase;
    }
}
