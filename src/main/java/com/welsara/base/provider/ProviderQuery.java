/*
 * Contract for custom content-provider queries: an implementation runs the query for a matched URI
 * against a database and names the table and path it registers under. QueryMapper turns each
 * cursor row into a new object, and QueryExtension lets subclasses append fragments to SQL built
 * in a shared buffer.
 */
package com.welsara.base.provider;

import android.database.Cursor;
import android.net.Uri;

import com.welsara.base.database.DatabaseProxy;

public interface ProviderQuery {

    public interface QueryMapper<T> {

        T createInstance();

        void create(Cursor cursor, T item);

    }

    public interface QueryExtension<T> {

        String getViewGroupSql();

        void extendSelect(StringBuffer selectSql);

        void extendFrom(StringBuffer selectSql);

        void extendWhere(StringBuffer selectSql);

        void extendLimit(StringBuffer selectSql);

        void extendOrder(StringBuffer selectSql);

        String getGroupSql();

        void create(Cursor cursor, T item);

    }

    public Cursor query(Uri uri, String path, DatabaseProxy database, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder);

    public String getPath();

    public String getTable();

}
