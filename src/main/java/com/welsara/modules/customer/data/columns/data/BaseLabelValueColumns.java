/*
 * Base for records made of a type code, a value and an optional custom label, kept in data2, data1
 * and data3. Subclasses fill their own columns and then call these helpers, which handle the three
 * shared columns and defer to BaseCustomerDataColumns for the rest.
 */
package com.welsara.modules.customer.data.columns.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.welsara.modules.customer.data.columns.BaseCustomerDataColumns;
import com.welsara.modules.customer.data.entity.CustomerData;
import com.welsara.modules.customer.data.entity.data.LabelValue;

public abstract class BaseLabelValueColumns<T extends LabelValue> extends BaseCustomerDataColumns<T> {

    public static final String TYPE = "data2";

    public static final String DATA = "data1";

    public static final String LABEL = "data3";

    /**
     * The label is stored only for the custom type with non-empty text; otherwise no LABEL key is
     * added at all.
     */
    @Override
    protected ContentValues createContentValues(ContentValues cv, T data) {
        cv.put(TYPE, data.getType());
        cv.put(DATA, data.getValue());
        if (data.getType() == getCustomType() && !TextUtils.isEmpty(data.getLabel())) {
            cv.put(LABEL, data.getLabel());
        }
        return super.createContentValues(cv, data);
    }

    /**
     * The type column is read as a string and converted with toInt.
     */
    @Override
    protected void createEntityFromCursor(Cursor cursor, T data) {
        super.createEntityFromCursor(cursor, data);
        String dataType = cursor.getString(cursor.getColumnIndexOrThrow(TYPE));
        data.setType(toInt(dataType));
        data.setLabel(cursor.getString(cursor.getColumnIndexOrThrow(LABEL)));
        data.setValue(cursor.getString(cursor.getColumnIndexOrThrow(DATA)));
    }

    /**
     * Custom type code checked by createContentValues; 0 here, and overriding it changes which
     * entries keep a label.
     */
    protected int getCustomType() {
        return 0;
    }

    @Override
    protected void create(T data, CustomerData customerData) {
        super.create(data, customerData);
        data.setType(toInt(customerData.getData2()));
        data.setLabel(customerData.getData3());
        data.setValue(customerData.getData1());
    }
}
