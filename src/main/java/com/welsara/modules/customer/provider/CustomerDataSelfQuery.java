/*
 * Customer data query that joins each data row to its customer. A TeamingPrimarySelfQueryHelper,
 * set up for the customer table and Type.CUSTOMER, then extends the select list, the joins and the
 * where clause after the parent's own additions.
 */
package com.welsara.modules.customer.provider;

import com.welsara.common.Type;
import com.welsara.modules.collaboration.provider.teaming.TeamingPrimarySelfQueryHelper;
import com.welsara.modules.customer.data.columns.BaseCustomerDataColumns;
import com.welsara.modules.customer.data.entity.BaseCustomerData;

public class CustomerDataSelfQuery<T extends BaseCustomerData> extends CustomerDataBaseQuery<T> {

	private TeamingPrimarySelfQueryHelper mCustomerQueryHelper;

	public CustomerDataSelfQuery(BaseCustomerDataColumns columns) {
		super(columns);
		this.mCustomerQueryHelper = new TeamingPrimarySelfQueryHelper("customer", Type.CUSTOMER);
	}

	@Override
	public void extendSelect(StringBuffer sb) {
		super.extendSelect(sb);
		mCustomerQueryHelper.extendSelect(sb);
	}

	@Override
	public void extendFrom(StringBuffer sb) {
		super.extendFrom(sb);
		// The inner join drops data rows whose customer is missing or has a nonzero delete_flag.
		sb.append("inner join customer on customer.id = customer_data.customer_id and customer.delete_flag = 0 ");
		mCustomerQueryHelper.extendFrom(sb);
	}

	@Override
	public void extendWhere(StringBuffer sb) {
		super.extendWhere(sb);
		mCustomerQueryHelper.extendWhere(sb);
	}
}
