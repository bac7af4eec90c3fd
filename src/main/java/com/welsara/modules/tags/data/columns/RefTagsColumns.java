/*
 * Column definition for the table that links tag strings to a reference id. It reuses the type and
 * value mapping from BaseTagsColumns and adds an integer refid column to the schema, to the
 * ContentValues and to cursor reading, with sync enabled.
 */
package com.welsara.modules.tags.data.columns;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.welsara.modules.tags.data.entity.Tags;

/**
 *	
 *	标签关联表
 */
public class RefTagsColumns extends BaseTagsColumns implements BaseColumns  {
	
	public static final RefTagsColumns INSTANCE = new RefTagsColumns();
	
	public static final String TABLE_NAME = "tags_ref";
	public static final String COLUMN_REFID = "refid";
	
	public static final Uri CONTENT_URI = createUri(TABLE_NAME);
	private static final String CONTENT_TYPE = createUriType(TABLE_NAME);
	
	@Override
	public String getCreateTableSql() {
		// The refid column sits between type and value; RefTagsProvider selects rows by the pair
		// of type and refid.
		return CREATE_TABLE_START(TABLE_NAME) + COLUMN_TYPE+" integer,"+COLUMN_REFID+" integer,"+COLUMN_VALUE+" text,"+END(true);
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
	public ContentValues createContentValues(Tags entity) {
		ContentValues  values = super.createContentValues(entity);
		values.put(COLUMN_REFID, entity.getRefId());
		return values;
	}
	
	@Override
	public Tags create(Cursor cursor, Tags entity) {
		Tags tag = super.create(cursor, entity);
		// This runs after the base mapping, so the entity already holds value and type when refid
		// is added.
		tag.setRefId(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_REFID)));
		return tag;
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
