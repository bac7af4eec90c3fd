/*
 * Shows each event entry as a labelled row in the reminder layout. The label comes from
 * EventColumns, and the value text has a leading "0000-" removed.
 */
package com.welsara.modules.customer.ui.content.board.display;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.welsara.modules.customer.data.columns.data.EventColumns;
import com.welsara.modules.customer.data.entity.data.LabelValue;
import com.welsara.modules.customer.ui.content.board.CustomerItemDetailDisplay;
import com.cyrofen.baoyi.R;

public class EventDisplay extends BaseDataDisplay<LabelValue> implements CustomerItemDetailDisplay.LabelDisplay {

    @Override
    protected View inflateView(Context context, ViewGroup itemContainer) {
        return View.inflate(context, R.layout.customer_content_item_with_remind, itemContainer);
    }

    @Override
    public String getLabel(Context context) {
        return EventColumns.getTypeLabel(context, getData().getType(), getData().getLabel());
    }

    @Override
    protected CharSequence getText() {
        String value = getData().getValue();
        // Null or empty values are returned as they are.
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        // Only values that start with "0000-" change, and then every occurrence is removed. For
        // example, "0000-ab" becomes "ab", while "ab-0000-" is left unchanged.
        if (value.startsWith("0000-")) {
            value = value.replaceAll("0000-", "");
        }
        return value;
    }
}
