/*
 * Maps a Personal entity's birthplace between ContentValues, Cursor rows and generic CustomerData
 * records. The birthplace is split into province, city and district, stored in data1 to data3.
 * Every direction first hands the shared fields to the inherited base helpers.
 */
package com.welsara.modules.customer.data.columns.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.modules.customer.data.columns.BaseCustomerDataColumns;
import com.welsara.modules.customer.data.entity.CustomerData;
import com.welsara.modules.customer.data.entity.data.Personal;

public class PersonalInfoColumns extends BaseCustomerDataColumns<Personal> {

    public static PersonalInfoColumns INSTANCE = new PersonalInfoColumns();

    public static final String CONTENT_ITEM_TYPE = "personal_info";

    public static final String TABLE_SUB_NAME = "data-personal_info";

    public static final Uri CONTENT_URI = createUri(TABLE_SUB_NAME);

    public static final String BIRTH_PROVINCE = "data1";
    public static final String BIRTH_CITY = "data2";
    public static final String BIRTH_DISTRICT = "data3";

    /**
     * The constructor is private and INSTANCE is the only place that calls it, so INSTANCE is the
     * only object of this class.
     */
    private PersonalInfoColumns() {
    }

    public Uri getContentUri() {
        return CONTENT_URI;
    }

    @Override
    public ContentValues createContentValues(Personal data) {
        ContentValues cv = new ContentValues();
        createContentValues(cv, data);
        // Set after the inherited helper, so the row carries this type string whatever that helper
        // put.
        cv.put("mimetype", CONTENT_ITEM_TYPE);
        cv.put(BIRTH_PROVINCE, data.getBirthProvince());
        cv.put(BIRTH_CITY, data.getBirthCity());
        cv.put(BIRTH_DISTRICT, data.getBirthDistrict());

        return cv;
    }

    @Override
    public Personal create(Cursor cursor) {
        Personal personal = new Personal();
        return create(cursor, personal);
    }

    @Override
    public Personal create(Cursor cursor, Personal personal) {
        // Calls the base version explicitly. This class does not override createEntityFromCursor,
        // so the call behaves the same as the unqualified calls in the sibling classes.
        super.createEntityFromCursor(cursor, personal);
        personal.setBirthProvince(cursor.getString(cursor.getColumnIndexOrThrow(BIRTH_PROVINCE)));
        personal.setBirthCity(cursor.getString(cursor.getColumnIndexOrThrow(BIRTH_CITY)));
        personal.setBirthDistrict(cursor.getString(cursor.getColumnIndexOrThrow(BIRTH_DISTRICT)));
        return personal;
    }

    @Override
    public Personal create(CustomerData data) {
        Personal personal = new Personal();
        // Fills the shared fields before province, city and district are copied from getData1 to
        // getData3.
        create(personal, data);
        personal.setBirthProvince(data.getData1());
        personal.setBirthCity(data.getData2());
        personal.setBirthDistrict(data.getData3());
        return personal;
    }

    @Override
    public String getMimeType() {
        return CONTENT_ITEM_TYPE;
    }

    @Override
    protected String getSubName() {
        return TABLE_SUB_NAME;
    }
}
