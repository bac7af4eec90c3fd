/*
 * Maps CityModel objects to and from rows of the city table. It gives the provider layer the
 * create SQL, content URI and MIME type, builds ContentValues from a model for writes, and fills a
 * model from a cursor row for reads. Each row's father column stores the owning province's ID,
 * which the selection dialog uses to load one province's cities through the shared INSTANCE.
 */
package com.welsara.modules.regions.data.columns;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.modules.regions.data.entity.CityModel;

public class CityColumns extends ColumnsType<CityModel> implements BaseColumns {

    public static final String TABLE_NAME="city";
    public static final String COLUMN_CITY_NAME="city";
    public static final String COLUMN_CITY_ID="cityID";
    public static final String COLUMN_CITY_FATHER="father";

    public static final Uri CONTENT_URI = createUri(TABLE_NAME);
    private static final String CONTENT_TYPE = createUriType(TABLE_NAME);

    /**
     * This is the only instance, since the constructor is private. Callers hand it to
     * ProviderFactory.getProvider.
     */
    public static final CityColumns INSTANCE=new CityColumns();

    @Override
    public String getCreateTableSql() {
        return CREATE_TABLE(TABLE_NAME)+" ("
                +COLUMN_CITY_ID+" integer,"
                +COLUMN_CITY_NAME+" varchar(255),"
                + COLUMN_CITY_FATHER + " varchar(256)"
                +")";
    }

    private CityColumns(){}

    @Override
    public String getType() {
        return CONTENT_TYPE;
    }

    @Override
    public Uri getContentUri() {
        return CONTENT_URI;
    }

    @Override
    public ContentValues createContentValues(CityModel city) {
        ContentValues values = new ContentValues();
        // The base class writes any of its own values first, and the city fields are added after
        // them.
        createContentValues(values, city);
        values.put(COLUMN_CITY_ID, city.getCityId());
        values.put(COLUMN_CITY_NAME, city.getCity());
        values.put(COLUMN_CITY_FATHER, city.getFather());
        return values;
    }

    @Override
    public CityModel create(Cursor cursor) {
        return create(cursor, null);
    }

    @Override
    public CityModel create(Cursor cursor, CityModel city) {
        if (city == null) {
            city = new CityModel();
        }
        // Columns are read by name rather than by position. cityID is fetched with getString even
        // though the table declares it as integer.
        city.setCityId(cursor.getString(cursor.getColumnIndex(COLUMN_CITY_ID)));
        city.setCity(cursor.getString(cursor.getColumnIndex(COLUMN_CITY_NAME)));
        city.setFather(cursor.getString(cursor.getColumnIndex(COLUMN_CITY_FATHER)));
        return city;
    }

    @Override
    public String getTable() {
        return CityColumns.TABLE_NAME;
    }
}
