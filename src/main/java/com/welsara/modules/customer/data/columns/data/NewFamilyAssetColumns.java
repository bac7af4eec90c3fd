/*
 * Converts a NewFamilyAssetOther record to and from a customer data row tagged
 * "new_familyAsset_info". Slots data1 to data5 hold text such as the marriage date, spouse name
 * and a remark, and data6 to data10 hold five button-state values. createContentValues writes all
 * ten after the inherited helper has run on the same values. create(Cursor) and
 * create(CustomerData) read them back slot for slot into a supplied or fresh entity. The
 * constructor is private, so outside code works through INSTANCE.
 */
package com.welsara.modules.customer.data.columns.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.modules.customer.data.columns.BaseCustomerDataColumns;
import com.welsara.modules.customer.data.entity.CustomerData;
import com.welsara.modules.customer.data.entity.data.NewFamilyAssetOther;

/**
 * Description:家庭收资料信息
 */

public class NewFamilyAssetColumns extends BaseCustomerDataColumns<NewFamilyAssetOther> {
    public static final String TABLE_SUB_NAME = "family_asset_other";
    public static final String CONTENT_ITEM_TYPE = "new_familyAsset_info";
    /**
     * Built during static initialisation ahead of CONTENT_URI, which is assigned later in textual
     * order, so CONTENT_URI is still null while this constructor runs.
     */
    public static NewFamilyAssetColumns INSTANCE = new NewFamilyAssetColumns();
    public static final String MARRIEDDATE = "data1";
    public static final String SPOUSENAME = "data2";
    public static final String PARTICIPATEACTIVITIES = "data3";
    public static final String PLACELOCATION = "data4";
    public static final String FAMILYASSETREMARK = "data5";
    /**
     * The five state columns, data6 to data10, are read back with getString like the text columns,
     * so each state is held as a string.
     */
    public static final String WHETHERMARRIEDSTATEBUTTON = "data6";
    public static final String WHETHERCHILDSTATEBUTTON = "data7";
    public static final String WHETHERFAMILYDISEASESTATEBUTTON = "data8";
    public static final String CUSTOMERBUYHOUSESTATEBUTTON = "data9";
    public static final String WHETHERBUYCARSTATEBUTTON = "data10";


    public static final Uri CONTENT_URI = createUri(TABLE_SUB_NAME);

    private NewFamilyAssetColumns() {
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
     * The ten puts follow slot order data1 to data10. ContentValues.put replaces an existing key,
     * so these values win over any the inherited helper set under the same keys.
     */
    @Override
    public ContentValues createContentValues(NewFamilyAssetOther newFamilyAssetOther) {
        ContentValues values = new ContentValues();
        createContentValues(values, newFamilyAssetOther);
        values.put("mimetype", CONTENT_ITEM_TYPE);
        // Getter results go in unchanged, so a null field is stored as SQL NULL.
        values.put(MARRIEDDATE, newFamilyAssetOther.getMarriedDate());
        values.put(SPOUSENAME, newFamilyAssetOther.getSpouseName());
        values.put(PARTICIPATEACTIVITIES, newFamilyAssetOther.getParticipateActivities());
        values.put(PLACELOCATION, newFamilyAssetOther.getPlaceLocation());
        values.put(FAMILYASSETREMARK, newFamilyAssetOther.getFamilyAssetRemark());
        values.put(WHETHERMARRIEDSTATEBUTTON, newFamilyAssetOther.getWhetherMarriedStateButton());
        values.put(WHETHERCHILDSTATEBUTTON, newFamilyAssetOther.getWhetherChildStateButton());
        values.put(WHETHERFAMILYDISEASESTATEBUTTON, newFamilyAssetOther.getWhetherFamilyDiseaseStateButton());
        values.put(CUSTOMERBUYHOUSESTATEBUTTON, newFamilyAssetOther.getCustomerBuyHouseStateButton());
        values.put(WHETHERBUYCARSTATEBUTTON, newFamilyAssetOther.getWhetherBuyCarStateButton());

        return values;
    }

    @Override
    public NewFamilyAssetOther create(Cursor cursor) {
        return create(cursor, new NewFamilyAssetOther());
    }

    /**
     * Fills the supplied entity in place and returns it, so a caller may reuse one object per row.
     * getColumnIndexOrThrow throws IllegalArgumentException if the query left out any of the ten
     * slots.
     */
    @Override
    public NewFamilyAssetOther create(Cursor cursor, NewFamilyAssetOther newFamilyAssetOther) {
        super.createEntityFromCursor(cursor, newFamilyAssetOther);
        newFamilyAssetOther.setMarriedDate(cursor.getString(cursor.getColumnIndexOrThrow(MARRIEDDATE)));
        newFamilyAssetOther.setSpouseName(cursor.getString(cursor.getColumnIndexOrThrow(SPOUSENAME)));
        newFamilyAssetOther.setParticipateActivities(cursor.getString(cursor.getColumnIndexOrThrow(PARTICIPATEACTIVITIES)));
        newFamilyAssetOther.setPlaceLocation(cursor.getString(cursor.getColumnIndexOrThrow(PLACELOCATION)));
        newFamilyAssetOther.setFamilyAssetRemark(cursor.getString(cursor.getColumnIndexOrThrow(FAMILYASSETREMARK)));
        newFamilyAssetOther.setWhetherMarriedStateButton(cursor.getString(cursor.getColumnIndexOrThrow(WHETHERMARRIEDSTATEBUTTON)));
        newFamilyAssetOther.setWhetherChildStateButton(cursor.getString(cursor.getColumnIndexOrThrow(WHETHERCHILDSTATEBUTTON)));
        newFamilyAssetOther.setWhetherFamilyDiseaseStateButton(cursor.getString(cursor.getColumnIndexOrThrow(WHETHERFAMILYDISEASESTATEBUTTON)));
        newFamilyAssetOther.setCustomerBuyHouseStateButton(cursor.getString(cursor.getColumnIndexOrThrow(CUSTOMERBUYHOUSESTATEBUTTON)));
        newFamilyAssetOther.setWhetherBuyCarStateButton(cursor.getString(cursor.getColumnIndexOrThrow(WHETHERBUYCARSTATEBUTTON)));

        return newFamilyAssetOther;
    }

    /**
     * The parameter is a CustomerData despite its name. Each getDataN feeds the field whose column
     * constant is "dataN". For example, getData6 sets the married-state button just as column
     * data6 does on the Cursor path.
     */
    @Override
    public NewFamilyAssetOther create(CustomerData cursor) {
        NewFamilyAssetOther newFamilyAsset = new NewFamilyAssetOther();
        create(newFamilyAsset, cursor);
        newFamilyAsset.setMarriedDate(cursor.getData1());
        newFamilyAsset.setSpouseName(cursor.getData2());
        newFamilyAsset.setParticipateActivities(cursor.getData3());
        newFamilyAsset.setPlaceLocation(cursor.getData4());
        newFamilyAsset.setFamilyAssetRemark(cursor.getData5());
        newFamilyAsset.setWhetherMarriedStateButton(cursor.getData6());
        newFamilyAsset.setWhetherChildStateButton(cursor.getData7());
        newFamilyAsset.setWhetherFamilyDiseaseStateButton(cursor.getData8());
        newFamilyAsset.setCustomerBuyHouseStateButton(cursor.getData9());
        newFamilyAsset.setWhetherBuyCarStateButton(cursor.getData10());
        return newFamilyAsset;
    }

    /**
     * Returns the same string that createContentValues puts under "mimetype".
     */
    @Override
    public String getMimeType() {
        return CONTENT_ITEM_TYPE;
    }
}
