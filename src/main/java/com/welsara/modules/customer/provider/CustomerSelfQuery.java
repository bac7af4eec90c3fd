/*
 * Lists the customers selected by the self-variant teaming helper and marks whether each is tied
 * to an app user. The tie comes from either a live Copy-type user_customer_link row or a
 * customer_matched_user row. Results are grouped per customer and ordered by lowercased sort key.
 * querySelfCustomers takes the where clause and sort order from a TeamingQueryCriteria.
 */
package com.welsara.modules.customer.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.common.Type;
import com.welsara.modules.collaboration.provider.teaming.TeamingPrimarySelfQueryHelper;
import com.welsara.modules.collaboration.provider.teaming.TeamingQueryCriteria;
import com.welsara.modules.customer.data.model.CustomerSimpleInfo;
import com.welsara.modules.user.data.entity.UserCustomerLink;

import java.util.List;

public class CustomerSelfQuery extends CustomerTeamingQuery {

    private static final String PATH = "self";

    public static final Uri URI = buildUri(PATH);

    public CustomerSelfQuery() {
        super(new TeamingPrimarySelfQueryHelper("customer", Type.CUSTOMER));
    }

    @Override
    public void extendSelect(StringBuffer sb) {
        super.extendSelect(sb);

        // is_user is 1 when either left join found a row. matched_user_id prefers the link's user
        // id over the matched one.
        sb.append(", (case when uc.id is not null or mu.user_id is not null then 1 else 0 end) is_user ");
        sb.append(", ifnull(uc.user_id, mu.user_id) matched_user_id ");
    }

    @Override
    public void extendFrom(StringBuffer sb) {
        super.extendFrom(sb);

        // Only live Copy-type links join. Extra link or matched-user rows multiply a customer's
        // rows, and the group by customer.id in getViewGroupSql folds them back into one.
        sb.append("left join user_customer_link uc on uc.customer_id = customer.id and uc.type = ").append(UserCustomerLink.LinkType.Copy.code).append(" and uc.delete_flag = 0 ");
        sb.append("left join customer_matched_user mu on mu.customer_id = customer.id ");
    }

    @Override
    public String getPath() {
        return PATH;
    }

    @Override
    public String getViewGroupSql() {
        return "group by customer.id order by lower(customer.sort_key) ";
    }

    @Override
    public void create(Cursor cursor, CustomerSimpleInfo data) {
        super.create(cursor, data);

        // getColumnIndexOrThrow needs the is_user alias that extendSelect adds to the select list.
        data.setIsUser(cursor.getInt(cursor.getColumnIndexOrThrow("is_user")) == 1);
    }

    public static List<CustomerSimpleInfo> querySelfCustomers(Context context, TeamingQueryCriteria criteria) {
        return query(context, URI, criteria.buildCondition(), null, criteria.getSortOrder(), new CustomerSelfQuery());
    }
}
