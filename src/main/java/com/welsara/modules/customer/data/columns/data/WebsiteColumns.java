/*
 * Column mapper for website entries, stored as LabelValue rows in data-website, with type codes 1
 * for a website, 2 for other and 0 for a custom type with its own label. LABEL_VALUES holds the
 * three choices, custom last. Their labels are resolved once from BaseApplication.getInstance()
 * when the class loads.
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

public class WebsiteColumns extends SimpleLabelValueColumns {

    public static WebsiteColumns INSTANCE = new WebsiteColumns();

    public static final String CONTENT_ITEM_TYPE = "website";

    public static final String TABLE_SUB_NAME = "data-website";

    public static final Uri CONTENT_URI = createUri(TABLE_SUB_NAME);

    public static final int TYPE_WEBSITE = 1;

    public static final int TYPE_OTHER = 2;

    public static List<LabelValue> LABEL_VALUES = new ArrayList<>();

    static {
        LABEL_VALUES.add(new LabelValue(TYPE_WEBSITE, getTypeLabel(BaseApplication.getInstance(), TYPE_WEBSITE, null)));
        LABEL_VALUES.add(new LabelValue(TYPE_OTHER, getTypeLabel(BaseApplication.getInstance(), TYPE_OTHER, null)));
        LABEL_VALUES.add(new LabelValue(0, getTypeLabel(BaseApplication.getInstance(), 0, null)));
    }

    private WebsiteColumns() {
    }

    public Uri getContentUri() {
        return CONTENT_URI;
    }

    /**
     * Only type 0 with a non-empty label shows that label. Everything else, including type 0
     * without one, uses the resource from getTypeLabelResource.
     */
    public static final String getTypeLabel(Context context, int type, String label) {
        if (type == 0 && !TextUtils.isEmpty(label)) {
            return label;
        }
        return context.getString(getTypeLabelResource(type));
    }

    public static int getTypeLabelResource(int type) {
        // Any code other than 1 or 2, including 0, maps to R.string.custom.
        switch (type) {
            case TYPE_WEBSITE:
                return R.string.website;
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
