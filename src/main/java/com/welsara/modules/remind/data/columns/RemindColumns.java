/*
 * Describes the remind table for the provider layer: its name, content URI and MIME type, the
 * create-table SQL, and conversion of Remind entities to ContentValues and back from a Cursor. The
 * shared INSTANCE is the object RemindConfig hands to table and sync setup. Base entity columns
 * are handled by the inherited helpers, while the four remind columns are handled here. On reads,
 * every column name has mColumnPrefix prepended.
 */
package com.welsara.modules.remind.data.columns;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.modules.remind.data.entity.Remind;
import com.welsara.modules.remind.data.model.RemindInadvance;

public class RemindColumns extends ColumnsType<Remind> {
	
	public static final String TABLE_NAME = "remind";
	public static final Uri CONTENT_URI = createUri(TABLE_NAME);
	private static final String CONTENT_TYPE = createUriType(TABLE_NAME);
	
	public static final RemindColumns INSTANCE = new RemindColumns();
	
	public static final String COLUMN_ASSOC_TYPE = "assoc_type";
	public static final String COLUMN_ASSOC_UUID = "assoc_uuid";
	public static final String COLUMN_REMIND_TIME = "remind_time";
	public static final String COLUMN_REMIND_INADVANCE = "remind_inadvance";
	
	@Override
	public String getCreateTableSql() {
		return CREATE_TABLE_START(getTable()) + 
				COLUMN_ASSOC_TYPE + " integer," + 
				COLUMN_ASSOC_UUID + " varchar(64)," + 
				COLUMN_REMIND_INADVANCE + " integer," + 
				COLUMN_REMIND_TIME + " integer," + 
				END(true);
	}

	@Override
	public String getTable() {
		return TABLE_NAME;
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
	public ContentValues createContentValues(Remind entity) {
		ContentValues cv = new ContentValues();
		// Fills the base entity columns first, then adds the remind-specific ones to the same map.
		createContentValues(cv, entity);
		
		cv.put(COLUMN_ASSOC_TYPE, entity.getAssocType());
		cv.put(COLUMN_ASSOC_UUID, entity.getAssocUUID());
		cv.put(COLUMN_REMIND_TIME, entity.getRemindTime());
		// Stores the enum's code, for example 6 for OneDay; the entity's inadvance must not be
		// null.
		cv.put(COLUMN_REMIND_INADVANCE, entity.getRemindInadvance().code);
		
		return cv;
	}

	@Override
	public Remind create(Cursor cursor) {
		return create(cursor, null);
	}

	@Override
	public Remind create(Cursor cursor, Remind entity) {
		// Reuses the entity passed in when there is one, so a caller can refill a single object
		// for each row.
		if (entity == null) {
			entity = new Remind();
		}
		
		createEntityFromCursor(cursor, entity);
		
		// getColumnIndexOrThrow throws if a prefixed column is missing from the cursor.
		entity.setAssocType(cursor.getInt(cursor.getColumnIndexOrThrow(mColumnPrefix + COLUMN_ASSOC_TYPE)));
		entity.setAssocUUID(cursor.getString(cursor.getColumnIndexOrThrow(mColumnPrefix + COLUMN_ASSOC_UUID)));
		entity.setRemindTime(cursor.getLong(cursor.getColumnIndexOrThrow(mColumnPrefix + COLUMN_REMIND_TIME)));
		// An unknown code makes fromCode return null, and that null is set as it is.
		entity.setRemindInadvance(RemindInadvance.fromCode(cursor.getInt(cursor.getColumnIndexOrThrow(mColumnPrefix + COLUMN_REMIND_INADVANCE))));
		
		return entity;
	}
	
	@Override
	public boolean isSyncEnabled() {
		return true;
	}
}
