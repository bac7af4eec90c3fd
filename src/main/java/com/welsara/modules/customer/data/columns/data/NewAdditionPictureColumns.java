/*
 * Holds up to nine image URLs for a customer in one row, one URL per generic column from data1 to
 * data9. The entity is built from CustomerData or from a cursor, and it is flattened into
 * ContentValues for writing. Each direction pairs the same nine getters and setters with the same
 * columns, plus the inherited shared fields.
 */
package com.welsara.modules.customer.data.columns.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.modules.customer.data.columns.BaseCustomerDataColumns;
import com.welsara.modules.customer.data.entity.CustomerData;
import com.welsara.modules.customer.data.entity.data.NewAdditionPictureOther;

/**
 * 客户附属信息
 */
public class NewAdditionPictureColumns extends BaseCustomerDataColumns<NewAdditionPictureOther> {

    /**
     * Table sub-name used to build CONTENT_URI when the class loads. It is declared before
     * CONTENT_URI, so it is already set when createUri runs.
     */
    public static final String TABLE_SUB_NAME = "addition_picture_other";
    public static final String CONTENT_ITEM_TYPE = "new_addition_picture";
    public static final Uri CONTENT_URI = createUri(TABLE_SUB_NAME);

    private NewAdditionPictureColumns() {
    }

    /**
     * Shared instance. The field is not final, and the constructor is private.
     */
    public static NewAdditionPictureColumns INSTANCE = new NewAdditionPictureColumns();

    @Override
    public Uri getContentUri() {
        return CONTENT_URI;
    }

    /**
     * URL slots one to nine map in order to data1 to data9.
     */
    public static final String IMAGEURLONE ="data1";
    public static final String IMAGEURLTWO ="data2";
    public static final String IMAGEURLTHREE ="data3";
    public static final String IMAGEURLFOUR ="data4";
    public static final String IMAGEURLFIVE ="data5";
    public static final String IMAGEURLSIX ="data6";
    public static final String IMAGEURLSEVEN ="data7";
    public static final String IMAGEURLEIGHT ="data8";
    public static final String IMAGEURLNINE ="data9";


    /**
     * The shared fields are copied first, then data1 to data9 become the nine URLs in order.
     */
    @Override
    public NewAdditionPictureOther create(CustomerData data) {
        NewAdditionPictureOther other = new NewAdditionPictureOther();
        create(other, data);
        other.setImageUrlOne(data.getData1());
        other.setImageUrlTwo(data.getData2());
        other.setImageUrlThree(data.getData3());
        other.setImageUrlFour(data.getData4());
        other.setImageUrlFive(data.getData5());
        other.setImageUrlSix(data.getData6());
        other.setImageUrlSeven(data.getData7());
        other.setImageUrlEight(data.getData8());
        other.setImageUrlNine(data.getData9());
        return other;

    }

    @Override
    protected String getSubName() {
        return TABLE_SUB_NAME;
    }

    @Override
    public String getMimeType() {
        return CONTENT_ITEM_TYPE;
    }

    /**
     * The inherited overload runs before the puts here. ContentValues.put replaces an existing
     * key, so the MIME tag and URLs set below win over any same-named keys it added.
     */
    @Override
    public ContentValues createContentValues(NewAdditionPictureOther item) {
        ContentValues values = new ContentValues();
        createContentValues(values, item);
        values.put("mimetype", CONTENT_ITEM_TYPE);
        values.put(IMAGEURLONE, item.getImageUrlOne());
        values.put(IMAGEURLTWO, item.getImageUrlTwo());
        values.put(IMAGEURLTHREE, item.getImageUrlThree());
        values.put(IMAGEURLFOUR, item.getImageUrlFour());
        values.put(IMAGEURLFIVE, item.getImageUrlFive());
        values.put(IMAGEURLSIX, item.getImageUrlSix());
        values.put(IMAGEURLSEVEN, item.getImageUrlSeven());
        values.put(IMAGEURLEIGHT, item.getImageUrlEight());
        values.put(IMAGEURLNINE, item.getImageUrlNine());
        return values;
    }

    /**
     * Uses a fresh entity, which the overload below fills.
     */
    @Override
    public NewAdditionPictureOther create(Cursor cursor) {
        return create(cursor, new NewAdditionPictureOther());
    }

    /**
     * Fills the passed item in place and returns it. A missing column makes getColumnIndexOrThrow
     * throw.
     */
    @Override
    public NewAdditionPictureOther create(Cursor cursor, NewAdditionPictureOther item) {
        super.createEntityFromCursor(cursor, item);
        item.setImageUrlOne(cursor.getString(cursor.getColumnIndexOrThrow(IMAGEURLONE)));
        item.setImageUrlTwo(cursor.getString(cursor.getColumnIndexOrThrow(IMAGEURLTWO)));
        item.setImageUrlThree(cursor.getString(cursor.getColumnIndexOrThrow(IMAGEURLTHREE)));
        item.setImageUrlFour(cursor.getString(cursor.getColumnIndexOrThrow(IMAGEURLFOUR)));
        item.setImageUrlFive(cursor.getString(cursor.getColumnIndexOrThrow(IMAGEURLFIVE)));
        item.setImageUrlSix(cursor.getString(cursor.getColumnIndexOrThrow(IMAGEURLSIX)));
        item.setImageUrlSeven(cursor.getString(cursor.getColumnIndexOrThrow(IMAGEURLSEVEN)));
        item.setImageUrlEight(cursor.getString(cursor.getColumnIndexOrThrow(IMAGEURLEIGHT)));
        item.setImageUrlNine(cursor.getString(cursor.getColumnIndexOrThrow(IMAGEURLNINE)));

        return item;
    }
}
