/*
 * Stores ten free-text answers about a customer's relationships, one per generic column from data1
 * to data10. It converts between the NewCustomerAndYouOther entity and a ContentValues map, a
 * cursor row and the generic CustomerData record. Every direction uses the same fixed
 * field-to-column order, and inherited helpers handle the shared fields.
 */
package com.welsara.modules.customer.data.columns.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.modules.customer.data.columns.BaseCustomerDataColumns;
import com.welsara.modules.customer.data.entity.CustomerData;
import com.welsara.modules.customer.data.entity.data.NewCustomerAndYouOther;

/**
 * 与您相关的信息
 */
public class NewCustomerAndYouColumns extends BaseCustomerDataColumns<NewCustomerAndYouOther> {

    /**
     * Used by createUri when the class loads. It must stay declared above CONTENT_URI so it is
     * already set at that point.
     */
    public static final String TABLE_SUB_NAME = "customer_you_other";
    public static final String CONTENT_ITEM_TYPE = "new_customerAndYou_info";
    public static final Uri CONTENT_URI = createUri(TABLE_SUB_NAME);

    private NewCustomerAndYouColumns() {
    }

    /**
     * The shared instance used by callers. The field is not final and the constructor is private.
     */
    public static NewCustomerAndYouColumns INSTANCE = new NewCustomerAndYouColumns();

    @Override
    public Uri getContentUri() {
        return CONTENT_URI;
    }

    /**
     * Fixed mapping of the ten answers to data1 to data10. Changing a column here changes which
     * stored value each field reads back.
     */
    public static final String CUSTOMER_OTHER_PERSONAL ="data1";
    public static final String RELATION_WHETHER_GOOD ="data2";
    public static final String RESPONSIBLE ="data3";
    public static final String CHANGE_MYSELF ="data4";
    public static final String OTHER_OPINION ="data5";
    public static final String NARCISSISM ="data6";
    public static final String MORAL_SENSE ="data7";
    public static final String CUSTOMER_CONFLICT ="data8";
    public static final String RESOLVE_CONFLICT ="data9";
    public static final String WHO_ELSE ="data10";


    @Override
    protected String getSubName() {
        return TABLE_SUB_NAME;
    }

    @Override
    public String getMimeType() {
        return CONTENT_ITEM_TYPE;
    }

    /**
     * The inherited overload fills the map first. The MIME tag and ten answers are then put after
     * it, replacing any keys of the same name.
     */
    @Override
    public ContentValues createContentValues(NewCustomerAndYouOther item) {
        ContentValues values = new ContentValues();
        createContentValues(values, item);
        values.put("mimetype", CONTENT_ITEM_TYPE);
        values.put(CUSTOMER_OTHER_PERSONAL, item.getCustomer_other_personal());
        values.put(RELATION_WHETHER_GOOD, item.getRelation_whether_good());
        values.put(RESPONSIBLE, item.getResponsible());
        values.put(CHANGE_MYSELF, item.getChange_myself());
        values.put(OTHER_OPINION, item.getOther_opinion());
        values.put(NARCISSISM, item.getNarcissism());
        values.put(MORAL_SENSE, item.getMoral_sense());
        values.put(CUSTOMER_CONFLICT, item.getCustomer_conflict());
        values.put(RESOLVE_CONFLICT, item.getResolve_conflict());
        values.put(WHO_ELSE, item.getWho_else());
        return values;
    }

    /**
     * Delegates with a newly created entity to fill.
     */
    @Override
    public NewCustomerAndYouOther create(Cursor cursor) {
        return create(cursor, new NewCustomerAndYouOther());
    }

    /**
     * The shared fields are read first, then data1 to data10 into the ten setters. The same item
     * is returned. getColumnIndexOrThrow throws if any of these columns is missing from the
     * cursor.
     */
    @Override
    public NewCustomerAndYouOther create(Cursor cursor, NewCustomerAndYouOther item) {
        super.createEntityFromCursor(cursor, item);
        item.setCustomer_other_personal(cursor.getString(cursor.getColumnIndexOrThrow(CUSTOMER_OTHER_PERSONAL)));
        item.setRelation_whether_good(cursor.getString(cursor.getColumnIndexOrThrow(RELATION_WHETHER_GOOD)));
        item.setResponsible(cursor.getString(cursor.getColumnIndexOrThrow(RESPONSIBLE)));
        item.setChange_myself(cursor.getString(cursor.getColumnIndexOrThrow(CHANGE_MYSELF)));
        item.setOther_opinion(cursor.getString(cursor.getColumnIndexOrThrow(OTHER_OPINION)));
        item.setNarcissism(cursor.getString(cursor.getColumnIndexOrThrow(NARCISSISM)));
        item.setMoral_sense(cursor.getString(cursor.getColumnIndexOrThrow(MORAL_SENSE)));
        item.setCustomer_conflict(cursor.getString(cursor.getColumnIndexOrThrow(CUSTOMER_CONFLICT)));
        item.setResolve_conflict(cursor.getString(cursor.getColumnIndexOrThrow(RESOLVE_CONFLICT)));
        item.setWho_else(cursor.getString(cursor.getColumnIndexOrThrow(WHO_ELSE)));
        return item;
    }

    /**
     * Copies the shared fields through the inherited create, then data1 to data10 in the same
     * order as the column constants above.
     */
    @Override
    public NewCustomerAndYouOther create(CustomerData data) {
        NewCustomerAndYouOther other = new NewCustomerAndYouOther();
        create(other, data);
        other.setCustomer_other_personal(data.getData1());
        other.setRelation_whether_good(data.getData2());
        other.setResponsible(data.getData3());
        other.setChange_myself(data.getData4());
        other.setOther_opinion(data.getData5());
        other.setNarcissism(data.getData6());
        other.setMoral_sense(data.getData7());
        other.setCustomer_conflict(data.getData8());
        other.setResolve_conflict(data.getData9());
        other.setWho_else(data.getData10());
        return other;
    }
}
