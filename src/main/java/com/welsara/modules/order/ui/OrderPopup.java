/*
 * Popup menu with two entries, one for creating an order and one for opening the product library;
 * a tap is routed to the matching screen by comparing the item text.
 */
package com.welsara.modules.order.ui;

import android.content.Context;

import com.welsara.common.ui.ActivityHelper;
import com.welsara.common.ui.menu.PopupMenu;
import com.welsara.modules.product.ui.ProductListActivity;
import com.cyrofen.baoyi.R;

public class OrderPopup extends PopupMenu{


    public OrderPopup(Context context) {
        super(context);
    }

    @Override
    protected String[] getPopupItems() {
        // The item order here sets the order of entries in the menu.
        return concatPopupItemStringResId(R.string.order_create,R.string.product_library);
    }

    @Override
    protected void onItemClick(String item) {
        // Items are matched by their resolved string text, so the labels must stay the same as in
        // getPopupItems.
        if(item.equals(getString(R.string.product_library))) {
            ProductListActivity.redirectTo(mContext);
        }else if(item.equals(getString(R.string.order_create))) {    // 创建订单
            OrderEditActivity.OrderEditConfig config = new OrderEditActivity.OrderEditConfig();
            ActivityHelper.redirectTo(getContext(), config, OrderEditActivity.class);
        }
    }
}
