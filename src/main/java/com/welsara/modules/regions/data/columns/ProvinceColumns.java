/*
 * Maps ProvinceModel objects to and from rows of the province table. Unlike the city and area
 * tables, this table has no father column. It gives the provider layer the create SQL, content URI
 * and MIME type, builds ContentValues from a model for writes, and fills a model from a cursor row
 * for reads. The selection dialog loads the province rows through INSTANCE, ordered by provinceID.
 */
package com.welsara.modules.regions.data.columns;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.modules.regions.data.entity.ProvinceModel;

public class ProvinceColumns extends ColumnsType<ProvinceModel> implements BaseColumns {

    public static final String TABLE_NAME="province";
    public static final String COLUMN_PROVINCE_NAME="province";
    public static final String COLUMN_PROVINCE_ID="provinceID";

    public static final Uri CONTENT_URI = createUri(TABLE_NAME);
    private static final String CONTENT_TYPE = createUriType(TABLE_NAME);

    public static final ProvinceColumns INSTANCE = new ProvinceColumns();

    @Override
    public String getCreateTableSql() {
        // There are two columns. One is the numeric ID that city rows point to through their
        // father column; the other is the name.
        return CREATE_TABLE(TABLE_NAME) + " (" +
                COLUMN_PROVINCE_ID + " integer," +
                COLUMN_PROVINCE_NAME + " varchar(256)" +
                ")";
    }

    private ProvinceColumns(){}

    @Override
    public String getType() {
        return CONTENT_TYPE;
    }

    @Override
    public Uri getContentUri() {
        return CONTENT_URI;
    }

    @Override
    public ContentValues createContentValues(ProvinceModel province) {
        ContentValues values = new ContentValues();
        // The base class can add its own values before the province ID and name are put.
        createContentValues(values, province);
        values.put(COLUMN_PROVINCE_ID, province.getProvinceId());
        values.put(COLUMN_PROVINCE_NAME, province.getProvince());
        return values;
    }

    @Override
    public ProvinceModel create(Cursor cursor) {
        return create(cursor, null);
    }

    @Override
    public ProvinceModel create(Cursor cursor, ProvinceModel province) {
        if (province == null) {
            province = new ProvinceModel();
        }
        province.setProvinceId(cursor.getString(cursor.getColumnIndex(COLUMN_PROVINCE_ID)));
        province.setProvince(cursor.getString(cursor.getColumnIndex(COLUMN_PROVINCE_NAME)));
        return province;
    }

    @Override
    public String getTable() {
        return ProvinceColumns.TABLE_NAME;
    }

}
