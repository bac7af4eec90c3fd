/*
 * Converts a NewMasterOther record to and from a customer data row that uses slots data1 to data4
 * and the mimetype "master_other". The record holds a school name, start and end dates and a
 * button state. createContentValues writes the four fields after the inherited helper runs.
 * create(Cursor) and create(CustomerData) read them back into an entity, slot for slot.
 */
package com.welsara.modules.customer.data.columns.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.modules.customer.data.columns.BaseCustomerDataColumns;
import com.welsara.modules.customer.data.entity.CustomerData;
import com.welsara.modules.customer.data.entity.data.NewMasterOther;

/**
 * Description: 高等教育信息中的硕士工具类
 */
public class NewMasterColmns extends BaseCustomerDataColumns<NewMasterOther> {

    /**
     * Built before CONTENT_URI is assigned, since static fields initialise in textual order. There
     * is no explicit constructor, so other instances can still be created.
     */
    public static NewMasterColmns INSTANCE = new NewMasterColmns();

    public static final String TABLE_SUB_NAME = "data-educationMaster-other";

    public static final Uri CONTENT_URI = createUri(TABLE_SUB_NAME);

    public static final String CONTENT_ITEM_TYPE = "master_other";

    /** 硕士学校的名字 */
    public static final String MASTERSCHOOLNAME = "data1";

    /** 硕士入学时间 */
    public static final String MASTERSTARTDATE = "data2";

    /** 硕士毕业时间 */
    public static final String MASTERENDDATE = "data3";

    /** 硕士按钮状态 */
    public static final String MASTERBUTTONSTATE = "data4";

    @Override
    public Uri getContentUri() {
        return CONTENT_URI;
    }

    @Override
    protected String getSubName() {
        return TABLE_SUB_NAME;
    }

    @Override
    public ContentValues createContentValues(NewMasterOther newmaster) {
        ContentValues values = new ContentValues();
        createContentValues(values, newmaster);
        values.put("mimetype", CONTENT_ITEM_TYPE);
        // The school-name slot is filled from getMasterName. A null value is stored as SQL NULL.
        values.put(MASTERSCHOOLNAME, newmaster.getMasterName());
        values.put(MASTERSTARTDATE, newmaster.getMasterStartDate());
        values.put(MASTERENDDATE, newmaster.getMasterEndDate());
        values.put(MASTERBUTTONSTATE, newmaster.getMasterButtonState());
        return values;
    }

    @Override
    public NewMasterOther create(Cursor cursor) {
        return create(cursor, new NewMasterOther());
    }

    /**
     * Fills the supplied entity in place and returns it. The name field comes from
     * MASTERSCHOOLNAME, the counterpart of getMasterName on the write side. getColumnIndexOrThrow
     * throws IllegalArgumentException if any of the four slots is not in the projection.
     */
    @Override
    public NewMasterOther create(Cursor cursor, NewMasterOther newMaster) {
        createEntityFromCursor(cursor, newMaster);
        newMaster.setMasterName(cursor.getString(cursor.getColumnIndexOrThrow(MASTERSCHOOLNAME)));
        newMaster.setMasterStartDate(cursor.getString(cursor.getColumnIndexOrThrow(MASTERSTARTDATE)));
        newMaster.setMasterEndDate(cursor.getString(cursor.getColumnIndexOrThrow(MASTERENDDATE)));
        newMaster.setMasterButtonState(cursor.getString(cursor.getColumnIndexOrThrow(MASTERBUTTONSTATE)));
        return newMaster;
    }

    /**
     * getData1 feeds setMasterName, the same slot the Cursor path reads as MASTERSCHOOLNAME, so
     * both paths give the same name.
     */
    @Override
    public NewMasterOther create(CustomerData customerData) {
        NewMasterOther newMaster = new NewMasterOther();
        create(newMaster, customerData);
        newMaster.setMasterName(customerData.getData1());
        newMaster.setMasterStartDate(customerData.getData2());
        newMaster.setMasterEndDate(customerData.getData3());
        newMaster.setMasterButtonState(customerData.getData4());
        return newMaster;
    }

    /**
     * Matches the mimetype value that createContentValues stores.
     */
    @Override
    public String getMimeType() {
        return CONTENT_ITEM_TYPE;
    }
}
