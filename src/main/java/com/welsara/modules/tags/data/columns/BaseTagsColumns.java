/*
 * Maps a Tags entity to and from rows of the tag tables. The inherited ColumnsType overloads
 * handle the shared columns, and the value text and type integer columns are added here;
 * subclasses supply only table, schema and URI.
 */
package com.welsara.modules.tags.data.columns;

import android.content.ContentValues;
import android.database.Cursor;

import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.modules.tags.data.entity.Tags;

public abstract class BaseTagsColumns extends ColumnsType<Tags> {
	
	public static final String COLUMN_VALUE = "value";
	public static final String COLUMN_TYPE  = "type";
	
	@Override
	public ContentValues createContentValues(Tags entity) {
		ContentValues values = new ContentValues();
		createContentValues(values, entity);
		
		values.put(COLUMN_VALUE, entity.getValue());
		values.put(COLUMN_TYPE, entity.getType());
		
		return values;
	}
	
	@Override
	public Tags create(Cursor cursor) {
		// Delegates to the two-argument create, so subclass overrides of it, such as the refid
		// reading in RefTagsColumns, also run here.
		return create(cursor, new Tags());
	}
	
	@Override
	public Tags create(Cursor cursor, Tags entity) {
		createEntityFromCursor(cursor, entity);
		
		// getColumnIndexOrThrow throws IllegalArgumentException when the cursor lacks the column,
		// so queries must include value and type.
		entity.setValue(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_VALUE)));
		entity.setType(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_TYPE)));
		
		return entity;
	}
}
