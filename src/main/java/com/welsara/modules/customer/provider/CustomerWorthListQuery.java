/*
 * Builds and runs a grouped query over the tags_ref table that counts members per tag value, and
 * turns each group row into a CustomerState. The base template assembles the SQL and calls this
 * class's extend hooks to add the extra select columns, the where conditions and the group clause.
 * Callers use querySelectedGroup, which passes URI and a fresh instance to query. There a mapper
 * makes one CustomerState per row and hands filling to create.
 */
package com.welsara.modules.customer.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.base.provider.ProviderQuery;
import com.welsara.base.provider.ProviderQueryTemplateBase;
import com.welsara.modules.customer.data.entity.CustomerState;
import com.welsara.modules.tags.data.columns.RefTagsColumns;

import java.util.List;

/**
 * 客户价值分组查询
 */
public class CustomerWorthListQuery extends ProviderQueryTemplateBase {

    private static final String PATH = "home_customer_worth_tag";

    public static final Uri URI = buildUri(PATH);

    
    public CustomerWorthListQuery() {
        super(RefTagsColumns.INSTANCE);
    }

    protected static Uri buildUri(String path) {
        return Uri.withAppendedPath(RefTagsColumns.CONTENT_URI, path);
    }

    @Override
    public void extendSelect(StringBuffer selectSql) {
        super.extendSelect(selectSql);
        // Each group row gets its tag value and a count of the non-null values in it; three rows
        // with value A and two with B give A with 3 and B with 2.
        selectSql.append(", tags_ref.value as group_name,count(tags_ref.value) as member_number ");
    }

    @Override
    public void extendWhere(StringBuffer selectSql) {
        super.extendWhere(selectSql);
        selectSql.append(" and type = 268435493 ");
        // Rows whose refid is 0 or -1 are left out of the count.
        selectSql.append(String.format("and %s not in (0,-1) ", "refid"));
    }

    @Override
    public void extendFrom(StringBuffer selectSql) {
        super.extendFrom(selectSql);
    }

    /**
     * Appends nothing, so this class adds no order clause.
     */
    @Override
    public void extendOrder(StringBuffer orderByExtend) {
    }

    @Override
    public String getGroupSql() {
        return "group by  tags_ref.value ";
    }

    @Override
    public String getPath() {
        return PATH;
    }

    @Override
    public String getTable() {
        return "tags_ref";
    }

    @Override
    public void create(Cursor cursor, Object obj) {

        // Rows are mapped only into CustomerState instances; any other object is left untouched.
        if (obj instanceof CustomerState) {
            CustomerState customerState = (CustomerState) obj;
            customerState.setGroupName(cursor.getString(cursor.getColumnIndexOrThrow("value")));
            customerState.setMemberCount(cursor.getInt(cursor.getColumnIndexOrThrow("member_number")));
        }
    }

    public static List<CustomerState> querySelectedGroup(Context context) {
        return query(context, URI, null, null, null, new CustomerWorthListQuery());
    }

    public static List<CustomerState> query(Context context, Uri uri, String selection, String[] selectionArgs, String sortOrder, final CustomerWorthListQuery query) {
        return query(context, uri, selection, selectionArgs, sortOrder, new ProviderQuery.QueryMapper<CustomerState>() {

            @Override
            public CustomerState createInstance() {
                return new CustomerState();
            }

            @Override
            public void create(Cursor c, CustomerState instance) {
                query.create(c, instance);
            }
        });
    }

}
