/*
 * Column definition for the preset tag table, with the same type and value schema as the custom
 * table; unlike that table it leaves isSyncEnabled to the inherited implementation.
 */
package com.welsara.modules.tags.data.columns;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 
 *	系统预设标签
 */
public class PresetTagsColumns extends BaseTagsColumns implements BaseColumns {
	
	public static final String TABLE_NAME = "tags_preset";
	
	public static final PresetTagsColumns INSTANCE = new PresetTagsColumns();
	public static final Uri CONTENT_URI = createUri(TABLE_NAME);
	private static final String CONTENT_TYPE = createUriType(TABLE_NAME);
	
	@Override
	public String getCreateTableSql() {
		// Same columns as CustomTagsColumns; only the table name differs.
		return CREATE_TABLE_START(TABLE_NAME) + COLUMN_TYPE+" integer,"+COLUMN_VALUE+" text,"+END(true);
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
	public String getTable() {
		return TABLE_NAME;
	}
}
