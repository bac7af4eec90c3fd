/*
 * Lists customer events, one row per customer_data entry of a live customer, with the customer's
 * teaming columns added by a helper. Each step appends the parent's SQL first and the helper's SQL
 * last.
 */
package com.welsara.modules.customer.provider;

import com.welsara.common.Type;
import com.welsara.modules.collaboration.provider.teaming.TeamingPrimarySelfQueryHelper;

/**
 * 主要用于显示客户动态,事件的
 */
public class CustomerEventSelfQuery extends CustomerEventBaseQuery {

    private TeamingPrimarySelfQueryHelper mCustomerQueryHelper = new TeamingPrimarySelfQueryHelper("customer", Type.CUSTOMER);


    @Override
    public void extendSelect(StringBuffer builder) {
        super.extendSelect(builder);
        mCustomerQueryHelper.extendSelect(builder);
    }

    @Override
    public void extendFrom(StringBuffer builder) {
        super.extendFrom(builder);
        // The inner join drops events whose customer is absent or has delete_flag set.
        builder.append("inner join customer on customer.id = customer_data.customer_id and customer.delete_flag = 0 ");
        mCustomerQueryHelper.extendFrom(builder);
    }

    @Override
    public void extendWhere(StringBuffer builder) {
        super.extendWhere(builder);
        // The range is inclusive, so values 0 through 9 pass.
        builder.append("and customer.creating_way between 0 and 9 ");
        mCustomerQueryHelper.extendWhere(builder);
    }

}
