/*
 * Converts a NewLiveStyleOther record of eight lifestyle state values to and from a customer data
 * row. Slots data1 to data8 hold those states, and the mimetype is "new_live_other".
 * createContentValues writes them after the inherited helper runs. create(Cursor) and
 * create(CustomerData) read the same eight slots back into an entity. The class has no explicit
 * constructor, so other instances besides INSTANCE can be made with the default public one.
 */
package com.welsara.modules.customer.data.columns.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.modules.customer.data.columns.BaseCustomerDataColumns;
import com.welsara.modules.customer.data.entity.CustomerData;
import com.welsara.modules.customer.data.entity.data.NewLiveStyleOther;

/**
 * Description: 生活习惯的工具类
 */
public class NewLiveStyleColumns extends BaseCustomerDataColumns<NewLiveStyleOther> {

    /**
     * Static fields initialise in textual order, so this instance exists before CONTENT_URI is
     * set. Code run during its construction would see CONTENT_URI as null.
     */
    public static NewLiveStyleColumns INSTANCE = new NewLiveStyleColumns();

    /**
     * Shared by createUri and getSubName, so the content URI and the sub-name cannot drift apart.
     */
    public static final String TABLE_SUB_NAME = "data-newLiveStyle-other";

    public static final Uri CONTENT_URI = createUri(TABLE_SUB_NAME);

    /**
     * The value under which createContentValues writes rows of this kind, and the one getMimeType
     * reports for them.
     */
    public static final String CONTENT_ITEM_TYPE = "new_live_other";

    /** 是否喝白酒按钮状态 */
    public static final String DRINKLIQUORSTATE = "data1";

    /** 是否反对喝白酒按钮状态 */
    public static final String OPPOSEDRINKLIQUORSTATE = "data2";

    /** 是否吸烟按钮状态 */
    public static final String WHETHERSMOKESTATE = "data3";

    /** 是否反对吸烟按钮状态 */
    public static final String OPPOSESMOKESTATE = "data4";

    /** 是否反对招待宾客按钮状态 */
    public static final String OPPOSENTERTAINGUESTSSTATE = "data5";

    /** 是否喜欢喝茶按钮状态 */
    public static final String LIKETEASTATE = "data6";

    /** 是否喜欢喝咖啡按钮状态 */
    public static final String LIKECOFFEESTATE = "data7";

    /** 是否喜欢运动按钮状态 */
    public static final String WHETHEREXERCISESTATE = "data8";

    @Override
    public Uri getContentUri() {
        return CONTENT_URI;
    }

    @Override
    protected String getSubName() {
        return TABLE_SUB_NAME;
    }

    /**
     * put replaces an existing key, so the mimetype and state values put after the inherited
     * helper override anything it stored under those keys.
     */
    @Override
    public ContentValues createContentValues(NewLiveStyleOther newLiveStyleOther) {
        ContentValues values = new ContentValues();
        createContentValues(values, newLiveStyleOther);
        values.put("mimetype", CONTENT_ITEM_TYPE);
        // A null state is stored as SQL NULL. create(Cursor) then returns null for it.
        values.put(DRINKLIQUORSTATE, newLiveStyleOther.getDrinkLiquorState());
        values.put(OPPOSEDRINKLIQUORSTATE, newLiveStyleOther.getOpposeDrinkLiquorState());
        values.put(WHETHERSMOKESTATE, newLiveStyleOther.getWhetherSmokeState());
        values.put(OPPOSESMOKESTATE, newLiveStyleOther.getOpposeSmokeState());
        values.put(OPPOSENTERTAINGUESTSSTATE, newLiveStyleOther.getOpposeEntertainGuestsState());
        values.put(LIKETEASTATE, newLiveStyleOther.getLikeTeaState());
        values.put(LIKECOFFEESTATE, newLiveStyleOther.getLikeCoffeeState());
        values.put(WHETHEREXERCISESTATE, newLiveStyleOther.getWhetherExerciseState());
        return values;
    }

    @Override
    public NewLiveStyleOther create(Cursor cursor) {
        return create(cursor, new NewLiveStyleOther());
    }

    /**
     * Fills the supplied entity in place and returns it. Each getColumnIndexOrThrow call throws
     * IllegalArgumentException if its column is missing from the projection, so the query must
     * include data1 to data8.
     */
    @Override
    public NewLiveStyleOther create(Cursor cursor, NewLiveStyleOther newLiveStyleOther) {
        createEntityFromCursor(cursor, newLiveStyleOther);
        newLiveStyleOther.setDrinkLiquorState(cursor.getString(cursor.getColumnIndexOrThrow(DRINKLIQUORSTATE)));
        newLiveStyleOther.setOpposeDrinkLiquorState(cursor.getString(cursor.getColumnIndexOrThrow(OPPOSEDRINKLIQUORSTATE)));
        newLiveStyleOther.setWhetherSmokeState(cursor.getString(cursor.getColumnIndexOrThrow(WHETHERSMOKESTATE)));
        newLiveStyleOther.setOpposeSmokeState(cursor.getString(cursor.getColumnIndexOrThrow(OPPOSESMOKESTATE)));
        newLiveStyleOther.setOpposeEntertainGuestsState(cursor.getString(cursor.getColumnIndexOrThrow(OPPOSENTERTAINGUESTSSTATE)));
        newLiveStyleOther.setLikeTeaState(cursor.getString(cursor.getColumnIndexOrThrow(LIKETEASTATE)));
        newLiveStyleOther.setLikeCoffeeState(cursor.getString(cursor.getColumnIndexOrThrow(LIKECOFFEESTATE)));
        newLiveStyleOther.setWhetherExerciseState(cursor.getString(cursor.getColumnIndexOrThrow(WHETHEREXERCISESTATE)));
        return newLiveStyleOther;
    }

    /**
     * Reads only getData1 to getData8, matching the eight column constants. For example, getData5
     * sets the oppose-entertaining state just as column data5 does on the Cursor path.
     */
    @Override
    public NewLiveStyleOther create(CustomerData customerData) {
        NewLiveStyleOther newLiveStyleOther = new NewLiveStyleOther();
        create(newLiveStyleOther, customerData);
        newLiveStyleOther.setDrinkLiquorState(customerData.getData1());
        newLiveStyleOther.setOpposeDrinkLiquorState(customerData.getData2());
        newLiveStyleOther.setWhetherSmokeState(customerData.getData3());
        newLiveStyleOther.setOpposeSmokeState(customerData.getData4());
        newLiveStyleOther.setOpposeEntertainGuestsState(customerData.getData5());
        newLiveStyleOther.setLikeTeaState(customerData.getData6());
        newLiveStyleOther.setLikeCoffeeState(customerData.getData7());
        newLiveStyleOther.setWhetherExerciseState(customerData.getData8());
        return newLiveStyleOther;
    }

    @Override
    public String getMimeType() {
        return CONTENT_ITEM_TYPE;
    }
}
