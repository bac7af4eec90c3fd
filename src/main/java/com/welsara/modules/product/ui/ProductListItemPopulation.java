/*
 * Binds a Product into the product_list_item row layout for both the grouped product list and the
 * selection list. convert fills the name, number and price and hides the select button.
 * convertSelectReturnBtn reruns convert, then shows that button and returns it so the caller can
 * attach a click listener.
 */
package com.welsara.modules.product.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.base.util.StringUtil;
import com.welsara.modules.product.data.entity.Product;
import com.cyrofen.baoyi.R;

public class ProductListItemPopulation implements AbsBaseAdapter.IItemPopulation<Product> {
    @Override
    public View getConvertView(Context context, Product item, int position) {
        return View.inflate(context, R.layout.product_list_item, null);
    }

    @Override
    public void convert(Context context, AbsBaseAdapter.ViewHolder holder, Product product, int position) {
        TextView productName = (TextView) holder.getView(R.id.tv_product_name);
        TextView productNo = (TextView) holder.getView(R.id.tv_product_no);
        TextView productPrice = (TextView) holder.getView(R.id.tv_product_price);
        TextView selectBtn = (TextView) holder.getView(R.id.tv_select_btn);
        productName.setText("产品名称：" + product.getName());
        productNo.setText("产品编号：" + product.getNo());
        // The price string is the twoDecimal form of the price, then " / ", then the unit.
        productPrice.setText("¥" + StringUtil.twoDecimal(product.getPrice()) + " / " + product.getUnit());
        // The button is hidden on every bind because rows are reused; only convertSelectReturnBtn
        // makes it visible again.
        selectBtn.setVisibility(View.GONE);
    }

    public View convertSelectReturnBtn(Context context, AbsBaseAdapter.ViewHolder holder, Product item) {
        // Rebinds the row first, so the text is current before the button is shown; the position
        // argument is not used by convert.
        convert(context, holder, item, -1);
        TextView selectBtn = (TextView) holder.getView(R.id.tv_select_btn);
        selectBtn.setVisibility(View.VISIBLE);
        return selectBtn;
    }
}
