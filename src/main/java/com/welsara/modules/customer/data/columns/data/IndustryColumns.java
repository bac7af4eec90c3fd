/*
 * Stores a customer's industry as a single text column. It converts between the Industry entity, a
 * ContentValues map for writing, a database cursor row and the generic CustomerData record. In
 * each direction the class handles its own column, and the shared fields are passed to inherited
 * helpers.
 */
package com.welsara.modules.customer.data.columns.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.modules.customer.data.columns.BaseCustomerDataColumns;
import com.welsara.modules.customer.data.entity.CustomerData;
import com.welsara.modules.customer.data.entity.data.Industry;

public class IndustryColumns extends BaseCustomerDataColumns<Industry> {

    private IndustryColumns() {
    }

    public static final IndustryColumns INSTANCE = new IndustryColumns();
    public static final String TABLE_SUB_NAME = "data-industry";
    public static final String CONTENT_ITEM_TYPE = "industry";
    public static final Uri CONTENT_URI = createUri(TABLE_SUB_NAME);

    @Override
    public Uri getContentUri() {
        return CONTENT_URI;
    }

    /**
     * The industry text is kept in the generic data1 column.
     */
    public static final String INDUSTRY_NAME = "data1";

    @Override
    protected String getSubName() {
        return TABLE_SUB_NAME;
    }

    @Override
    public String getMimeType() {
        return CONTENT_ITEM_TYPE;
    }

    /**
     * Sets the MIME tag and the industry before handing the same map to the inherited overload,
     * which may add or replace keys.
     */
    @Override
    public ContentValues createContentValues(Industry item) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("mimetype", CONTENT_ITEM_TYPE);
        contentValues.put(INDUSTRY_NAME, item.getIndustry());
        createContentValues(contentValues, item);
        return contentValues;
    }

    /**
     * Delegates with a new Industry object for the overload to fill.
     */
    @Override
    public Industry create(Cursor cursor) {
        return create(cursor, new Industry());
    }

    /**
     * Fills the given object in place and returns that same object. The shared fields are read
     * first, then data1.
     */
    @Override
    public Industry create(Cursor cursor, Industry seat) {
        createEntityFromCursor(cursor, seat);
        seat.setIndustry(cursor.getString(cursor.getColumnIndexOrThrow(INDUSTRY_NAME)));
        return seat;
    }

    /**
     * The inherited create fills the shared fields, and data1 becomes the industry.
     */
    @Override
    public Industry create(CustomerData customer) {
        Industry industry = new Industry();
        create(industry, customer);
        industry.setIndustry(customer.getData1());
        return industry;
    }

}
