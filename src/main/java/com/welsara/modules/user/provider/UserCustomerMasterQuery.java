/*
 * Queries customers linked to users through type 1 links and serves them at the "master" path. It
 * adds the link's user id to each mapped entity on top of the inherited customer fields. Its
 * static helpers pass a fresh instance so that this create override is the one used per row.
 */
package com.welsara.modules.user.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.modules.user.data.model.UserCustomerInfo;

import java.util.List;

public class UserCustomerMasterQuery extends UserCustomerQuery {

    private static final String PATH = "master";
    public static Uri URI = buildUri(PATH);

    @Override
    public String getPath() {
        return PATH;
    }

    @Override
    public void extendWhere(StringBuffer sb) {
        super.extendWhere(sb);
        // Keeps only links of type 1. The leading "and" joins this onto the clause built by
        // super.extendWhere.
        sb.append("and link.type = 1 ");
    }

    @Override
    public void create(Cursor c, UserCustomerInfo entity) {
        super.create(c, entity);
        // Reads the internal_user_id alias that UserCustomerQuery.extendSelect adds.
        // getColumnIndexOrThrow raises IllegalArgumentException if the select lacks that alias.
        entity.setUserId(c.getInt(c.getColumnIndexOrThrow("internal_user_id")));
    }

    /**
     * 查询归属客户
     */
    public static List<UserCustomerInfo> queryCustomerList(Context context, String selection, String[] params) {
        return queryUserCustomers(context, URI, selection, params, null, new UserCustomerMasterQuery());
    }

    /**
     * 根据用户id查询客户
     */
    public static UserCustomerInfo queryCustomerByUserId(Context context, int userId) {
        return queryUserCustomerByUserId(context, URI, userId, new UserCustomerMasterQuery());
    }

}
