/*
 * Converts a NewFamilyAssetExtendOther record to and from a customer data row tagged
 * "new_familyAssetExtend_info". The record carries one income-state value in slot data1. Writing
 * goes through createContentValues, and reading through create(Cursor) or create(CustomerData);
 * each calls the inherited helper before handling the single field. The constructor is private, so
 * outside code works through INSTANCE.
 */
package com.welsara.modules.customer.data.columns.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.modules.customer.data.columns.BaseCustomerDataColumns;
import com.welsara.modules.customer.data.entity.CustomerData;
import com.welsara.modules.customer.data.entity.data.NewFamilyAssetExtendOther;

/**
 * Description:收资料保险背景调查投保细节中收资料的保存工具类
 */

public class NewFamilyAssetExtendColumns extends BaseCustomerDataColumns<NewFamilyAssetExtendOther> {
    public static final String TABLE_SUB_NAME = "family_asset_extend_other";
    public static final String CONTENT_ITEM_TYPE = "new_familyAssetExtend_info";
    /**
     * Initialised before CONTENT_URI in textual order, so that field is still null while this
     * constructor runs.
     */
    public static NewFamilyAssetExtendColumns INSTANCE = new NewFamilyAssetExtendColumns();

    public static final String WHETHERINCOMESTATEBUTTON = "data1";

    public static final Uri CONTENT_URI = createUri(TABLE_SUB_NAME);

    private NewFamilyAssetExtendColumns() {
    }

    @Override
    protected String getSubName() {
        return TABLE_SUB_NAME;
    }

    @Override
    public Uri getContentUri() {
        return CONTENT_URI;
    }

    @Override
    public ContentValues createContentValues(NewFamilyAssetExtendOther newFamilyAsset) {
        ContentValues values = new ContentValues();
        createContentValues(values, newFamilyAsset);
        values.put("mimetype", CONTENT_ITEM_TYPE);
        values.put(WHETHERINCOMESTATEBUTTON, newFamilyAsset.getWhetherIncomeStateButton());

        return values;
    }

    @Override
    public NewFamilyAssetExtendOther create(Cursor cursor) {
        return create(cursor, new NewFamilyAssetExtendOther());
    }

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException if the cursor has no data1 column.
     * Otherwise the supplied entity is filled in place and returned.
     */
    @Override
    public NewFamilyAssetExtendOther create(Cursor cursor, NewFamilyAssetExtendOther newFamilyAsset) {
        super.createEntityFromCursor(cursor, newFamilyAsset);
        newFamilyAsset.setWhetherIncomeStateButton(cursor.getString(cursor.getColumnIndexOrThrow(WHETHERINCOMESTATEBUTTON)));
        return newFamilyAsset;
    }

    /**
     * The parameter is a CustomerData despite its name. getData1 matches the
     * WHETHERINCOMESTATEBUTTON column used on the Cursor path.
     */
    @Override
    public NewFamilyAssetExtendOther create(CustomerData cursor) {
        NewFamilyAssetExtendOther newFamilyAsset = new NewFamilyAssetExtendOther();
        create(newFamilyAsset, cursor);
        newFamilyAsset.setWhetherIncomeStateButton(cursor.getData1());
        return newFamilyAsset;
    }

    @Override
    public String getMimeType() {
        return CONTENT_ITEM_TYPE;
    }
}
