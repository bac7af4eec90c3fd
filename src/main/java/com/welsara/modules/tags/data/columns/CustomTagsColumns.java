/*
 * Column definition for the user-defined tag table, reached through the INSTANCE singleton; each
 * row holds one integer type and one comma-joined value string.
 */
package com.welsara.modules.tags.data.columns;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 
 *	用户自定义标签
 */
public class CustomTagsColumns extends BaseTagsColumns implements BaseColumns {
	
	public static final String TABLE_NAME = "tags_custom";
	
	public static final CustomTagsColumns INSTANCE = new CustomTagsColumns();
	public static final Uri CONTENT_URI = createUri(TABLE_NAME);
	private static final String CONTENT_TYPE = createUriType(TABLE_NAME);
	
	@Override
	public String getCreateTableSql() {
		// The integer type and text value columns sit between the shared table prefix and suffix.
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
	
	@Override
	public boolean isSyncEnabled() {
		// Sync is enabled here, while PresetTagsColumns keeps the inherited setting.
		return true;
	}
}
