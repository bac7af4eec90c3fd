/*
 * Converts a NewFamilyAssetAddOther entry, a child's name, age and gender, to and from a customer
 * data row. The row uses slots data1 to data3 and the mimetype "add_family_asset".
 * createContentValues writes the three fields after the inherited helper runs on the same values.
 * create(Cursor) and create(CustomerData) read them back from the same slots. The constructor is
 * private, so outside code works through INSTANCE.
 */
package com.welsara.modules.customer.data.columns.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.modules.customer.data.columns.BaseCustomerDataColumns;
import com.welsara.modules.customer.data.entity.CustomerData;
import com.welsara.modules.customer.data.entity.data.NewFamilyAssetAddOther;

/**
 * Description:家庭收资料信息
 */

public class NewFamilyAssetAddColumns extends BaseCustomerDataColumns<NewFamilyAssetAddOther> {
    public static final String TABLE_SUB_NAME = "add-family-asset";
    public static final String CONTENT_ITEM_TYPE = "add_family_asset";
    public static NewFamilyAssetAddColumns INSTANCE = new NewFamilyAssetAddColumns();

    public static final String CHILDNAME = "data1";
    public static final String CHILDAGE = "data2";
    public static final String CHILDGENDER = "data3";
    /**
     * Unlike the other column classes, this URI is an instance field, computed when INSTANCE is
     * constructed. TABLE_SUB_NAME is a compile-time constant, so its value is already available at
     * that moment.
     */
    public final Uri CONTENT_URI = createUri(TABLE_SUB_NAME);

    private NewFamilyAssetAddColumns() {
    }

    @Override
    protected String getSubName() {
        return TABLE_SUB_NAME;
    }

    @Override
    public Uri getContentUri() {
        return CONTENT_URI;
    }

    /**
     * The parameter is a CustomerData despite its name. getData1 to getData3 match the CHILDNAME,
     * CHILDAGE and CHILDGENDER columns.
     */
    @Override
    public NewFamilyAssetAddOther create(CustomerData cursor) {
        NewFamilyAssetAddOther newFamilyAsset = new NewFamilyAssetAddOther();
        create(newFamilyAsset, cursor);
        newFamilyAsset.setChildName(cursor.getData1());
        newFamilyAsset.setChildAge(cursor.getData2());
        newFamilyAsset.setChildGender(cursor.getData3());
        return newFamilyAsset;
    }

    @Override
    public ContentValues createContentValues(NewFamilyAssetAddOther newFamilyAssetAddOther) {
        ContentValues values = new ContentValues();
        createContentValues(values, newFamilyAssetAddOther);
        values.put("mimetype", CONTENT_ITEM_TYPE);
        values.put(CHILDNAME, newFamilyAssetAddOther.getChildName());
        values.put(CHILDAGE, newFamilyAssetAddOther.getChildAge());
        values.put(CHILDGENDER, newFamilyAssetAddOther.getChildGender());
        return values;
    }

    @Override
    public NewFamilyAssetAddOther create(Cursor cursor) {
        return create(cursor, new NewFamilyAssetAddOther());
    }

    /**
     * Fills the supplied entity in place and returns it. getColumnIndexOrThrow throws
     * IllegalArgumentException if the cursor lacks any of the three child columns.
     */
    @Override
    public NewFamilyAssetAddOther create(Cursor cursor, NewFamilyAssetAddOther newFamilyAssetAddOther) {
        super.createEntityFromCursor(cursor, newFamilyAssetAddOther);
        newFamilyAssetAddOther.setChildName(cursor.getString(cursor.getColumnIndexOrThrow(CHILDNAME)));
        newFamilyAssetAddOther.setChildAge(cursor.getString(cursor.getColumnIndexOrThrow(CHILDAGE)));
        newFamilyAssetAddOther.setChildGender(cursor.getString(cursor.getColumnIndexOrThrow(CHILDGENDER)));

        return newFamilyAssetAddOther;
    }

    @Override
    public String getMimeType() {
        return CONTENT_ITEM_TYPE;
    }
}
