/*
 * Shows the customer's name once under a fixed label string, and only when the name is non-empty.
 * The name is read from the Customer in the content data, not from a list entry.
 */
package com.welsara.modules.customer.ui.content.board.display;

import android.content.Context;
import android.text.TextUtils;

import com.welsara.modules.customer.ui.content.board.CustomerItemDetailDisplay;

public class CustomerNameDisplay extends CustomerItemDetailDisplay implements CustomerItemDetailDisplay.LabelDisplay {

    @Override
    public boolean hasValue() {
        return super.hasValue() && ! TextUtils.isEmpty(getCustomer().getName());
    }

    @Override
    protected CharSequence getText() {
        return getCustomer().getName();
    }

    @Override
    public String getLabel(Context context) {
        return "单位名称";
    }
}
