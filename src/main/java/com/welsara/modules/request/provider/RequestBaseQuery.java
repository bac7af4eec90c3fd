/*
 * Base for Request queries against the request content provider. Subclasses add a sub-path and
 * override create. queryRequests runs a query through the inherited template, builds one new
 * Request per cursor row and fills it through the given query object's create.
 */
package com.welsara.modules.request.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.base.provider.ProviderQuery;
import com.welsara.base.provider.ProviderQueryTemplateBase;
import com.welsara.modules.request.data.columns.RequestColumns;
import com.welsara.modules.request.data.entity.Request;

import java.util.List;

public class RequestBaseQuery extends ProviderQueryTemplateBase<Request> {
	
	protected static Uri buildUri(String sub) {
		// Example: "list" gives the request content URI with "/list" appended.
		return Uri.withAppendedPath(RequestColumns.CONTENT_URI, sub);
	}
	
	public RequestBaseQuery() {
		super(RequestColumns.INSTANCE);
	}
	
	public static List<Request> queryRequests(Context context, Uri uri, String selection, String[] selectionArgs, String sortOrder,
			final RequestBaseQuery query) {
		
		return query(context, uri, selection, selectionArgs, sortOrder, new ProviderQuery.QueryMapper<Request>() {

			@Override
			public Request createInstance() {
				return new Request();
			}

			@Override
			public void create(Cursor cursor, Request result) {
				// Delegating to the passed object lets a subclass's create, such as the one that
				// joins user info, fill each row.
				query.create(cursor, result);
			}
		});
	}

}
