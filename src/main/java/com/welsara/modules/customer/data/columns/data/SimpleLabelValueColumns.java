/*
 * Shared base for columns whose entity is a plain LabelValue, such as PhoneColumns and
 * WebsiteColumns, which supply the mime type and table name. It creates and fills LabelValue
 * objects from cursors and CustomerData records. It also reads the integer flag stored in data4.
 */
package com.welsara.modules.customer.data.columns.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.welsara.modules.customer.data.entity.CustomerData;
import com.welsara.modules.customer.data.entity.data.LabelValue;

public abstract class SimpleLabelValueColumns extends BaseLabelValueColumns<LabelValue> {

    public static final String FLAG = "data4";

    @Override
    public ContentValues createContentValues(LabelValue data) {
        ContentValues cv = new ContentValues();
        createContentValues(cv, data);
        return cv;
    }

    @Override
    public LabelValue create(Cursor cursor) {
        return create(cursor, null);
    }

    @Override
    public LabelValue create(Cursor cursor, LabelValue labelValue) {
        // A null entity is replaced by a new one, which is how create(Cursor) gets a fresh object.
        if (labelValue == null) {
            labelValue = new LabelValue();
        }
        createEntityFromCursor(cursor, labelValue);
        labelValue.setFlag(cursor.getInt(cursor.getColumnIndexOrThrow(FLAG)));
        return labelValue;
    }

    @Override
    public LabelValue create(CustomerData data) {
        LabelValue labelValue = new LabelValue();
        create(labelValue, data);
        return labelValue;
    }
}
