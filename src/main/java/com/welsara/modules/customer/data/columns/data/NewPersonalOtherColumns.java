/*
 * Converts a NewPersonalOther entity to and from storage. createContentValues flattens it into
 * ContentValues for insert or update. The two Cursor overloads rebuild it from a query row, and
 * create(CustomerData) rebuilds it from a generic CustomerData record. Each path first runs an
 * inherited helper for the shared fields. It then handles height, weight and the three view switch
 * states, which live in the generic columns data1 to data5.
 */
package com.welsara.modules.customer.data.columns.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.modules.customer.data.columns.BaseCustomerDataColumns;
import com.welsara.modules.customer.data.entity.CustomerData;
import com.welsara.modules.customer.data.entity.data.NewPersonalOther;

public class NewPersonalOtherColumns extends BaseCustomerDataColumns<NewPersonalOther> {

    public static NewPersonalOtherColumns INSTANCE = new NewPersonalOtherColumns();

    public static final String CONTENT_ITEM_TYPE = "personal_other";

    public static final String TABLE_SUB_NAME = "data-newPersonal-other";

    public static final Uri CONTENT_URI = createUri(TABLE_SUB_NAME);

    /**
     * The five fields take data1 to data5 in this order, and the Cursor and CustomerData readers
     * use the same order; for example, height is written to data1 and read back through getData1.
     * Moving a field means changing all three mappings together.
     */
    public static final String HEIGHT = "data1";
    public static final String WEIGHT = "data2";
    public static final String VIEWSWITCHSTATE1 = "data3";

    public static final String VIEWSWITCHSTATE2 = "data4";

    public static final String VIEWSWITCHSTATE3 = "data5";

    public Uri getContentUri() {
        return CONTENT_URI;
    }

    @Override
    public ContentValues createContentValues(NewPersonalOther data) {
        ContentValues cv = new ContentValues();
        createContentValues(cv, data);
        // This is put after the inherited call, so this type string replaces any mimetype value
        // that call may have stored under the same key.
        cv.put("mimetype", CONTENT_ITEM_TYPE);
        cv.put(HEIGHT, data.getHeight());
        cv.put(WEIGHT, data.getWeight());
        cv.put(VIEWSWITCHSTATE1, data.getViewSwitchState1());
        cv.put(VIEWSWITCHSTATE2, data.getViewSwitchState2());
        cv.put(VIEWSWITCHSTATE3, data.getViewSwitchState3());

        return cv;
    }

    @Override
    public NewPersonalOther create(Cursor cursor) {
        NewPersonalOther other = new NewPersonalOther();
        // Delegates to the two-argument overload, which fills the given entity in place and
        // returns it.
        return create(cursor, other);
    }

    @Override
    public NewPersonalOther create(Cursor cursor, NewPersonalOther other) {
        createEntityFromCursor(cursor, other);
        // getColumnIndexOrThrow throws IllegalArgumentException if the cursor lacks a column, so
        // the query must select data1 to data5.
        other.setHeight(cursor.getString(cursor.getColumnIndexOrThrow(HEIGHT)));
        other.setWeight(cursor.getString(cursor.getColumnIndexOrThrow(WEIGHT)));
        other.setViewSwitchState1(cursor.getString(cursor.getColumnIndexOrThrow(VIEWSWITCHSTATE1)));
        other.setViewSwitchState2(cursor.getString(cursor.getColumnIndexOrThrow(VIEWSWITCHSTATE2)));
        other.setViewSwitchState3(cursor.getString(cursor.getColumnIndexOrThrow(VIEWSWITCHSTATE3)));
        return other;
    }

    @Override
    public NewPersonalOther create(CustomerData data) {
        NewPersonalOther other = new NewPersonalOther();
        create(other, data);
        other.setHeight(data.getData1());
        other.setWeight(data.getData2());
        other.setViewSwitchState1(data.getData3());
        other.setViewSwitchState2(data.getData4());
        other.setViewSwitchState3(data.getData5());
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
