/*
 * Describes instant-messaging accounts and converts them to and from rows of the platform contacts
 * store. Local protocol codes 1 to 4 plus custom 0 are mapped to contact protocol numbers through
 * one small two-way table. Reading uses that table forwards and writing uses it in reverse. Labels
 * are resolved through string resources, and a text label is kept only for the custom type.
 */
package com.welsara.modules.customer.data.columns.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.modules.customer.data.entity.IBuildFromCursor;
import com.welsara.modules.customer.data.entity.data.LabelValue;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Im数据类型，数据库实现
 */
public class ImColumns extends SimpleLabelValueColumns implements IBuildFromCursor<LabelValue> {

    private ImColumns() {
    }

    /**
     * Single shared instance. The constructor is private, so this is the only instance created
     * outside the class.
     */
    public static ImColumns INSTANCE = new ImColumns();
    public static final String TABLE_SUB_NAME = "data-im";
    public static final String CONTENT_ITEM_TYPE = "im";
    public static final Uri CONTENT_URI = createUri(TABLE_SUB_NAME);

    @Override
    public Uri getContentUri() {
        return CONTENT_URI;
    }

    /**
     * Local protocol codes. Type 0 means custom, and its display text comes from the stored label.
     */
    public static final int PROTOCOL_QQ = 1;
    public static final int PROTOCOL_WECHAT = 2;
    public static final int PROTOCOL_WEIBO = 3;
    public static final int PROTOCOL_OTHER = 4;

    @Override
    protected String getSubName() {
        return TABLE_SUB_NAME;
    }

    @Override
    public String getMimeType() {
        return CONTENT_ITEM_TYPE;
    }

    /**
     * A user label wins only when the type is 0 and the label is non-empty. Otherwise the
     * protocol's resource string is used. For example, (3, "abc") gives the Weibo string.
     */
    public static final String getTypeLabel(Context context, int type, String label) {
        if (type == 0 && !TextUtils.isEmpty(label)) {
            return label;
        } else {
            return context.getString(getProtocolLabelResource(type));
        }
    }

    /**
     * Built once at class load with the application context. The order is QQ, WeChat, Weibo,
     * Other, custom.
     */
    public static List<LabelValue> LABEL_VALUES = new ArrayList<>();

    static {
        LABEL_VALUES.add(new LabelValue(PROTOCOL_QQ, ImColumns.getTypeLabel(BaseApplication.getInstance(), PROTOCOL_QQ, null)));
        LABEL_VALUES.add(new LabelValue(PROTOCOL_WECHAT, ImColumns.getTypeLabel(BaseApplication.getInstance(), PROTOCOL_WECHAT, null)));
        LABEL_VALUES.add(new LabelValue(PROTOCOL_WEIBO, ImColumns.getTypeLabel(BaseApplication.getInstance(), PROTOCOL_WEIBO, null)));
        LABEL_VALUES.add(new LabelValue(PROTOCOL_OTHER, ImColumns.getTypeLabel(BaseApplication.getInstance(), PROTOCOL_OTHER, null)));
        LABEL_VALUES.add(new LabelValue(0, ImColumns.getTypeLabel(BaseApplication.getInstance(), 0, null)));
    }

    // maps contact protocol values to the local types
    private static SparseIntArray IM_TYPE_ARRAY = new SparseIntArray();

    static {
        // The contacts protocol 4 maps to QQ and -1 maps to custom 0. No other contacts protocol
        // has an entry.
        IM_TYPE_ARRAY.put(4, PROTOCOL_QQ);
        IM_TYPE_ARRAY.put(-1, 0);
    }

    /**
     * Reads the protocol from data5, the account from data1 and the label from data3.
     * getColumnIndexOrThrow throws if a column is absent. A protocol without an entry becomes
     * PROTOCOL_OTHER, so a contact protocol of 5 is read as local type 4, not as custom.
     */
    @Override
    public LabelValue buildFromContact(Cursor cursor) {
        int protocol = cursor.getInt(cursor.getColumnIndexOrThrow("data5"));
        String value = cursor.getString(cursor.getColumnIndexOrThrow("data1"));
        String label = cursor.getString(cursor.getColumnIndexOrThrow("data3"));
        LabelValue orginValue = new LabelValue(IM_TYPE_ARRAY.indexOfKey(protocol) >= 0 ? IM_TYPE_ARRAY.get(protocol) : PROTOCOL_OTHER, value, label);
        orginValue.setMimeType(getMimeType());
        return orginValue;
    }

    @Override
    public ContentValues buildContactContentValues(LabelValue value) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("mimetype", "vnd.android.cursor.item/im");
        // This is a reverse lookup by value. PROTOCOL_QQ gives 4 and 0 gives -1. WeChat, Weibo and
        // Other find nothing, so indexOfValue returns -1 and the custom protocol -1 is written.
        int index = IM_TYPE_ARRAY.indexOfValue(value.getType());
        contentValues.put("data5", index != -1 ? IM_TYPE_ARRAY.keyAt(index) : -1);
        contentValues.put("data1", value.getValue());
        // A text label is written only for custom type 0 with non-empty text. Every other case
        // stores null in data3.
        contentValues.put("data3", value.getType() == 0 && !TextUtils.isEmpty(value.getLabel()) ? value.getLabel() : null);
        return contentValues;
    }

    /**
     * Type 0 and any code outside 1 to 4 resolve to the custom string.
     */
    public static final int getProtocolLabelResource(int type) {
        switch (type) {
            case PROTOCOL_QQ:
                return R.string.im_type_qq;
            case PROTOCOL_WECHAT:
                return R.string.im_type_wechat;
            case PROTOCOL_WEIBO:
                return R.string.im_type_weibo;
            case PROTOCOL_OTHER:
                return R.string.other;
            default:
                return R.string.custom;
        }
    }
}
