/*
 * Shows the customer's remark once as a row labelled from R.string.remark, and only when the
 * remark is non-empty. The remark is read from the Customer in the content data.
 */
package com.welsara.modules.customer.ui.content.board.display;

import android.content.Context;
import android.text.TextUtils;

import com.welsara.modules.customer.ui.content.board.CustomerItemDetailDisplay;
import com.cyrofen.baoyi.R;

public class CustomerRemarkDisplay extends CustomerItemDetailDisplay implements CustomerItemDetailDisplay.LabelDisplay{

    @Override
    public boolean hasValue() {
        return super.hasValue() && ! TextUtils.isEmpty(getCustomer().getRemark());
    }

    @Override
    public String getLabel(Context context) {
        return context.getString(R.string.remark);
    }

    @Override
    protected CharSequence getText() {
        return getCustomer().getRemark();
    }
}
