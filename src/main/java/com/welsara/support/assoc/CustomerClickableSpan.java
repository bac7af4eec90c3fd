/*
 * A tappable text span bound to one customer: a tap opens CustomerDetailActivity with that
 * customer's table id and type, and a null customer makes the tap do nothing.
 */
package com.welsara.support.assoc;

import android.content.Context;
import android.view.View;

import com.welsara.common.BaseClickableSpan;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.ui.CustomerDetailActivity;

public class CustomerClickableSpan extends BaseClickableSpan {

	private Customer mCustomer;

	private Context mContext;

	public CustomerClickableSpan(Context context, Customer customer) {
		mCustomer = customer;
		mContext = context;
	}

	@Override
	public void onClick(View view) {
		if (mCustomer != null) {
			CustomerDetailActivity.redirectToDetail(mContext, mCustomer.getTableId(), mCustomer.getCustomerType(), 0);
		}
	}
}
