/*
 * Translates a NewWorkOther entity between its stored form and objects. createContentValues writes
 * it for insert or update, the Cursor overloads read a row into a new or given entity, and
 * create(CustomerData) copies from a generic record. Shared fields go through inherited helpers.
 * Company name, start and end dates, company location, hoisting date, the counselor button value
 * and the why text occupy data1 to data7.
 */
package com.welsara.modules.customer.data.columns.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.modules.customer.data.columns.BaseCustomerDataColumns;
import com.welsara.modules.customer.data.entity.CustomerData;
import com.welsara.modules.customer.data.entity.data.NewWorkOther;

public class NewWorkColumns extends BaseCustomerDataColumns<NewWorkOther> {

    public static NewWorkColumns INSTANCE = new NewWorkColumns();

    public static final String CONTENT_ITEM_TYPE = "new_work_other";

    public static final String TABLE_SUB_NAME = "data-newWork-other";

    public static final Uri CONTENT_URI = createUri(TABLE_SUB_NAME);

    /**
     * The slot order must match create(CustomerData) below, which reads getData1 to getData7 into
     * the same fields; for example, COMPANYNAME is data1 and is filled from getData1.
     */
    public static final String COMPANYNAME = "data1";
    public static final String STARTDATE = "data2";
    public static final String ENDDATE = "data3";

    public static final String COMPANYLOCATION = "data4";

    public static final String HOISTINGDATE = "data5";

    public static final String WHETHERCOUNSELORBUTTON = "data6";

    public static final String WHY = "data7";

    public Uri getContentUri() {
        return CONTENT_URI;
    }

    @Override
    public ContentValues createContentValues(NewWorkOther data) {
        ContentValues cv = new ContentValues();
        createContentValues(cv, data);
        cv.put("mimetype", CONTENT_ITEM_TYPE);
        cv.put(COMPANYNAME, data.getCompanyName());
        cv.put(STARTDATE, data.getStartDate());
        cv.put(ENDDATE, data.getEndDate());
        cv.put(COMPANYLOCATION, data.getCompanyLocation());
        cv.put(HOISTINGDATE, data.getHoistingDate());
        cv.put(WHETHERCOUNSELORBUTTON, data.getWhetherCounselorButton());
        cv.put(WHY, data.getWhy());

        return cv;
    }

    @Override
    public NewWorkOther create(Cursor cursor) {
        NewWorkOther other = new NewWorkOther();
        // Builds a fresh entity and lets the two-argument overload fill it, so both entry points
        // share one mapping.
        return create(cursor, other);
    }

    @Override
    public NewWorkOther create(Cursor cursor, NewWorkOther other) {
        // The inherited fields are filled first. Every column, dates included, is then read with
        // getString, and any column missing from the cursor makes getColumnIndexOrThrow throw
        // IllegalArgumentException.
        createEntityFromCursor(cursor, other);
        other.setCompanyName(cursor.getString(cursor.getColumnIndexOrThrow(COMPANYNAME)));
        other.setStartDate(cursor.getString(cursor.getColumnIndexOrThrow(STARTDATE)));
        other.setEndDate(cursor.getString(cursor.getColumnIndexOrThrow(ENDDATE)));
        other.setCompanyLocation(cursor.getString(cursor.getColumnIndexOrThrow(COMPANYLOCATION)));
        other.setHoistingDate(cursor.getString(cursor.getColumnIndexOrThrow(HOISTINGDATE)));
        other.setWhetherCounselorButton(cursor.getString(cursor.getColumnIndexOrThrow(WHETHERCOUNSELORBUTTON)));
        other.setWhy(cursor.getString(cursor.getColumnIndexOrThrow(WHY)));
        return other;
    }

    @Override
    public NewWorkOther create(CustomerData data) {
        NewWorkOther other = new NewWorkOther();
        // Copies the shared fields from the generic record before the type-specific slots are
        // read.
        create(other, data);
        other.setCompanyName(data.getData1());
        other.setStartDate(data.getData2());
        other.setEndDate(data.getData3());
        other.setCompanyLocation(data.getData4());
        other.setHoistingDate(data.getData5());
        other.setWhetherCounselorButton(data.getData6());
        other.setWhy(data.getData7());
        return other;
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
