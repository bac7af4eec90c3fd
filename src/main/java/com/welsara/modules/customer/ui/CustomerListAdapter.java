/*
 * Binds each CustomerSimpleInfo to a customer_alpha_section_item row without an action menu. A
 * fresh row is inflated for each convert view, and CustomerAdapterHelper fills it in four steps:
 * section layout, common info, call record and identity label.
 */
package com.welsara.modules.customer.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.common.ui.adapter.AlphaSectionAdapter;
import com.welsara.modules.customer.data.model.CustomerSimpleInfo;
import com.cyrofen.baoyi.R;

import java.util.List;

public class CustomerListAdapter extends AlphaSectionAdapter<CustomerSimpleInfo> {

    public CustomerListAdapter(Context context, List<CustomerSimpleInfo> customerList) {
        super(context, customerList);
    }

    public CustomerListAdapter(Context context, List<CustomerSimpleInfo> customerList, int customerType) {
        super(context, customerList, customerType);
    }

    @Override
    protected View getConvertView(int position) {
        return View.inflate(getContext(), R.layout.customer_alpha_section_item, null);
    }

    @Override
    protected void convert(AbsBaseAdapter.ViewHolder holder, CustomerSimpleInfo customer, int position) {
        // Gets the full data list and the position, not just the item, so the section layout can
        // depend on where the item sits in the list.
        CustomerAdapterHelper.resetAlphaLayout(holder, customer, getDataList(), position);

        CustomerAdapterHelper.displayCommInfo(holder, customer);
        CustomerAdapterHelper.displayCallRecord(holder, customer);
        CustomerAdapterHelper.setCustomerIdentity((TextView) holder.getView(R.id.customer_identity), customer);
    }
}
