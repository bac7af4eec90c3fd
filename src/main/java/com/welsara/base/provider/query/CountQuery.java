/*
 * Answers a provider query with one row holding the row count of the table passed in, filtered by
 * the caller's selection when one is given; its URI is the count URI plus one appended path
 * segment.
 */
package com.welsara.base.provider.query;

import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.welsara.base.database.DatabaseProxy;
import com.welsara.base.provider.ProviderQuery;
import com.welsara.base.provider.columns.ColumnsType;

public class CountQuery implements ProviderQuery {

	public static final String IDENTITY = "count";
	public static final Uri URI = ColumnsType.createUri(IDENTITY);

	public static Uri buildUri(String distinct) {
		return Uri.withAppendedPath(URI, distinct);
	}

	@Override
	public String getTable() {
		return IDENTITY + "/*";
	}

	@Override
	public String getPath() {
		return null;
	}

	@Override
	public Cursor query(Uri uri, String table, DatabaseProxy database, String[] projection,
						String selection, String[] selectionArgs, String sortOrder) {
		StringBuffer sql = new StringBuffer("select count(*) from " + table);
		// Arguments go along only with a non-empty selection; projection and sortOrder are
		// ignored.
		String[] args = null;
		if (!TextUtils.isEmpty(selection)) {
			sql.append(" where " + selection);
			args = selectionArgs;
		}
		return database.rawQuery(sql.toString(), args);
	}

}
