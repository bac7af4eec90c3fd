/*
 * Converts customer dates such as birthdays and anniversaries between the app's data rows,
 * CustomerData objects and Android contact event rows. The date is kept as the label value in
 * data1, with type, label and a remark in data6. Contact rows carry the date in DATA1. A single
 * label list serves all customers. EVENT_TYPE_ARRAY translates type codes, and the lunar birthday
 * has no system counterpart.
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
import com.welsara.modules.customer.data.entity.data.EventEntity;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;
import java.util.List;

public class EventColumns extends BaseLabelValueColumns<EventEntity> implements IBuildFromCursor<EventEntity> {

    /**
     * Event type codes; 0 is custom.
     */
    public static final int TYPE_BIRTHDAY = 1;

    public static final int TYPE_LUNAR_CALENDAR_BIRTHDAY = 2;

    public static final int TYPE_ANNIVERSARY = 3;

    public static final int TYPE_OTHER = 4;

    /**
     * The remark exists only in the app's rows; it is neither imported from nor exported to
     * contacts.
     */
    public static final String REMARK = "data6";

    public static final String CONTENT_ITEM_TYPE = "event";

    public static final String TABLE_SUB_NAME = "data-event";

    /**
     * Shared instance; the constructor is private.
     */
    public static EventColumns INSTANCE = new EventColumns();
    public static final Uri CONTENT_URI = createUri(TABLE_SUB_NAME);

    /**
     * Default choices in the order birthday, lunar birthday, anniversary, other, custom.
     */
    public static List<EventEntity> LABEL_VALUES = new ArrayList<>();

    static {
        LABEL_VALUES.add(new EventEntity(TYPE_BIRTHDAY, getTypeLabel(BaseApplication.getInstance(), TYPE_BIRTHDAY, null)));
        LABEL_VALUES.add(new EventEntity(TYPE_LUNAR_CALENDAR_BIRTHDAY, getTypeLabel(BaseApplication.getInstance(), TYPE_LUNAR_CALENDAR_BIRTHDAY, null)));
        LABEL_VALUES.add(new EventEntity(TYPE_ANNIVERSARY, getTypeLabel(BaseApplication.getInstance(), TYPE_ANNIVERSARY, null)));
        LABEL_VALUES.add(new EventEntity(TYPE_OTHER, getTypeLabel(BaseApplication.getInstance(), TYPE_OTHER, null)));
        LABEL_VALUES.add(new EventEntity(0, getTypeLabel(BaseApplication.getInstance(), 0, null)));
    }

    // Maps system contact event types to this app's event types
    private static SparseIntArray EVENT_TYPE_ARRAY = new SparseIntArray();

    static {
        // System anniversary and birthday map straight across. Any other system type is read as
        // TYPE_OTHER.
        EVENT_TYPE_ARRAY.put(ContactsContract.CommonDataKinds.Event.TYPE_ANNIVERSARY, TYPE_ANNIVERSARY);
        EVENT_TYPE_ARRAY.put(ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY, TYPE_BIRTHDAY);
        EVENT_TYPE_ARRAY.put(ContactsContract.CommonDataKinds.Event.TYPE_CUSTOM, 0);
    }

    private EventColumns() {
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
     * A null type returns 0. getTypeLabel passes a primitive int, so that branch is never reached
     * from there. Unlisted types, including the custom 0, map to the custom string.
     */
    public static int getTypeResource(Integer type) {
        if (type == null) {
            return 0;
        }
        switch (type) {
            case TYPE_BIRTHDAY:
                return R.string.birthday;
            case TYPE_LUNAR_CALENDAR_BIRTHDAY:
                return R.string.lunar_calendar_birthday;
            case TYPE_ANNIVERSARY:
                return R.string.anniversary;
            case TYPE_OTHER:
                return R.string.other;
            default:
                return R.string.custom;
        }
    }

    /**
     * Only type 0 with non-empty text returns that text; every other case uses getTypeResource.
     */
    public static final String getTypeLabel(Context context, int type, String label) {
        if (type == 0 && !TextUtils.isEmpty(label)) {
            return label;
        } else {
            return context.getString(getTypeResource(type));
        }
    }

    /**
     * The remark goes in first, then the base class adds type, date value and label.
     */
    @Override
    public ContentValues createContentValues(EventEntity data) {
        final ContentValues cv = new ContentValues();
        cv.put(REMARK, data.getRemark());
        createContentValues(cv, data);
        return cv;
    }

    @Override
    public EventEntity create(Cursor cursor) {
        return create(cursor, null);
    }

    /**
     * Fills the given EventEntity, or a new one when null. Base fields are read before the remark.
     */
    @Override
    public EventEntity create(Cursor cursor, EventEntity data) {
        if (data == null) {
            data = new EventEntity();
        }
        createEntityFromCursor(cursor, data);
        data.setRemark(cursor.getString(cursor.getColumnIndexOrThrow(REMARK)));
        return data;
    }

    /**
     * CustomerData's data6 becomes the remark after the base fields are copied.
     */
    @Override
    public EventEntity create(CustomerData customerData) {
        EventEntity data = new EventEntity();
        create(data, customerData);
        data.setRemark(customerData.getData6());
        return data;
    }

    /**
     * Reads the system date from DATA1 as the value, DATA2 as type and DATA3 as label. The remark
     * is not imported.
     */
    @Override
    public EventEntity buildFromContact(Cursor cursor) {
        int type = cursor.getInt(cursor.getColumnIndexOrThrow(ContactsContract.Data.DATA2));
        String date = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Data.DATA1));
        String label = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Data.DATA3));

        // Type and label go to the constructor; the date is set afterwards as the value.
        EventEntity event = new EventEntity(EVENT_TYPE_ARRAY.indexOfKey(type) >= 0 ? EVENT_TYPE_ARRAY.get(type) : TYPE_OTHER, label);
        event.setValue(date);
        return event;
    }

    /**
     * Builds a system event row, the reverse of buildFromContact.
     */
    @Override
    public ContentValues buildContactContentValues(EventEntity eventEntity) {
        final ContentValues cv = new ContentValues();
        cv.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE);

        int eventType;
        // App TYPE_LUNAR_CALENDAR_BIRTHDAY (2) and TYPE_OTHER (4) are not values in the map, so
        // both are written as system TYPE_OTHER. A lunar birthday therefore comes back as app type
        // 4.
        int is = EVENT_TYPE_ARRAY.indexOfValue(eventEntity.getType());
        if (is != -1) {
            eventType = EVENT_TYPE_ARRAY.keyAt(is);
        } else {
            eventType = ContactsContract.CommonDataKinds.Event.TYPE_OTHER;
        }
        cv.put(ContactsContract.Data.DATA2, eventType);
        cv.put(ContactsContract.Data.DATA1, eventEntity.getValue());
        // DATA3 is null unless the type is custom and has text.
        String type = eventEntity.getType() == 0 && !TextUtils.isEmpty(eventEntity.getLabel()) ?
                eventEntity.getLabel() : null;
        cv.put(ContactsContract.Data.DATA3, type);
        return cv;
    }

    /**
     * Returns the same text as CONTENT_ITEM_TYPE.
     */
    @Override
    public String getMimeType() {
        return "event";
    }
}
