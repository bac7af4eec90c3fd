/*
 * Shows whether the customer has bought a house as a button-style row from
 * customer_button_display, with NewFamilyAssetOther as the data source and customer_buy_house as
 * the label.
 */
package com.welsara.modules.customer.ui.content.board.display;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.welsara.modules.customer.data.entity.data.NewFamilyAssetOther;
import com.welsara.modules.customer.ui.content.board.CustomerItemDetailDisplay;
import com.cyrofen.baoyi.R;

public class NewFamilyAssetBuyHouseButtonDisplay extends BaseDataDisplay<NewFamilyAssetOther> implements CustomerItemDetailDisplay.LabelDisplay {

    /**
     * With a non-null parent, View.inflate adds the inflated layout to that parent and returns the
     * parent itself.
     */
    @Override
    protected View inflateView(Context context, ViewGroup parent) {
        return View.inflate(context, R.layout.customer_button_display, parent);
    }

    @Override
    protected CharSequence getText() {
        return getData().getCustomerBuyHouseStateButton();
    }

    @Override
    public String getLabel(Context context) {
        return context.getString(R.string.customer_buy_house);
    }

    /**
     * The house state must be exactly "1" for the row to appear; null or "" is rejected by isEmpty
     * before equals runs, and any other code also hides it.
     */
    @Override
    public boolean hasValue() {
        return (super.hasValue() && !TextUtils.isEmpty(getData().getCustomerBuyHouseStateButton()) && getData().getCustomerBuyHouseStateButton().equals("1"));
    }
}
