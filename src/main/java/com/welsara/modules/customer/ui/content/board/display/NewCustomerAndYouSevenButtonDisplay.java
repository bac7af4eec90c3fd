/*
 * Shows the getMoral_sense flag of a NewCustomerAndYouOther record as a labelled row in the button
 * layout, visible only when the flag is set.
 */
package com.welsara.modules.customer.ui.content.board.display;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.welsara.modules.customer.data.entity.data.NewCustomerAndYouOther;
import com.welsara.modules.customer.ui.content.board.CustomerItemDetailDisplay;
import com.cyrofen.baoyi.R;

/**
 * 新版详情 --家庭及个人信息 -- 与您的关系 -- 客户有道德观念
 */
public class NewCustomerAndYouSevenButtonDisplay extends BaseDataDisplay<NewCustomerAndYouOther> implements CustomerItemDetailDisplay.LabelDisplay {

    @Override
    protected View inflateView(Context context, ViewGroup parent) {
        // With a non-null parent, View.inflate attaches the layout to parent and returns parent,
        // not the new child.
        return View.inflate(context, R.layout.customer_button_display, parent);
    }

    @Override
    protected CharSequence getText() {
        return getData().getMoral_sense();
    }

    @Override
    public String getLabel(Context context) {
        return context.getString(R.string.moral_sense);
    }

    @Override
    public boolean hasValue() {
        // Only the exact string "1" shows the row; "0", null or empty hide it, and the isEmpty
        // check runs first so equals is never called on null.
        return super.hasValue() && !TextUtils.isEmpty(getData().getMoral_sense()) && getData().getMoral_sense().equals("1");
    }
}
