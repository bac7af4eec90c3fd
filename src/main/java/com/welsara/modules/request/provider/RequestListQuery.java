/*
 * Lists and counts requests at the "list" URI, joining each row twice to user face information:
 * once for the requester and once, under the "process_user" alias, for the processing user.
 * extendSelect, extendFrom and create must stay in step, because create reads both users from the
 * same cursor through those column sets. The static helpers differ only in their selection: group
 * requests, requests with type codes 31 and 32 processed by the current user, and type 1 requests
 * of a given assoc type. Each kind has a total count and an unread (read = 0) count.
 */
package com.welsara.modules.request.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.modules.request.data.columns.RequestColumns;
import com.welsara.modules.request.data.entity.Request;
import com.welsara.modules.user.provider.UserSimpleInfoQueryHelper;

import java.util.List;

public class RequestListQuery extends RequestBaseQuery {
	
	private static final String PATH = "list";

	public static final Uri URI = buildUri(PATH);
	
	@Override
	public void extendSelect(StringBuffer sb) {
		sb.append(UserSimpleInfoQueryHelper.getFaceInfoSelection());
		// This prefixed column set is the one create reads back with createUser(cursor,
		// "process_user").
		sb.append(UserSimpleInfoQueryHelper.getFaceInfoSelection("process_user"));
	}
	
	@Override
	public void extendFrom(StringBuffer sb) {
		sb.append(UserSimpleInfoQueryHelper.getFaceInfoJoin("request.user_id"));
		sb.append(UserSimpleInfoQueryHelper.getFaceInfoJoin("request.process_user_id", "process_user"));
	}

	@Override
	public void create(Cursor cursor, Request request) {
		// Plain request columns are filled first; then the two user objects are built from the
		// joined columns of the same row.
		RequestColumns.INSTANCE.create(cursor, request);
		request.setUser(UserSimpleInfoQueryHelper.createUser(cursor));
		request.setProcessUser(UserSimpleInfoQueryHelper.createUser(cursor, "process_user"));
	}
	
	@Override
	public String getPath() {
		return PATH;
	}
	
	public static List<Request> queryGroupRequests(Context context) {
		final RequestListQuery query = new RequestListQuery();
		// Group requests are those with a positive group_id; no arguments are bound.
		return queryRequests(context, URI, "group_id > 0", null, null,
				query);
	}
	
	public static List<Request> queryCardAndShareRequests(Context context) {
		final RequestListQuery query = new RequestListQuery();
		// The current user's id is bound as a string argument, so for user 7 the arguments are
		// {"7"}.
		return queryRequests(context, URI, "process_user_id = ? and type in(31, 32)", 
				new String[] {String.valueOf(BaseApplication.getInstance().getCurrentUserId())}, null,
				query);
	}
	
	public static int queryCardAndShareRequestCount(Context context) {
		return queryCount(context, URI, "process_user_id = ? and type in(31, 32)", 
				new String[] {String.valueOf(BaseApplication.getInstance().getCurrentUserId())});
	}
	
	public static int queryCardAndShareRequestUnreadCount(Context context) {
		// Same filter as the count above plus read = 0, so for the same data this count never
		// exceeds it.
		return queryCount(context, URI, "process_user_id = ? and type in(31, 32) and read = 0", 
				new String[] {String.valueOf(BaseApplication.getInstance().getCurrentUserId())});
	}
	
	public static List<Request> querySelfTransferRequests(Context context, int assocType) {
		final RequestListQuery query = new RequestListQuery();
		// assocType is passed as a bound argument, while type 1 is fixed in the selection text.
		return queryRequests(context, URI, "type = 1 and assoc_type = ? ", 
				new String[] {String.valueOf(assocType)}, null,
				query);
	}
	
	public static int queryGroupRequestCount(Context context) {
		return queryCount(context, URI, "group_id > 0", null);
	}
	
	public static int queryGroupRequestUnreadCount(Context context) {
		// Unread group requests are those with a positive group_id and read = 0.
		return queryCount(context, URI, "group_id > 0 and read = 0", null);
	}
	
	public static int querySelfTransferRequestUnreadCount(Context context, int assocType) {
		return queryCount(context, URI, "type = 1 and assoc_type = ? and read = 0", 
				new String[] {String.valueOf(assocType)});
	}
	
	public static int querySelfTransferRequestCount(Context context, int assocType) {
		return queryCount(context, URI, "type = 1 and assoc_type = ?", 
				new String[] {String.valueOf(assocType)});
	}

}
