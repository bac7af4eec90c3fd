/*
 * Base column mapping for calendar link rows: it adds the assoc_id and assoc_type integer columns
 * on top of the base ColumnsType mapping, in both directions, between ContentValues or a Cursor
 * and a CalendarItemLink entity.
 */
package com.welsara.modules.calendar.data.columns;

import android.content.ContentValues;
import android.database.Cursor;

import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.modules.calendar.data.entity.CalendarItemLink;

public abstract class CalendarItemLinkColumns<T extends CalendarItemLink> extends ColumnsType<T> {

	public static final String COLUMN_ASSOC_ID = "assoc_id";
	public static final String COLUMN_ASSOC_TYPE = "assoc_type";

	/**
	 * Each subclass supplies the column that links its own entity; it is not used in this class.
	 */
	public abstract String getEntityLinkColumn();

	public ContentValues createContentValues(ContentValues values, T calendarItemLink) {
		// The base columns are written first, then the two association columns are added to the
		// same values object, which is returned.
		super.createContentValues(values, calendarItemLink);
		values.put(COLUMN_ASSOC_ID, calendarItemLink.getAssocId());
		values.put(COLUMN_ASSOC_TYPE, calendarItemLink.getAssocType());
		return values;
	}

	public void createEntityFromCursor(Cursor cursor, T entity) {
		super.createEntityFromCursor(cursor, entity);
		// getColumnIndexOrThrow throws IllegalArgumentException when the cursor lacks either
		// column, so projections must include both.
		entity.setAssocId(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ASSOC_ID)));
		entity.setAssocType(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ASSOC_TYPE)));
	}

}
