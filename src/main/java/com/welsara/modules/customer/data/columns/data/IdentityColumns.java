/*
 * Describes the identity-document data kind, with two fixed types and a custom type 0. It supplies
 * the content URI, the MIME tag and the table sub-name to the inherited column logic. It also
 * keeps a ready-made list of selectable type labels, resolved from string resources when the class
 * loads.
 */
package com.welsara.modules.customer.data.columns.data;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.modules.customer.data.entity.data.LabelValue;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;
import java.util.List;

public class IdentityColumns extends SimpleLabelValueColumns {

    private IdentityColumns() {
    }

    /**
     * Shared instance used by callers. The private constructor means no other instances are made
     * from outside.
     */
    public static IdentityColumns INSTANCE = new IdentityColumns();
    public static final String TABLE_SUB_NAME = "data-identity";
    public static final String CONTENT_ITEM_TYPE = "identity";
    public static final Uri CONTENT_URI = createUri(TABLE_SUB_NAME);
    @Override
    public Uri getContentUri() {
        return CONTENT_URI;
    }

    /**
     * Stored type codes. A value of 0 means a user-defined type whose text comes from the label
     * instead of a resource.
     */
    public static final int TYPE_IDENTITY = 1;
    public static final int TYPE_OTHER = 2;

    @Override
    protected String getSubName() {
        return TABLE_SUB_NAME;
    }

    @Override
    public String getMimeType() {
        return CONTENT_ITEM_TYPE;
    }
    /**
     * Filled in the static block at class load time using the application context, so the
     * application must exist before this class is first touched. The entries are in the order
     * identity, other, custom.
     */
    public static List<LabelValue> LABEL_VALUES = new ArrayList<>();
    static {
        LABEL_VALUES.add(new LabelValue(TYPE_IDENTITY, IdentityColumns.getTypeLabel(BaseApplication.getInstance(), TYPE_IDENTITY, null)));
        LABEL_VALUES.add(new LabelValue(TYPE_OTHER, IdentityColumns.getTypeLabel(BaseApplication.getInstance(), TYPE_OTHER, null)));
        // type 0 is the custom type
        LABEL_VALUES.add(new LabelValue(0, IdentityColumns.getTypeLabel(BaseApplication.getInstance(), 0, null)));
    }

    /**
     * Returns the caller's own label only for type 0 with a non-empty label. For example, (0,
     * "Passport") gives "Passport", while (0, null) and (1, "x") both fall back to the resource
     * text.
     */
    public static final String getTypeLabel(Context context, int type, String label) {
        if (type == 0 && !TextUtils.isEmpty(label)) {
            return label;
        } else {
            return context.getString(getTypeLabelResource(type));
        }
    }

    /**
     * Both 0 and any unknown code fall to the default and map to the custom string.
     */
    public static int getTypeLabelResource(int type) {
        switch (type) {
            case TYPE_IDENTITY:
                return R.string.identity_card;
            case TYPE_OTHER:
                return R.string.other;
            default:
                return R.string.custom;
        }
    }
}
