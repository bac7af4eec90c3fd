/*
 * Describes one doctoral-education entry with a school name, a start date, an end date and a
 * button state, held as text in data1 to data4. It converts the entry to ContentValues for writing
 * and builds it back from a cursor row or a CustomerData record, with the shared fields handled by
 * inherited helpers.
 */
package com.welsara.modules.customer.data.columns.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.modules.customer.data.columns.BaseCustomerDataColumns;
import com.welsara.modules.customer.data.entity.CustomerData;
import com.welsara.modules.customer.data.entity.data.NewDoctorOther;

/**
 * 教育经历
 */
public class NewDoctorColumns extends BaseCustomerDataColumns<NewDoctorOther> {

    public static final String TABLE_SUB_NAME = "data-educationDoctor-other";
    public static final String CONTENT_ITEM_TYPE = "doctor_other";
    /**
     * Built from TABLE_SUB_NAME, which is assigned just above and so is set by then.
     */
    public static final Uri CONTENT_URI = createUri(TABLE_SUB_NAME);

    /**
     * Shared instance. No constructor is declared here, so the implicit public one still allows
     * other instances.
     */
    public static NewDoctorColumns INSTANCE = new NewDoctorColumns();

    @Override
    public Uri getContentUri() {
        return CONTENT_URI;
    }

    /**
     * data1 is the school name, data2 and data3 are the start and end dates as strings, and data4
     * is the button state.
     */
    public static final String DOCTORSCHOOLNAME ="data1";
    public static final String DOCTORSTARTDATE ="data2";
    public static final String DOCTORENDDATE ="data3";
    public static final String DOCTORBUTTONSTATE ="data4";

    @Override
    protected String getSubName() {
        return TABLE_SUB_NAME;
    }

    @Override
    public String getMimeType() {
        return CONTENT_ITEM_TYPE;
    }

    /**
     * The inherited overload runs first. The MIME tag and four fields are put afterwards and
     * replace any same-named keys.
     */
    @Override
    public ContentValues createContentValues(NewDoctorOther item) {
        ContentValues values = new ContentValues();
        createContentValues(values, item);
        values.put("mimetype", CONTENT_ITEM_TYPE);
        // A null value is stored as SQL NULL and reads back as null.
        values.put(DOCTORSCHOOLNAME, item.getDoctorName());
        values.put(DOCTORSTARTDATE, item.getDoctorStartDate());
        values.put(DOCTORENDDATE, item.getDoctorEndDate());
        values.put(DOCTORBUTTONSTATE, item.getDoctorButtonState());
        return values;
    }

    @Override
    public NewDoctorOther create(Cursor cursor) {
        return create(cursor, new NewDoctorOther());
    }

    /**
     * Fills the given item in place and returns it. Any absent column makes getColumnIndexOrThrow
     * throw.
     */
    @Override
    public NewDoctorOther create(Cursor cursor, NewDoctorOther item) {
        createEntityFromCursor(cursor, item);
        item.setDoctorName(cursor.getString(cursor.getColumnIndexOrThrow(DOCTORSCHOOLNAME)));
        item.setDoctorStartDate(cursor.getString(cursor.getColumnIndexOrThrow(DOCTORSTARTDATE)));
        item.setDoctorEndDate(cursor.getString(cursor.getColumnIndexOrThrow(DOCTORENDDATE)));
        item.setDoctorButtonState(cursor.getString(cursor.getColumnIndexOrThrow(DOCTORBUTTONSTATE)));
        return item;
    }

    /**
     * Shared fields come from the inherited create, and data1 to data4 fill the four entry fields.
     */
    @Override
    public NewDoctorOther create(CustomerData data) {
        NewDoctorOther schoolOther = new NewDoctorOther();
        create(schoolOther, data);
        schoolOther.setDoctorName(data.getData1());
        schoolOther.setDoctorStartDate(data.getData2());
        schoolOther.setDoctorEndDate(data.getData3());
        schoolOther.setDoctorButtonState(data.getData4());
        return schoolOther;
    }
}
