/*
 * Converts a NewPersonal record, a birthplace split into province, city and district, to and from
 * a customer data row. The row uses slots data1 to data3 and the mimetype "new_personal_info".
 * createContentValues writes the three parts after the inherited helper runs. create(Cursor) and
 * create(CustomerData) read them back slot for slot. The constructor is private, so outside code
 * works through NEW_INSTANCE.
 */
package com.welsara.modules.customer.data.columns.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.modules.customer.data.columns.BaseCustomerDataColumns;
import com.welsara.modules.customer.data.entity.CustomerData;
import com.welsara.modules.customer.data.entity.data.NewPersonal;

public class NewPersonalInfoColumns extends BaseCustomerDataColumns<NewPersonal> {
    public static final String TABLE_SUB_NAME = "data_new_personal_info";
    public static final String CONTENT_ITEM_TYPE = "new_personal_info";
    /**
     * Assigned before CONTENT_URI because static fields initialise in textual order, so
     * CONTENT_URI is null while this constructor runs.
     */
    public static NewPersonalInfoColumns NEW_INSTANCE = new NewPersonalInfoColumns();

    /** data1：籍贯：省 */
    public static final String BIRTH_PROVINCE = "data1";

    /** data2：籍贯：地级市*/
    public static final String BIRTH_CITY = "data2";

    /** data3：籍贯：县*/
    public static final String BIRTH_DISTRICT = "data3";


    public static final Uri CONTENT_URI = createUri(TABLE_SUB_NAME);

    private NewPersonalInfoColumns() {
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
    public ContentValues createContentValues(NewPersonal newPersonal) {
        ContentValues values = new ContentValues();
        createContentValues(values, newPersonal);
        values.put("mimetype", CONTENT_ITEM_TYPE);
        values.put(BIRTH_PROVINCE, newPersonal.getBirthProvince());
        values.put(BIRTH_CITY, newPersonal.getBirthCity());
        values.put(BIRTH_DISTRICT, newPersonal.getBirthDistrict());

        return values;
    }

    @Override
    public NewPersonal create(Cursor cursor) {
        return create(cursor, new NewPersonal());
    }

    /**
     * Fills the supplied entity in place and returns it. getColumnIndexOrThrow throws
     * IllegalArgumentException if the cursor lacks any of data1 to data3.
     */
    @Override
    public NewPersonal create(Cursor cursor, NewPersonal newPersonal) {
        super.createEntityFromCursor(cursor, newPersonal);
        newPersonal.setBirthProvince(cursor.getString(cursor.getColumnIndexOrThrow(BIRTH_PROVINCE)));
        newPersonal.setBirthCity(cursor.getString(cursor.getColumnIndexOrThrow(BIRTH_CITY)));
        newPersonal.setBirthDistrict(cursor.getString(cursor.getColumnIndexOrThrow(BIRTH_DISTRICT)));
        return newPersonal;
    }

    /**
     * getData1 to getData3 map to province, city and district, in the same order as the BIRTH_
     * column constants.
     */
    @Override
    public NewPersonal create(CustomerData customerData) {
        NewPersonal newPersonal = new NewPersonal();
        create(newPersonal, customerData);
        newPersonal.setBirthProvince(customerData.getData1());
        newPersonal.setBirthCity(customerData.getData2());
        newPersonal.setBirthDistrict(customerData.getData3());

        return newPersonal;
    }

    @Override
    public String getMimeType() {
        return CONTENT_ITEM_TYPE;
    }
}
