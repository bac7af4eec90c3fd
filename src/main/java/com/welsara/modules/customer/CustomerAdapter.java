package com.welsara.modules.customer;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welsara.modules.customer.data.model.CustomerSimpleInfo;
import com.cyrofen.baoyi.R;

import java.util.List;

/**
 * Flat customer list, one item_customer_list row per CustomerSimpleInfo, bound the same way as the
 * customer rows of CustomerMultiAdapter.
 */
public class CustomerAdapter extends BaseQuickAdapter<CustomerSimpleInfo, BaseViewHolder> {
    int mScreenHeight;
    int total;

    CustomerAdapter(@Nullable List<CustomerSimpleInfo> data, int screenHeight) {
        super(R.layout.item_customer_list, data);
        this.mScreenHeight = screenHeight;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    protected void convert(BaseViewHolder helper, CustomerSimpleInfo item) {
        CustomerAdapterUtil.showItem(getRecyclerView(), mContext, helper, item, mScreenHeight);
    }
}
