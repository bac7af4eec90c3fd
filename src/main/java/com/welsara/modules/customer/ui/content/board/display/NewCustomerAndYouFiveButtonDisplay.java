/*
 * Shows the getOther_opinion flag of a NewCustomerAndYouOther record as a labelled row in the
 * button layout, visible only when the flag is set.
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
 * 新版详情 -- 家庭及个人信息 -- 与您的关系 -- 有其他意见或要求
 */
public class NewCustomerAndYouFiveButtonDisplay extends BaseDataDisplay<NewCustomerAndYouOther> implements CustomerItemDetailDisplay.LabelDisplay {

    @Override
    protected View inflateView(Context context, ViewGroup parent) {
        // With a non-null parent, View.inflate attaches the layout to parent and returns parent,
        // not the new child.
        return View.inflate(context, R.layout.customer_button_display, parent);
    }

    @Override
    protected CharSequence getText() {
        return getData().getOther_opinion();
    }

    @Override
    public String getLabel(Context context) {
        return context.getString(R.string.other_opinion);
    }

    @Override
    public boolean hasValue() {
        // Only the exact string "1" shows the row; "0", null or empty hide it, and the isEmpty
        // check runs first so equals is never called on null.
        return super.hasValue() && !TextUtils.isEmpty(getData().getOther_opinion()) && getData().getOther_opinion().equals("1");
    }
}
