/*
 * Maps phone numbers for the data-phone table, holds the local phone types with their display
 * labels, and converts entries to and from the Android contacts provider. Local type codes run
 * from TYPE_PHONE (1) to TYPE_OTHER (6), and 0 means a custom type whose text lives in the entry's
 * label. buildFromContact and buildContactContentValues convert through PHONE_TYPE_ARRAY. The
 * index helpers translate between type codes and positions in the person or company lists.
 */
package com.welsara.modules.customer.data.columns.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.common.util.TextUtil;
import com.welsara.modules.customer.data.entity.IBuildFromCursor;
import com.welsara.modules.customer.data.entity.data.LabelValue;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PhoneColumns extends SimpleLabelValueColumns implements IBuildFromCursor<LabelValue> {

    public static PhoneColumns INSTANCE = new PhoneColumns();

    public static final String CONTENT_ITEM_TYPE = "phone";

    public static final String TABLE_SUB_NAME = "data-phone";

    public static final Uri CONTENT_URI = createUri(TABLE_SUB_NAME);

    public static final String NUMBER = "data1";

    public static final int TYPE_PHONE = 1;

    public static final int TYPE_MOBILE = 2;

    public static final int TYPE_WORK = 3;

    public static final int TYPE_HOME = 4;

    public static final int TYPE_FAX = 5;

    public static final int TYPE_OTHER = 6;

    /**
     * Positions here are what getLabelTypeIndex returns and getLabelTypeByIndex accepts for a
     * person, with custom (0) first. TYPE_PHONE is absent, so it gives -1 for a person.
     */
    public static List<Integer> PERSON_INDEX_LIST = Arrays.asList(0, TYPE_MOBILE, TYPE_WORK, TYPE_HOME, TYPE_FAX, TYPE_OTHER);

    /**
     * Company counterpart. TYPE_WORK and TYPE_HOME are absent, so getLabelTypeIndex(TYPE_WORK,
     * false) is -1, while TYPE_FAX sits at index 3.
     */
    public static List<Integer> COMPANY_INDEX_LIST = Arrays.asList(0, TYPE_PHONE, TYPE_MOBILE, TYPE_FAX, TYPE_OTHER);

    /**
     * Labels are resolved once at class load from BaseApplication.getInstance(). Custom (0) comes
     * last here, unlike in PERSON_INDEX_LIST, so a position in this list is not a
     * getLabelTypeIndex value.
     */
    public static List<LabelValue> LABEL_VALUES = new ArrayList<>();

    static {
        LABEL_VALUES.add(new LabelValue(TYPE_MOBILE, getTypeLabel(BaseApplication.getInstance(), TYPE_MOBILE, null)));
        LABEL_VALUES.add(new LabelValue(TYPE_WORK, getTypeLabel(BaseApplication.getInstance(), TYPE_WORK, null)));
        LABEL_VALUES.add(new LabelValue(TYPE_HOME, getTypeLabel(BaseApplication.getInstance(), TYPE_HOME, null)));
        LABEL_VALUES.add(new LabelValue(TYPE_FAX, getTypeLabel(BaseApplication.getInstance(), TYPE_FAX, null)));
        LABEL_VALUES.add(new LabelValue(TYPE_OTHER, getTypeLabel(BaseApplication.getInstance(), TYPE_OTHER, null)));
        LABEL_VALUES.add(new LabelValue(0, getTypeLabel(BaseApplication.getInstance(), 0, null)));
    }

    /**
     * Keys are contacts-provider Phone types and values are local codes. The mapping is
     * many-to-one: WORK and WORK_MOBILE both give TYPE_WORK, and both fax kinds give TYPE_FAX.
     * TYPE_PHONE and TYPE_OTHER appear as no value.
     */
    private static SparseIntArray PHONE_TYPE_ARRAY = new SparseIntArray();

    static {
        PHONE_TYPE_ARRAY.put(CommonDataKinds.Phone.TYPE_MOBILE, TYPE_MOBILE);
        PHONE_TYPE_ARRAY.put(CommonDataKinds.Phone.TYPE_WORK, TYPE_WORK);
        PHONE_TYPE_ARRAY.put(CommonDataKinds.Phone.TYPE_WORK_MOBILE, TYPE_WORK);
        PHONE_TYPE_ARRAY.put(CommonDataKinds.Phone.TYPE_HOME, TYPE_HOME);
        PHONE_TYPE_ARRAY.put(CommonDataKinds.Phone.TYPE_FAX_HOME, TYPE_FAX);
        PHONE_TYPE_ARRAY.put(CommonDataKinds.Phone.TYPE_FAX_WORK, TYPE_FAX);
        PHONE_TYPE_ARRAY.put(CommonDataKinds.Phone.TYPE_CUSTOM, 0);
    }

    public static List<LabelValue> COMPANY_LABEL_VALUES = new ArrayList<>();

    static {
        COMPANY_LABEL_VALUES.add(new LabelValue(TYPE_PHONE, getTypeLabel(BaseApplication.getInstance(), TYPE_PHONE, null)));
        COMPANY_LABEL_VALUES.add(new LabelValue(TYPE_MOBILE, getTypeLabel(BaseApplication.getInstance(), TYPE_MOBILE, null)));
        COMPANY_LABEL_VALUES.add(new LabelValue(TYPE_FAX, getTypeLabel(BaseApplication.getInstance(), TYPE_FAX, null)));
        COMPANY_LABEL_VALUES.add(new LabelValue(TYPE_OTHER, getTypeLabel(BaseApplication.getInstance(), TYPE_OTHER, null)));
        COMPANY_LABEL_VALUES.add(new LabelValue(0, getTypeLabel(BaseApplication.getInstance(), 0, null)));
    }

    private PhoneColumns() {
    }

    public Uri getContentUri() {
        return CONTENT_URI;
    }

    public static int getLabelTypeIndex(int type, boolean isPersonInfo) {
        List<Integer> integerList = isPersonInfo ? PERSON_INDEX_LIST : COMPANY_INDEX_LIST;
        return integerList.indexOf(type);
    }

    /**
     * With the lists above this is 5 for a person and 4 for a company.
     */
    public static int getMaxLabelTypeIndex(boolean isPersonInfo) {
        List<Integer> integerList = isPersonInfo ? PERSON_INDEX_LIST : COMPANY_INDEX_LIST;
        return integerList.indexOf(TYPE_OTHER);
    }

    public static int getLabelTypeByIndex(int index, boolean isPersonInfo) {
        List<Integer> integerList = isPersonInfo ? PERSON_INDEX_LIST : COMPANY_INDEX_LIST;
        // Throws IndexOutOfBoundsException outside the list. For example, index 1 gives
        // TYPE_MOBILE for a person and TYPE_PHONE for a company.
        return integerList.get(index);
    }

    public static final String getTypeLabel(Context context, int type, String label) {
        // Only type 0 with a non-empty label shows its own text. Type 0 without a label, and any
        // unknown code, fall to R.string.custom through getTypeLabelResource.
        if (type == 0 && !TextUtils.isEmpty(label)) {
            return label;
        }
        return context.getString(getTypeLabelResource(type));
    }

    @Override
    public LabelValue buildFromContact(Cursor cursor) {
        int type = cursor.getInt(cursor.getColumnIndexOrThrow(CommonDataKinds.Phone.TYPE));
        String value = cursor.getString(cursor.getColumnIndexOrThrow(CommonDataKinds.Phone.NUMBER));
        String label = cursor.getString(cursor.getColumnIndexOrThrow(CommonDataKinds.Phone.LABEL));
        if (!TextUtil.isEmpty(value)) {
            value = TextUtil.replaceBlank(value);
        }
        // The indexOfKey test is needed because SparseIntArray.get returns 0 for a missing key,
        // which would mark the number as custom. Unmapped provider types, such as
        // Phone.TYPE_OTHER, become TYPE_OTHER instead.
        LabelValue labelValue = new LabelValue(PHONE_TYPE_ARRAY.indexOfKey(type) >= 0 ? PHONE_TYPE_ARRAY.get(type) : PhoneColumns.TYPE_OTHER, value, label);
        labelValue.setMimeType(getMimeType());
        return labelValue;
    }

    @Override
    public ContentValues buildContactContentValues(LabelValue labelValue) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(ContactsContract.Data.MIMETYPE, CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        // The reverse lookup by value yields only one key per local type, so WORK and WORK_MOBILE,
        // and the two fax kinds, cannot all be written back unchanged. TYPE_PHONE and TYPE_OTHER
        // find nothing (-1) and are written as Phone.TYPE_OTHER.
        int index = PHONE_TYPE_ARRAY.indexOfValue(labelValue.getType());
        contentValues.put(CommonDataKinds.Phone.TYPE, index != -1 ? PHONE_TYPE_ARRAY.keyAt(index) : CommonDataKinds.Phone.TYPE_OTHER);
        contentValues.put(CommonDataKinds.Phone.NUMBER, labelValue.getValue());
        // The provider label is sent only for a custom entry with text; every other case stores
        // null, so the type alone names the number.
        contentValues.put(CommonDataKinds.Phone.LABEL, labelValue.getType() == 0 && !TextUtils.isEmpty(labelValue.getLabel()) ? labelValue.getLabel() : null);
        return contentValues;
    }

    public static int getTypeLabelResource(int type) {
        switch (type) {
            case TYPE_PHONE:
                return R.string.phone;
            case TYPE_MOBILE:
                return R.string.phone_type_mobile;
            case TYPE_WORK:
                return R.string.label_type_work;
            case TYPE_HOME:
                return R.string.label_type_home;
            case TYPE_FAX:
                return R.string.phone_type_fax;
            case TYPE_OTHER:
                return R.string.other;
            default:
                return R.string.custom;
        }
    }

    @Override
    public String getMimeType() {
        return CONTENT_ITEM_TYPE;
    }

    @Override
    protected String getSubName() {
        return TABLE_SUB_NAME;
    }
}
