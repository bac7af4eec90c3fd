/*
 * Lists person customers that have no state, relation or worth tag and belong to no live customer
 * group. It joins customer_group_link and customer_group onto the contact-record query to expose
 * link_group_id and group_name, and groups rows per customer. queryCustomer then requires all
 * those fields to be null.
 */
package com.welsara.modules.customer.provider;

import android.content.Context;
import android.net.Uri;

import com.welsara.modules.customer.data.model.CustomerSimpleInfo;

import java.util.List;

public class CustomerUnfinishedQuery extends CustomerContactRecordQuery {

    private static final String PATH = "states-link";

    public static final Uri URI = buildUri(PATH);


    @Override
    public String getGroupSql() {
        return "group by customer.id ";
    }

    @Override
    public void extendSelect(StringBuffer sb) {
        super.extendSelect(sb);

        // link_group_id is the alias that the where clause in queryCustomer tests.
        sb.append(", link.group_id link_group_id, customer_group.group_name ");
    }

    @Override
    public void extendFrom(StringBuffer sb) {
        super.extendFrom(sb);

        // Only links with delete_flag 0 join, so a customer whose links are all deleted has a null
        // link_group_id and counts as ungrouped.
        sb.append("left join customer_group_link link on link.customer_id = customer.id and link.delete_flag = 0 ");
        sb.append("left join customer_group customer_group on customer_group.id = link.group_id and customer_group.delete_flag = 0 ");
    }

    @Override
    public void extendWhere(StringBuffer sb) {
        super.extendWhere(sb);
    }

    @Override
    public String getPath() {
        return PATH;
    }

    public static List<CustomerSimpleInfo> queryCustomer(Context context) {
        // All four fields must be null; queryPerson adds the customer_type 10 filter.
        String where = "1 = 1 ";
        where += " and " + "customer_state_value" + " is null ";
        where += " and " + "customer_relation" + " is null ";
        where += " and " + "customer_worth" + " is null ";
        where += " and " + "link_group_id" + " is null ";
        return queryPerson(context, URI, where, null, null, new CustomerUnfinishedQuery());
    }
}
