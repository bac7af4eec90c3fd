/*
 * Maps a customer's name record to and from the generic data1 to data10 columns of the app's own
 * store. It also maps the record to and from the platform contacts StructuredName row. The create
 * overloads fill a Name from a cursor or from CustomerData. The buildFrom and build methods cover
 * import from and export to contacts using only the display, given, family and middle names.
 */
package com.welsara.modules.customer.data.columns.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;

import com.welsara.modules.customer.data.columns.BaseCustomerDataColumns;
import com.welsara.modules.customer.data.entity.CustomerData;
import com.welsara.modules.customer.data.entity.IBuildFromCursor;
import com.welsara.modules.customer.data.entity.data.Name;

/**
 * 联系人名字数据类型，数据库实现
 */
public class NameColumns extends BaseCustomerDataColumns<Name> implements IBuildFromCursor<Name> {

    private NameColumns() {
    }

    public static final NameColumns INSTANCE = new NameColumns();
    public static final String TABLE_SUB_NAME = "data-name";
    public static final String CONTENT_ITEM_TYPE = "name";
    public static final Uri CONTENT_URI = createUri(TABLE_SUB_NAME);
    @Override
    public Uri getContentUri() {
        return CONTENT_URI;
    }
    /**
     * Column layout: data1 is the display name, data2 to data5 hold the first, last, middle and
     * nick names, and data10 holds the base-info flag.
     */
    public static final String NAME = "data1";
    public static final String FIRST_NAME = "data2";
    public static final String LAST_NAME = "data3";
    public static final String MIDDLE_NAME = "data4";
    public static final String NICKNAME = "data5";
    public static final String BASEINFO_COMPLETE = "data10";

    @Override
    protected String getSubName() {
        return TABLE_SUB_NAME;
    }

    @Override
    public String getMimeType() {
        return CONTENT_ITEM_TYPE;
    }

    /**
     * All six name fields are put first. The inherited overload then receives the map and may add
     * further keys.
     */
    @Override
    public ContentValues createContentValues(Name item) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("mimetype", CONTENT_ITEM_TYPE);
        contentValues.put(NAME, item.getName());
        contentValues.put(FIRST_NAME, item.getFirstName());
        contentValues.put(LAST_NAME, item.getLastName());
        contentValues.put(MIDDLE_NAME, item.getMiddleName());
        contentValues.put(NICKNAME, item.getNickName());
        contentValues.put(BASEINFO_COMPLETE, item.getBaseInfoComplete());
        createContentValues(contentValues, item);
        return contentValues;
    }

    /**
     * Passes null so that the two-argument overload allocates the Name.
     */
    @Override
    public Name create(Cursor cursor) {
        return create(cursor, null);
    }

    /**
     * A null seat is replaced with a new Name. A non-null one is overwritten field by field and
     * returned. Each getColumnIndexOrThrow throws if the cursor lacks that column.
     */
    @Override
    public Name create(Cursor cursor, Name seat) {
        if (seat == null) {
            seat = new Name();
        }
        createEntityFromCursor(cursor, seat);
        seat.setName(cursor.getString(cursor.getColumnIndexOrThrow(NAME)));
        seat.setFirstName(cursor.getString(cursor.getColumnIndexOrThrow(FIRST_NAME)));
        seat.setLastName(cursor.getString(cursor.getColumnIndexOrThrow(LAST_NAME)));
        seat.setMiddleName(cursor.getString(cursor.getColumnIndexOrThrow(MIDDLE_NAME)));
        seat.setNickName(cursor.getString(cursor.getColumnIndexOrThrow(NICKNAME)));
        seat.setBaseInfoComplete(cursor.getString(cursor.getColumnIndexOrThrow(BASEINFO_COMPLETE)));
        return seat;
    }

    /**
     * Copies data1 to data5 and data10 into the matching fields after the inherited shared-field
     * copy.
     */
    @Override
    public Name create(CustomerData customer) {
        Name name = new Name();
        create(name, customer);
        // create name
        name.setName(customer.getData1());
        name.setFirstName(customer.getData2());
        name.setLastName(customer.getData3());
        name.setMiddleName(customer.getData4());
        name.setNickName(customer.getData5());
        name.setBaseInfoComplete(customer.getData10());
        return name;
    }

    /**
     * Reads only the four platform name columns. The nickname, base-info flag, shared fields and
     * MIME type stay at the defaults of a new Name.
     */
    @Override
    public Name buildFromContact(Cursor cursor) {
        Name name = new Name();
        name.setName(cursor.getString(cursor.getColumnIndexOrThrow(StructuredName.DISPLAY_NAME)));
        name.setFirstName(cursor.getString(cursor.getColumnIndexOrThrow(StructuredName.GIVEN_NAME)));
        name.setLastName(cursor.getString(cursor.getColumnIndexOrThrow(StructuredName.FAMILY_NAME)));
        name.setMiddleName(cursor.getString(cursor.getColumnIndexOrThrow(StructuredName.MIDDLE_NAME)));
        return name;
    }

    /**
     * Only the display, given, family and middle names are exported. The nickname and base-info
     * flag are not written.
     */
    @Override
    public ContentValues buildContactContentValues(Name value) {
        return buildContentValues(value.getName(), value.getFirstName(), value.getLastName(), value.getMiddleName());
    }

    /**
     * The row is tagged with the platform StructuredName MIME type so the contacts store treats it
     * as a name row. The order of the puts does not matter.
     */
    private ContentValues buildContentValues(String name, String firstName, String lastName, String middleName) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(Contacts.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        contentValues.put(StructuredName.DISPLAY_NAME, name);
        contentValues.put(StructuredName.GIVEN_NAME, firstName);

        contentValues.put(StructuredName.MIDDLE_NAME, middleName);
        contentValues.put(StructuredName.FAMILY_NAME, lastName);
        return contentValues;
    }
}
