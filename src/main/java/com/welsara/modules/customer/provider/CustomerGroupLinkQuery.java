/*
 * Lists customer groups together with the customers linked to them and folds the result to one row
 * per group, read through the group column mapper. querySelectedGroup filters on the customer_id
 * alias added in extendSelect. It therefore returns only the groups that customer belongs to,
 * ordered by group seqid and then by newest customer.
 */
package com.welsara.modules.customer.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.base.provider.ProviderQuery;
import com.welsara.base.provider.ProviderQueryTemplateBase;
import com.welsara.modules.customer.data.columns.CustomerGroupColumns;
import com.welsara.modules.customer.data.entity.CustomerGroup;

import java.util.List;

public class CustomerGroupLinkQuery extends ProviderQueryTemplateBase<CustomerGroup> {

    private static final String PATH = "customer_group";

    public static final Uri URI = Uri.withAppendedPath(CustomerGroupColumns.CONTENT_URI, PATH);

    public CustomerGroupLinkQuery() {
        super(CustomerGroupColumns.INSTANCE);
    }

    @Override
    public void extendSelect(StringBuffer builder) {
        // The customer_id and customer_create_at aliases exist so that the where and order text of
        // querySelectedGroup can name them.
        builder.append(", customer.id customer_id");
        builder.append(", customer.create_at customer_create_at ");
    }

    @Override
    public void extendFrom(StringBuffer builder) {
        super.extendFrom(builder);
        // The delete_flag checks sit in the join conditions. A deleted link or customer therefore
        // leaves null customer columns instead of removing the group row.
        builder.append("left join customer_group_link link on link.group_id = customer_group.id and link.delete_flag = 0 ");
        builder.append("left join customer on link.customer_id = customer.id and customer.delete_flag = 0 ");
    }

    @Override
    public void extendOrder(StringBuffer builder) {
        builder.append(", customer_group.seqid asc");
    }

    @Override
    public void create(Cursor cursor, CustomerGroup group) {
        CustomerGroupColumns.INSTANCE.create(cursor, group);
    }

    public static List<CustomerGroup> querySelectedGroup(Context context, final int customerId) {
        // The id is passed as a bound argument. A group with no linked customer has a null
        // customer_id and never matches.
        return query(context, URI, "customer_id = ?", new String[]{String.valueOf(customerId)}, "seqid asc, customer_create_at desc", new ProviderQuery.QueryMapper<CustomerGroup>() {

            private CustomerGroupLinkQuery query = new CustomerGroupLinkQuery();

            @Override
            public CustomerGroup createInstance() {
                return new CustomerGroup();
            }

            @Override
            public void create(Cursor cursor, CustomerGroup customerGroup) {
                query.create(cursor, customerGroup);
            }

        });
    }

    @Override
    public String getPath() {
        return PATH;
    }

    @Override
    public String getTable() {
        return "customer_group";
    }

    @Override
    public String getViewGroupSql() {
        // Grouping by group id collapses the row a group gets for each linked customer into one.
        return "group by customer_group.id ";
    }

}
