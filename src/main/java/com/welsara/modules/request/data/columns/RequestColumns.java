/*
 * Maps Request entities to and from rows of the "request" table and supplies that table's schema,
 * content URI and MIME type. One shared instance, INSTANCE, is built behind a private constructor.
 * createContentValues and create(Cursor, Request) first hand the common entity columns to
 * inherited helpers, then handle the request-specific ones. Enums are stored as their integer
 * codes and the read flag as 1 or 0, and both are decoded again on the way back.
 */
package com.welsara.modules.request.data.columns;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.modules.request.data.entity.Request;

public class RequestColumns extends ColumnsType<Request> {

	public final static String TABLE_NAME = "request";
	
	public final static String COLUMN_TYPE = "type";
	public final static String COLUMN_STATUS = "status";
	public final static String COLUMN_PROCESS_USER_ID = "process_user_id";
	public final static String COLUMN_PROCESS_TIME = "process_time";
	
	public final static String COLUMN_ASSOC_TYPE = "assoc_type";
	public final static String COLUMN_ASSOC_ID = "assoc_id";
	public final static String COLUMN_ASSOC_UUID = "assoc_uuid";
	public final static String COLUMN_ASSOC_NAME = "assoc_name";
	public final static String COLUMN_ASSOC_USER_ID = "assoc_user_id";
	
	public final static String COLUMN_DATA = "data";
	public final static String COLUMN_GROUP_ID = "group_id";
	public final static String COLUMN_READ = "read";
	
	/**
	 * The URI and type are built once from the table name when the class loads, so every caller
	 * shares the same values.
	 */
	public final static Uri CONTENT_URI = createUri(TABLE_NAME);
	private final static String CONTENT_TYPE = createUriType(TABLE_NAME);
	
	/**
	 * The single shared instance; the constructor is private, so this is the only way to get one.
	 */
	public final static RequestColumns INSTANCE = new RequestColumns();
	
	@Override
	public String getCreateTableSql() {
		// The column types here decide how create reads them back: integer columns are read with
		// getInt, or getLong for process_time, and text columns with getString.
		return CREATE_TABLE_START(TABLE_NAME)
				+ COLUMN_TYPE +" integer,"
				+ COLUMN_STATUS +" integer,"
				+ COLUMN_PROCESS_USER_ID +" integer,"
				+ COLUMN_PROCESS_TIME +" integer,"
				+ COLUMN_ASSOC_TYPE +" integer,"
				+ COLUMN_ASSOC_ID +" integer,"
				+ COLUMN_ASSOC_UUID +" text,"
				+ COLUMN_ASSOC_NAME +" text,"
				+ COLUMN_ASSOC_USER_ID +" integer,"
				+ COLUMN_DATA +" text,"
				+ COLUMN_GROUP_ID +" integer,"
				+ COLUMN_READ +" integer," + END(true);
	}
	
	private RequestColumns() {
	}
	
	@Override
	public String getType() {
		return CONTENT_TYPE;
	}
	
	@Override
	public Uri getContentUri() {
		return CONTENT_URI;
	}

	@Override
	public ContentValues createContentValues(Request entity) {
		ContentValues values = new ContentValues();
		// Fills the common entity columns first, then adds the request columns to the same object.
		createContentValues(values, entity);
		
		// Type and status must both be set, because their codes are read here; a request read back
		// with an unknown code carries null here and then fails with a NullPointerException.
		values.put(COLUMN_TYPE, entity.getType().code);
		values.put(COLUMN_STATUS, entity.getStatus().code);
		values.put(COLUMN_PROCESS_USER_ID, entity.getProcessUserId());
		values.put(COLUMN_PROCESS_TIME, entity.getProcessTime());
		values.put(COLUMN_ASSOC_TYPE, entity.getAssocType());
		values.put(COLUMN_ASSOC_ID, entity.getAssocId());
		values.put(COLUMN_ASSOC_UUID, entity.getAssocUUID());
		values.put(COLUMN_ASSOC_NAME, entity.getAssocName());
		values.put(COLUMN_ASSOC_USER_ID, entity.getAssocUserId());
		values.put(COLUMN_DATA, entity.getData());
		values.put(COLUMN_GROUP_ID, entity.getGroupId());
		// The boolean is stored as 1 or 0; create reads any value above zero back as true.
		values.put(COLUMN_READ, entity.isRead() ? 1 : 0);
		
		return values;
	}

	@Override
	public Request create(Cursor cursor) {
		// Always builds a fresh Request, by passing null as the entity to fill.
		return create(cursor, null);
	}

	@Override
	public Request create(Cursor cursor, Request entity) {
		if (entity == null) {
			entity = new Request();
		}
		createEntityFromCursor(cursor, entity);
		
		// fromCode returns null for a code it does not know, so a stored type of, say, 5 leaves
		// the entity's type null instead of throwing.
		entity.setType(Request.RequestType.fromCode(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_TYPE))));
		entity.setStatus(Request.RequestStatus.fromCode(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_STATUS))));
		entity.setProcessUserId(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_PROCESS_USER_ID)));
		entity.setProcessTime(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_PROCESS_TIME)));
		entity.setAssocType(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ASSOC_TYPE)));
		entity.setAssocId(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ASSOC_ID)));
		entity.setAssocUUID(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ASSOC_UUID)));
		entity.setAssocName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ASSOC_NAME)));
		entity.setAssocUserId(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ASSOC_USER_ID)));
		entity.setData(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_DATA)));
		entity.setGroupId(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_GROUP_ID)));
		entity.setRead(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_READ)) > 0);
		
		return entity;
	}

	@Override
	public String getTable() {
		return TABLE_NAME;
	}

	@Override
	public boolean isSyncEnabled() {
		return true;
	}

}
