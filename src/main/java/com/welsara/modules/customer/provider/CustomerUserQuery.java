/*
 * Lists customers tied to an app user, either by a live Master-type user_customer_link or by a
 * customer_matched_user row. It builds on the simple customer query and exposes is_user and
 * matched_user_id. It then filters on is_user = 1, groups rows per customer and maps is_user into
 * the model.
 */
package com.welsara.modules.customer.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.modules.customer.data.model.CustomerSimpleInfo;
import com.welsara.modules.user.data.entity.UserCustomerLink;

import java.util.List;

public class CustomerUserQuery extends CustomerSimpleInfoQuery {

    private static final String PATH = "customer-user";

    public static final Uri URI = buildUri(PATH);

    @Override
    public void extendSelect(StringBuffer sb) {
        super.extendSelect(sb);

        // matched_user_id prefers the link's user id over the matched user's.
        sb.append(", (case when uc.id is not null or mu.user_id is not null then 1 else 0 end) is_user ");
        sb.append(", ifnull(uc.user_id, mu.user_id) matched_user_id ");
    }

    @Override
    public void extendFrom(StringBuffer sb) {
        super.extendFrom(sb);

        sb.append("left join user_customer_link uc on uc.customer_id = customer.id and uc.type = ")
                .append(UserCustomerLink.LinkType.Master.code).append(" and uc.delete_flag = 0 ");
        sb.append("left join customer_matched_user mu on mu.customer_id = customer.id ");
    }

    @Override
    public void extendWhere(StringBuffer sb) {
        // Does not call super, so is_user = 1 is the only where addition. It starts with "and" to
        // follow the base condition.
        sb.append("and is_user = 1 ");
    }

    @Override
    public String getViewGroupSql() {
        // Folds rows multiplied by the two left joins into one per customer.
        return "group by customer.id ";
    }

    @Override
    public String getPath() {
        return PATH;
    }

    @Override
    public void create(Cursor cursor, CustomerSimpleInfo data) {
        super.create(cursor, data);

        data.setIsUser(cursor.getInt(cursor.getColumnIndexOrThrow("is_user")) == 1);
    }

    public static List<CustomerSimpleInfo> queryCustomerUsers(Context context) {
        // Passes no extra conditions; the filtering comes from extendWhere.
        return query(context, URI, null, null, null, new CustomerUserQuery());
    }
}
