/*
 * Shows the getCustomer_other_personal flag of a NewCustomerAndYouOther record as a labelled row
 * in the shared button layout, visible only when that flag is set.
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
 * 新版详情 -- 家庭及个人信息 --与您的关系 --客户还有别的亲友从属于您
 */
public class NewCustomerAndYouOneButtonDisplay extends BaseDataDisplay<NewCustomerAndYouOther> implements CustomerItemDetailDisplay.LabelDisplay {

    @Override
    protected View inflateView(Context context, ViewGroup parent) {
        // With a non-null parent, View.inflate attaches the layout to parent and returns parent,
        // not the new child.
        return View.inflate(context, R.layout.customer_button_display, parent);
    }

    @Override
    protected CharSequence getText() {
        return getData().getCustomer_other_personal();
    }


    @Override
    public String getLabel(Context context) {
        return context.getString(R.string.customer_other_personal);
    }

    @Override
    public boolean hasValue() {
        // Only the exact string "1" shows the row; "0", null or empty hide it, and the isEmpty
        // check runs first so equals is never called on null.
        return super.hasValue() && !TextUtils.isEmpty(getData().getCustomer_other_personal()) && getData().getCustomer_other_personal().equals("1");
    }
}
