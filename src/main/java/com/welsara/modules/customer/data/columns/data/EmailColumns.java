/*
 * Converts customer email entries between the app's data rows and Android contact email rows; the
 * app-side columns are handled by SimpleLabelValueColumns. Email type codes index separate person
 * and company picker lists. EMAIL_TYPE_ARRAY translates them to and from system email types. The
 * static label lists resolve display strings through the application instance when the class
 * loads, so that instance must already exist.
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
import com.welsara.modules.customer.data.entity.IBuildFromCursor;
import com.welsara.modules.customer.data.entity.data.LabelValue;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EmailColumns extends SimpleLabelValueColumns implements IBuildFromCursor<LabelValue> {

    /**
     * 电子邮箱地址
     */
    public static final String ADDRESS = "data1";

    public static final String CONTENT_ITEM_TYPE = "email";

    public static final String TABLE_SUB_NAME = "data-email";

    /**
     * Email type codes; 0 is custom. TYPE_EMAIL appears only in the company list and TYPE_PERSON
     * only in the person list.
     */
    public static final int TYPE_EMAIL = 1;

    public static final int TYPE_PERSON = 2;

    public static final int TYPE_WORK = 3;

    public static final int TYPE_OTHER = 4;

    /**
     * Shared instance; the constructor is private.
     */
    public static final EmailColumns INSTANCE = new EmailColumns();
    public static final Uri CONTENT_URI = createUri(TABLE_SUB_NAME);

    /**
     * Person picker order: index 0 custom, 1 personal, 2 work, 3 other.
     */
    public static List<Integer> PERSON_INDEX_LIST = Arrays.asList(
            0,
            TYPE_PERSON,
            TYPE_WORK,
            TYPE_OTHER);

    /**
     * Company picker order: index 0 custom, 1 email, 2 other.
     */
    public static List<Integer> COMPANY_INDEX_LIST = Arrays.asList(
            0,
            TYPE_EMAIL,
            TYPE_OTHER);

    // Maps system contact email types to this app's email types
    private static SparseIntArray EMAIL_TYPE_ARRAY = new SparseIntArray();

    static {
        // System TYPE_HOME is read as app TYPE_PERSON. Any system type not listed, such as
        // TYPE_MOBILE or TYPE_OTHER, is read as TYPE_OTHER.
        EMAIL_TYPE_ARRAY.put(ContactsContract.CommonDataKinds.Email.TYPE_HOME, TYPE_PERSON);
        EMAIL_TYPE_ARRAY.put(ContactsContract.CommonDataKinds.Email.TYPE_WORK, TYPE_WORK);
        EMAIL_TYPE_ARRAY.put(ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM, 0);
    }

    /**
     * Default choices for a person, in the order personal, work, other, custom.
     */
    public static List<LabelValue> LABEL_VALUES = new ArrayList<>();

    static {
        LABEL_VALUES.add(new LabelValue(TYPE_PERSON, getTypeLabel(BaseApplication.getInstance(), TYPE_PERSON, null)));
        LABEL_VALUES.add(new LabelValue(TYPE_WORK, getTypeLabel(BaseApplication.getInstance(), TYPE_WORK, null)));
        LABEL_VALUES.add(new LabelValue(TYPE_OTHER, getTypeLabel(BaseApplication.getInstance(), TYPE_OTHER, null)));
        LABEL_VALUES.add(new LabelValue(0, getTypeLabel(BaseApplication.getInstance(), 0, null)));
    }

    /**
     * Default choices for a company: email, other, custom.
     */
    public static List<LabelValue> COMPANY_LABEL_VALUES;

    static {
        COMPANY_LABEL_VALUES = new ArrayList<>();
        COMPANY_LABEL_VALUES.add(new LabelValue(TYPE_EMAIL, getTypeLabel(BaseApplication.getInstance(), TYPE_EMAIL, null)));
        COMPANY_LABEL_VALUES.add(new LabelValue(TYPE_OTHER, getTypeLabel(BaseApplication.getInstance(), TYPE_OTHER, null)));
        COMPANY_LABEL_VALUES.add(new LabelValue(0, getTypeLabel(BaseApplication.getInstance(), 0, null)));
    }

    private EmailColumns() {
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
     * Gives -1 when the type is not in the chosen list; TYPE_EMAIL is -1 for a person and 1 for a
     * company.
     */
    public static int getLabelTypeIndex(int type, boolean isPerson){
        return isPerson ? PERSON_INDEX_LIST.indexOf(type) : COMPANY_INDEX_LIST.indexOf(type);
    }

    /**
     * Position of TYPE_OTHER: 3 for a person, 2 for a company.
     */
    public static int getMaxLabelTypeIndex(boolean isPerson){
        return isPerson ? PERSON_INDEX_LIST.indexOf(TYPE_OTHER) : COMPANY_INDEX_LIST.indexOf(TYPE_OTHER);
    }

    /**
     * Inverse of getLabelTypeIndex; an index outside the list throws IndexOutOfBoundsException.
     */
    public static int getLabelTypeByIndex(int index, boolean isPerson){
        return isPerson ? PERSON_INDEX_LIST.get(index) : COMPANY_INDEX_LIST.get(index);
    }

    /**
     * Only type 0 with non-empty text returns that text. Any other case shows the resource string
     * from getTypeLabelResource.
     */
    public static final String getTypeLabel(Context context, int type, String label) {
        if (type == 0 && !TextUtils.isEmpty(label)) {
            return label;
        } else {
            return context.getString(getTypeLabelResource(type));
        }
    }

    /**
     * Reads DATA1 as the address, DATA2 as type and DATA3 as label. The mime type is set on the
     * result so the plain LabelValue records which kind it holds.
     */
    @Override
    public LabelValue buildFromContact(Cursor cursor) {

        int type = cursor.getInt(cursor.getColumnIndexOrThrow(ContactsContract.Data.DATA2));
        String address = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Data.DATA1));
        String label = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Data.DATA3));

        LabelValue email = new LabelValue(EMAIL_TYPE_ARRAY.indexOfKey(type) >= 0 ? EMAIL_TYPE_ARRAY.get(type) : TYPE_OTHER, address, label);
        email.setMimeType(getMimeType());
        return email;
    }

    /**
     * Builds a system email row, the reverse of buildFromContact.
     */
    @Override
    public ContentValues buildContactContentValues(LabelValue labelValue) {
        final ContentValues cv = new ContentValues();
        cv.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);

        int addressType;
        // App TYPE_EMAIL (1) and TYPE_OTHER (4) are not values in the map, so both are written as
        // system TYPE_OTHER and come back as app TYPE_OTHER on the next import.
        int is = EMAIL_TYPE_ARRAY.indexOfValue(labelValue.getType());
        if (is != -1) {
            addressType = EMAIL_TYPE_ARRAY.keyAt(is);
        } else {
            addressType = ContactsContract.CommonDataKinds.Email.TYPE_OTHER;
        }
        cv.put(ContactsContract.Data.DATA2, addressType);
        cv.put(ContactsContract.Data.DATA1, labelValue.getValue());
        // DATA3 is null unless the type is custom and has text.
        String type = labelValue.getType() == 0 && !TextUtils.isEmpty(labelValue.getLabel()) ?
                labelValue.getLabel() : null;
        cv.put(ContactsContract.Data.DATA3, type);
        return cv;
    }

    /**
     * Any type not listed, including the custom 0, maps to the custom string.
     */
    public static final int getTypeLabelResource(int type) {
        switch (type) {
            case TYPE_EMAIL:
                return R.string.email;
            case TYPE_PERSON:
                return R.string.label_type_person;
            case TYPE_WORK:
                return R.string.label_type_work;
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
        return "email";
    }
}
