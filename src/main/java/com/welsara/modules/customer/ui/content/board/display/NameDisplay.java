/*
 * Shows the customer's name once as a row labelled from R.string.name, and only when the name is
 * non-empty. It reads the Customer from the content data rather than a list entry.
 */
package com.welsara.modules.customer.ui.content.board.display;

import android.content.Context;
import android.text.TextUtils;

import com.welsara.modules.customer.ui.content.board.CustomerItemDetailDisplay;
import com.cyrofen.baoyi.R;

public class NameDisplay extends CustomerItemDetailDisplay implements CustomerItemDetailDisplay.LabelDisplay{

    @Override
    public boolean hasValue() {
        return super.hasValue() && ! TextUtils.isEmpty(getCustomer().getName());
    }

    @Override
    public String getLabel(Context context) {
        return context.getString(R.string.name);
    }

    @Override
    protected CharSequence getText() {
        return getCustomer().getName();
    }
}
