/*
 * Maps AreaModel objects to and from rows of the area table for the provider layer. It supplies
 * the table's create SQL, content URI and MIME type, turns a model into ContentValues for writes,
 * and fills a model from a cursor row for reads. The single INSTANCE is what gets passed to
 * ProviderFactory when the selection dialog loads one city's districts.
 */
package com.welsara.modules.regions.data.columns;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.modules.regions.data.entity.AreaModel;

public class AreaColumns extends ColumnsType<AreaModel> implements BaseColumns {

    public static final String TABLE_NAME = "area";
    public static final String COLUMN_AREA_ID = "areaID";
    public static final String COLUMN_AREA_NAME = "area";
    public static final String COLUMN_AREA_FATHER = "father";

    public static final Uri CONTENT_URI = createUri(TABLE_NAME);
    private static final String CONTENT_TYPE = createUriType(TABLE_NAME);

    public static final AreaColumns INSTANCE = new AreaColumns();

    @Override
    public String getCreateTableSql() {
        // The father column holds the parent city's ID. The dialog filters area rows on it with a
        // selection such as father=<cityID>.
        return CREATE_TABLE(TABLE_NAME) + " (" +
                COLUMN_AREA_ID + " integer," +
                COLUMN_AREA_NAME + " varchar(255)," +
                COLUMN_AREA_FATHER + " varchar(256)" +
                ")";
    }

    private AreaColumns() {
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
    public ContentValues createContentValues(AreaModel area) {
        ContentValues values = new ContentValues();
        // Lets the base class add any values it manages before the three area fields are put into
        // the same set.
        createContentValues(values, area);
        values.put(COLUMN_AREA_ID, area.getAreaID());
        values.put(COLUMN_AREA_NAME, area.getArea());
        values.put(COLUMN_AREA_FATHER, area.getFather());
        return values;
    }

    @Override
    public AreaModel create(Cursor cursor) {
        return create(cursor, null);
    }

    @Override
    public AreaModel create(Cursor cursor, AreaModel area) {
        // With a model passed in, that object is refilled in place. With null, a new AreaModel is
        // made.
        if (area == null) {
            area = new AreaModel();
        }
        // Columns are looked up by name, so their order in the cursor does not matter.
        // getColumnIndexOrThrow throws IllegalArgumentException if the projection lacks one. The
        // integer areaID is read back through getString as text.
        area.setAreaID(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_AREA_ID)));
        area.setArea(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_AREA_NAME)));
        area.setFather(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_AREA_FATHER)));
        return area;
    }

    @Override
    public String getTable() {
        return TABLE_NAME;
    }

}
