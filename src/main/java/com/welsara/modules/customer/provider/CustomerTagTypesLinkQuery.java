/*
 * Finds person customers by one tag-derived field, with one row per customer id.
 * queryGroupCustomers maps a TagTypes constant to the customer column that holds that tag. It then
 * matches the given value, or a null column when the value is empty, and runs through queryPerson,
 * so only customer_type 10 rows come back.
 */
package com.welsara.modules.customer.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.welsara.modules.customer.data.model.CustomerSimpleInfo;
import com.welsara.modules.tags.TagTypes;

import java.util.List;

public class CustomerTagTypesLinkQuery extends CustomerContactRecordQuery {

	private static final String PATH = "states-link";

	public static final Uri URI = buildUri(PATH);

	@Override
	public String getGroupSql() {
		return "group by customer.id ";
	}

	@Override
	public void extendSelect(StringBuffer sb) {
		super.extendSelect(sb);
	}

	@Override
	public void extendFrom(StringBuffer sb) {
		super.extendFrom(sb);

	}

	@Override
	public void extendWhere(StringBuffer sb) {
		super.extendWhere(sb);
	}

	@Override
	public String getPath() {
		return PATH;
	}

	@Override
	public void create(Cursor cursor, CustomerSimpleInfo data) {
		super.create(cursor, data);
	}

	public static List<CustomerSimpleInfo> queryGroupCustomers(Context context, int customerStageType,
			String customerValueOrId) {
		String whereAddition = "";
		String where = "";
		String[] whereArgs = null;

		// 标签类型对应的客户字段
		switch (customerStageType) {
			// Example: SERVICE_MANAGER_CUSTOMER_WORTH with "5" gives the where " 1=1  and
			// customer_worth = ?" and the argument "5".
			case TagTypes.SERVICE_MANAGER_CUSTOMER_RELATION :
				whereAddition = "customer_relation";
				break;
			case TagTypes.SERVICE_MANAGER_CUSTOMER_STATE :
				whereAddition = "customer_state_value";
				break;
			case TagTypes.SERVICE_MANAGER_CUSTOMER_WORTH :
				whereAddition = "customer_worth";
				break;
			case TagTypes.SERVICE_MANAGER_CUSTOMER_SOURCE :
				whereAddition = "customer_source_value";
				break;
			default :
				break;
		}
		// A null or empty value selects customers with no value in that column, and no argument is
		// bound.
		if (TextUtils.isEmpty(customerValueOrId)) {
			where = " 1=1 " + " and " + whereAddition + " is null ";
		} else {
			where = " 1=1 " + " and " + whereAddition + " = ?";
			whereArgs = new String[]{customerValueOrId};
		}

		return queryPerson(context, URI, where, whereArgs, null, new CustomerTagTypesLinkQuery());
	}
}
