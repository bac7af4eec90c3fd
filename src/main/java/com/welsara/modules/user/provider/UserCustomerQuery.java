/*
 * Extends the customer simple-info query so each customer row is joined to user_customer_link and
 * exposes the link's user id as internal_user_id. Subclasses supply a path and a link-type filter.
 * The static helpers run the provider query and hand each cursor row to the supplied query
 * instance's create method. That way, subclass overrides such as UserCustomerMasterQuery setting
 * the user id take effect on the mapped UserCustomerInfo.
 */
package com.welsara.modules.user.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.base.provider.ProviderQuery;
import com.welsara.modules.customer.provider.CustomerSimpleInfoQuery;
import com.welsara.modules.user.data.columns.UserColumns;
import com.welsara.modules.user.data.model.UserCustomerInfo;

import java.util.List;

public class UserCustomerQuery extends CustomerSimpleInfoQuery {

    protected static Uri buildUri(String path) {
        return Uri.withAppendedPath(UserColumns.CONTENT_URI, path);
    }

    @Override
    public void extendSelect(StringBuffer sb) {
        super.extendSelect(sb);
        // The alias internal_user_id is what the selection in queryUserCustomerByUserId and the
        // cursor read in UserCustomerMasterQuery.create refer to, so renaming it breaks both.
        sb.append(", link.user_id internal_user_id ");
    }

    @Override
    public void extendFrom(StringBuffer sb) {
        super.extendFrom(sb);
        // An inner join drops customers with no link row. A customer with several matching links
        // comes back once per link unless a subclass filter narrows them.
        sb.append("inner join user_customer_link link on link.customer_id = customer.id ");
    }

    public void create(Cursor c, UserCustomerInfo entity) {
        super.create(c, entity);
    }

    @Override
    public String getTable() {
        return "users";
    }

    public static UserCustomerInfo queryUserCustomerByUserId(Context context, Uri uri, int userId, UserCustomerQuery query) {
        // The id becomes a bound string argument, so for example userId 42 yields selection
        // "internal_user_id = ?" with args {"42"}.
        return queryUserCustomer(context, uri, "internal_user_id = ?", new String[]{String.valueOf(userId)}, query);
    }

    /**
     * 查询归属客户
     */
    public static List<UserCustomerInfo> queryUserCustomers(Context context, Uri uri, String selection,
                                                            String[] selectionArgs, String sortOrder, final UserCustomerQuery query) {
        return query(context, uri, selection, selectionArgs, sortOrder,
                new ProviderQuery.QueryMapper<UserCustomerInfo>() {

                    @Override
                    public UserCustomerInfo createInstance() {
                        return new UserCustomerInfo();
                    }

                    @Override
                    public void create(Cursor c, UserCustomerInfo entity) {
                        // Delegating to the passed instance rather than to a UserCustomerQuery
                        // made here lets subclass create overrides fill extra fields.
                        query.create(c, entity);
                    }
                });
    }

    public static UserCustomerInfo queryUserCustomer(Context context, Uri uri, String selection,
                                                     String[] selectionArgs, final UserCustomerQuery query) {
        return queryOne(context, uri, selection, selectionArgs,
                new ProviderQuery.QueryMapper<UserCustomerInfo>() {

                    @Override
                    public UserCustomerInfo createInstance() {
                        return new UserCustomerInfo();
                    }

                    @Override
                    public void create(Cursor c, UserCustomerInfo entity) {
                        query.create(c, entity);
                    }
                });
    }
}
