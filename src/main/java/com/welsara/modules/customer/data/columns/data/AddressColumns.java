/*
 * Converts customer addresses between the app's own data rows, CustomerData objects and Android
 * contact postal-address rows. One shared instance supplies the content URI and does the
 * conversions: createContentValues and the create overloads use the app's data1–data10 columns,
 * while buildFromContact and buildContactContentValues use the system StructuredPostal columns.
 * Address types are small integers. Their positions in the person or company index lists drive
 * label pickers, and ADDRESS_TYPE_ARRAY converts them to and from system types. The static label
 * lists resolve strings through the application instance when the class loads, so that instance
 * must already exist.
 */
package com.welsara.modules.customer.data.columns.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.modules.customer.data.entity.CustomerData;
import com.welsara.modules.customer.data.entity.IBuildFromCursor;
import com.welsara.modules.customer.data.entity.data.Address;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AddressColumns extends BaseLabelValueColumns<Address> implements IBuildFromCursor<Address> {

    /**
     格式化地址
     **/
    public static final String FORMATTED_ADDRESS = "data1";

    /**
     * 国家
     */
    public static final String COUNTRY = "data4";

    /**
     * 省份
     */
    public static final String PROVINCE = "data5";

    /**
     * 家乡
     */
    public static final String CITY = "data6";

    /**
     * 地区
     */
    public static final String DISTRICT = "data7";

    /**
     * 纬度
     */
    public static final String LATITUDE = "data8";

    /**
     * 经度
     */
    public static final String LONGITUDE = "data9";

    /**
     * 客户家乡是否发生变化
     */
    public static final String ADDRESS_CHANGED = "data10";


    public static final String CONTENT_ITEM_TYPE = "address";

    public static final String TABLE_SUB_NAME = "data-address";

    /**
     * Address type codes; 0 is the custom type, whose display text comes from the entry's own
     * label as getTypeLabel shows.
     */
    public static final int TYPE_ADDRESS = 1;
    public static final int TYPE_WORK = 2;
    public static final int TYPE_HOME = 3;
    public static final int TYPE_OTHER = 4;


    /**
     * Shared instance; the constructor is private. It is built before CONTENT_URI is assigned,
     * which is harmless because getContentUri reads the field only when called.
     */
    public static AddressColumns INSTANCE = new AddressColumns();
    public static final Uri CONTENT_URI = createUri(TABLE_SUB_NAME);

    /**
     * Picker order for a person: the list position is the UI index and the element is the type, so
     * index 0 is custom, 1 work, 2 home and 3 other.
     */
    public static List<Integer> PERSON_INDEX_LIST = Arrays.asList(
            0,
            TYPE_WORK,
            TYPE_HOME,
            TYPE_OTHER);

    /**
     * Picker order for a company: 0 custom, 1 plain address, 2 other; work and home are absent.
     */
    public static List<Integer> COMPANY_INDEX_LIST = Arrays.asList(
            0,
            TYPE_ADDRESS,
            TYPE_OTHER);

    /**
     * Default choices for a person, in the order work, home, other, custom, each label resolved
     * from resources with no custom text.
     */
    public static List<Address> LABEL_VALUES = new ArrayList<>();

    static {
        LABEL_VALUES.add(new Address(TYPE_WORK, getTypeLabel(BaseApplication.getInstance(), TYPE_WORK, null)));
        LABEL_VALUES.add(new Address(TYPE_HOME, getTypeLabel(BaseApplication.getInstance(), TYPE_HOME, null)));
        LABEL_VALUES.add(new Address(TYPE_OTHER, getTypeLabel(BaseApplication.getInstance(), TYPE_OTHER, null)));
        LABEL_VALUES.add(new Address(0, getTypeLabel(BaseApplication.getInstance(), 0, null)));
    }

    /**
     * Default choices for a company: address, other, custom.
     */
    public static List<Address> COMPANY_LABEL_VALUES;

    static {
        COMPANY_LABEL_VALUES = new ArrayList<>();
        COMPANY_LABEL_VALUES.add(new Address(TYPE_ADDRESS, getTypeLabel(BaseApplication.getInstance(), TYPE_ADDRESS, null)));
        COMPANY_LABEL_VALUES.add(new Address(TYPE_OTHER, getTypeLabel(BaseApplication.getInstance(), TYPE_OTHER, null)));
        COMPANY_LABEL_VALUES.add(new Address(0, getTypeLabel(BaseApplication.getInstance(), 0, null)));
    }

    // Maps system contact address types to this app's address types
    private static SparseIntArray ADDRESS_TYPE_ARRAY = new SparseIntArray();

    static {
        // Keys are system types and values are app types. Each value appears once, so the reverse
        // lookup in buildContactContentValues finds a single key. Any system type not listed here
        // is read as TYPE_OTHER.
        ADDRESS_TYPE_ARRAY.put(ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME, TYPE_HOME);
        ADDRESS_TYPE_ARRAY.put(ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK, TYPE_WORK);

        ADDRESS_TYPE_ARRAY.put(ContactsContract.CommonDataKinds.StructuredPostal.TYPE_CUSTOM, 0);
    }

    private AddressColumns() {
    }

    @Override
    public Uri getContentUri() {
        return CONTENT_URI;
    }

    @Override
    protected String getSubName() {
        return TABLE_SUB_NAME;
    }

    /**
     * Uses List.indexOf, so a type missing from the chosen list gives -1; for example TYPE_HOME
     * gives 2 for a person and -1 for a company.
     */
    public static int getLabelTypeIndex(int type, boolean isPerson) {
        return isPerson ? PERSON_INDEX_LIST.indexOf(type) : COMPANY_INDEX_LIST.indexOf(type);
    }

    /**
     * Position of TYPE_OTHER, the last entry: 3 for a person, 2 for a company.
     */
    public static int getMaxLabelTypeIndex(boolean isPerson) {
        return isPerson ? PERSON_INDEX_LIST.indexOf(TYPE_OTHER) : COMPANY_INDEX_LIST.indexOf(TYPE_OTHER);
    }

    /**
     * Inverse of getLabelTypeIndex; an index outside the list throws IndexOutOfBoundsException.
     */
    public static int getLabelTypeByIndex(int index, boolean isPerson) {
        return isPerson ? PERSON_INDEX_LIST.get(index) : COMPANY_INDEX_LIST.get(index);
    }

    /**
     * Only type 0 with non-empty text returns that text. Every other case, including type 0 with
     * an empty label, goes through getTypeLabelResource, so an unknown type shows the custom
     * string.
     */
    public static final String getTypeLabel(Context context, int type, String label) {
        if (type == 0 && !TextUtils.isEmpty(label)) {
            return label;
        } else {
            return context.getString(getTypeLabelResource(type));
        }
    }

    /**
     * Address-specific columns go in first, then the base class adds type, value and label to the
     * same object. FORMATTED_ADDRESS and the base DATA column are both "data1", so the entry's
     * value is what fills the formatted-address column. The changed flag is stored as 1 or 0.
     */
    @Override
    public ContentValues createContentValues(Address data) {
        final ContentValues cv = new ContentValues();
        cv.put(COUNTRY,data.getCountry());
        cv.put(PROVINCE,data.getProvince());
        cv.put(CITY,data.getCity());
        cv.put(DISTRICT,data.getDistrict());
        cv.put(LATITUDE,data.getLatitude());
        cv.put(LONGITUDE,data.getLongitude());
        cv.put(LONGITUDE,data.getLongitude());
        cv.put(ADDRESS_CHANGED,data.isAddressChanged()?1:0);
        createContentValues(cv, data);
        return cv;
    }

    @Override
    public Address create(Cursor cursor) {
        return create(cursor,null);
    }

    /**
     * Fills the given Address, or a new one when null, so callers can reuse an object. Base fields
     * are read first, then the address columns; getColumnIndexOrThrow fails if the cursor lacks
     * any of them. The changed flag is true only for a stored 1.
     */
    @Override
    public Address create(Cursor cursor, Address data) {
        if (data == null) {
            data = new Address();
        }
        createEntityFromCursor(cursor, data);
        data.setCountry(cursor.getString(cursor.getColumnIndexOrThrow(COUNTRY)));
        data.setProvince(cursor.getString(cursor.getColumnIndexOrThrow(PROVINCE)));
        data.setCity(cursor.getString(cursor.getColumnIndexOrThrow(CITY)));
        data.setDistrict(cursor.getString(cursor.getColumnIndexOrThrow(DISTRICT)));
        data.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow(LATITUDE)));
        data.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow(LONGITUDE)));
        data.setAddressChanged(cursor.getInt(cursor.getColumnIndexOrThrow(ADDRESS_CHANGED))==1);
        return data;
    }

    /**
     * Uses the same layout read from CustomerData's generic fields: data4 country, data5 province,
     * data6 city, data7 district, data8 and data9 converted to coordinates, and data10 compared
     * with 1.
     */
    @Override
    public Address create(CustomerData customerData) {
        Address customerAddress = new Address();
        create(customerAddress,customerData);
        customerAddress.setCountry(customerData.getData4());
        customerAddress.setProvince(customerData.getData5());
        customerAddress.setCity(customerData.getData6());
        customerAddress.setDistrict(customerData.getData7());
        customerAddress.setLatitude(toDouble(customerData.getData8()));
        customerAddress.setLongitude(toDouble(customerData.getData9()));
        customerAddress.setAddressChanged(toInt(customerData.getData10())==1);
        return customerAddress;
    }

    /**
     * Reads a system postal row: DATA1 formatted address, DATA2 type, DATA3 label, DATA10 country,
     * DATA8 region as province and DATA7 city. District, coordinates and the changed flag are not
     * imported.
     */
    @Override
    public Address buildFromContact(Cursor cursor) {
        int type = cursor.getInt(cursor.getColumnIndexOrThrow(ContactsContract.Data.DATA2));
        String address = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Data.DATA1));
        String label = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Data.DATA3));

        // For example, system TYPE_WORK becomes app TYPE_WORK (2), while system TYPE_OTHER, not in
        // the map, becomes app TYPE_OTHER (4).
        Address customerAddress = new Address(ADDRESS_TYPE_ARRAY.indexOfKey(type) >= 0 ? ADDRESS_TYPE_ARRAY.get(type) : TYPE_OTHER, address, label);
        customerAddress.setCountry(cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Data.DATA10)));
        customerAddress.setProvince(cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Data.DATA8)));
        customerAddress.setCity(cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Data.DATA7)));
        return customerAddress;
    }

    /**
     * Builds a system postal row from an Address, the reverse of buildFromContact.
     */
    @Override
    public ContentValues buildContactContentValues(Address address) {
        final ContentValues cv = new ContentValues();
        cv.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);

        int addressType;
        // Finds the system key for the app type. App TYPE_ADDRESS (1) and TYPE_OTHER (4) are not
        // values in the map, so both are written as system TYPE_OTHER and read back as app
        // TYPE_OTHER.
        int is = ADDRESS_TYPE_ARRAY.indexOfValue(address.getType());
        if (is != -1) {
            addressType = ADDRESS_TYPE_ARRAY.keyAt(is);
        } else {
            addressType = ContactsContract.CommonDataKinds.StructuredPostal.TYPE_OTHER;
        }
        cv.put(ContactsContract.Data.DATA2, addressType);
        // The contact's formatted address comes from contactAddressDetail rather than from the
        // stored value.
        cv.put(ContactsContract.Data.DATA1, address.contactAddressDetail());

        // DATA3 is set to null unless the type is custom and has text, so only custom entries
        // carry a label into the contact.
        String type = address.getType() == 0 && !TextUtils.isEmpty(address.getLabel()) ?
                address.getLabel() : null;
        cv.put(ContactsContract.Data.DATA3, type);
        cv.put(ContactsContract.Data.DATA10, address.getCountry());
        cv.put(ContactsContract.Data.DATA8, address.getProvince());
        cv.put(ContactsContract.Data.DATA7, address.getCity());
        return cv;
    }


    /**
     * Any type not listed, including the custom 0, maps to the custom string.
     */
    public static int getTypeLabelResource(int type) {
        switch (type) {
            case TYPE_ADDRESS:
                return R.string.address;
            case TYPE_WORK:
                return R.string.label_type_work;
            case TYPE_HOME:
                return R.string.label_type_home;
            case TYPE_OTHER:
                return R.string.other;
            default:
                return R.string.custom;
        }
    }

    /**
     * Returns the same text as CONTENT_ITEM_TYPE.
     */
    @Override
    public String getMimeType() {
        return "address";
    }


}
