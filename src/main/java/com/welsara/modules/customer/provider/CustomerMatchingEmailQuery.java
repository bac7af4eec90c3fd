/*
 * Collects the email entries of customers that have no copy-type link to a user, as label-value
 * pairs used for matching. The constructor binds the data columns to email. The left join looks
 * for a copy link, and the where keeps only the rows where that join found none.
 */
package com.welsara.modules.customer.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.base.provider.ProviderQuery;
import com.welsara.modules.customer.data.columns.data.EmailColumns;
import com.welsara.modules.customer.data.entity.data.LabelValue;
import com.welsara.modules.user.data.entity.UserCustomerLink;

import java.util.List;

/**
 * 客户中用于匹配的邮箱
 */
public class CustomerMatchingEmailQuery extends CustomerDataSelfQuery {

    private static final String PATH = "matching-email";

    public static final Uri URI = buildUri(PATH);

    public CustomerMatchingEmailQuery() {
        // Fixes the inherited data query to the email columns, so each row is an email entry.
        super(EmailColumns.INSTANCE);
    }

    @Override
    public void extendFrom(StringBuffer builder) {
        super.extendFrom(builder);
        // The link type is tested inside the join, so links of other types do not count and do not
        // exclude a customer.
        builder.append("left join user_customer_link uc on uc.customer_id = customer.id and uc.type = " + UserCustomerLink.LinkType.Copy.code + " ");
    }

    @Override
    public void extendWhere(StringBuffer builder) {
        super.extendWhere(builder);
        // uc.id is null keeps only customers that have no copy link. creating_way must also be
        // below 10.
        builder.append("and uc.id is null and customer.creating_way < 10 ");
    }

    @Override
    public String getPath() {
        return PATH;
    }

    public static List<LabelValue> queryMatchingEmails(Context context) {
        return query(context, URI, null, null, null, new ProviderQuery.QueryMapper<LabelValue>() {

            // The mapper holds its own instance and uses it to fill each LabelValue.
            private CustomerMatchingEmailQuery query = new CustomerMatchingEmailQuery();

            @Override
            public LabelValue createInstance() {
                return new LabelValue();
            }

            @Override
            public void create(Cursor cursor, LabelValue email) {
                query.create(cursor, email);
            }
        });
    }

}
