/*
 * Lists every customer group with its number of live members. The left join to links yields one
 * row per member. getGroupSql folds those back into one row per group while count tallies the
 * members, and create reads that count after the inherited columns. The static query wraps any
 * instance of this class in a mapper, so subclasses can reuse the same flow.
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

public class CustomerGroupTagListQuery<T extends CustomerGroup> extends ProviderQueryTemplateBase<CustomerGroup> {

    private static final String PATH = "customer_tag";

    public static final Uri URI = buildUri(PATH);

    /**
     * Paths resolve under CustomerGroupColumns.CONTENT_URI, so URI is that URI followed by
     * customer_tag.
     */
    protected static Uri buildUri(String path) {
        return Uri.withAppendedPath(CustomerGroupColumns.CONTENT_URI, path);
    }

    public CustomerGroupTagListQuery() {
        super(CustomerGroupColumns.INSTANCE);
    }

    @Override
    public void extendSelect(StringBuffer builder) {
        super.extendSelect(builder);
        // count(link.group_id) skips nulls, so a group with no links gets 0 instead of 1.
        builder.append(", group_name,count(link.group_id) as member_number ");
    }

    @Override
    public void extendFrom(StringBuffer builder) {
        super.extendFrom(builder);
        builder.append("left join customer_group_link link on link.group_id = customer_group.id and link.delete_flag = 0 ");
    }

    @Override
    public void extendOrder(StringBuffer builder) {
        // The text starts with a comma, so it follows whatever order terms the builder already
        // holds.
        builder.append(",customer_group.seqid ");
        builder.append("desc ");
    }

    @Override
    public void create(Cursor cursor, CustomerGroup customerGroup) {
        super.create(cursor, customerGroup);
        customerGroup.setMemberCount(cursor.getInt(cursor.getColumnIndexOrThrow("member_number")));
    }

    public static List<CustomerGroup> querySelectedGroup(Context context) {
        return query(context, URI, null, null, "seqid asc", new CustomerGroupTagListQuery());
    }

    /**
     * Each row becomes a new CustomerGroup filled by the given instance's create, whatever
     * subclass that instance is.
     */
    public static List<CustomerGroup> query(Context context, Uri uri, String where, String[] args, String orderBy, final CustomerGroupTagListQuery query) {
        return query(context, uri, where, args, orderBy, new ProviderQuery.QueryMapper<CustomerGroup>() {
            @Override
            public CustomerGroup createInstance() {
                return new CustomerGroup();
            }

            @Override
            public void create(Cursor cursor, CustomerGroup data) {
                query.create(cursor, data);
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
    public String getGroupSql() {
        // One row per group lets count tally the group's members.
        return "group by  customer_group.id ";
    }

}
