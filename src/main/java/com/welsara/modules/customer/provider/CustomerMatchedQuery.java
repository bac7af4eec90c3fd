/*
 * Finds customers that the inherited query has already tied to a platform user through the uc or
 * the mu join. They are returned as user summaries that carry the matched user id.
 */
package com.welsara.modules.customer.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.base.provider.ProviderQuery;
import com.welsara.modules.user.data.model.UserSimpleInfo;

import java.util.List;

/**
 * 用于查询平台中已经存在的符合条件的同步客户
 */
public class CustomerMatchedQuery extends CustomerOnlyQuery {

    private static final String PATH = "matched";

    public static final Uri URI = buildUri(PATH);

    @Override
    public String getViewGroupSql() {
        // Returns null instead of the inherited view grouping.
        return null;
    }

    @Override
    public void extendWhere(StringBuffer builder) {
        super.extendWhere(builder);
        // A row is kept when either alias found a user, so one match is enough.
        builder.append("and (uc.user_id is not null or mu.user_id is not null) ");
    }

    @Override
    public String getPath() {
        return PATH;
    }

    public void create(Cursor cursor, UserSimpleInfo contact) {
        super.create(cursor, contact);
        // Reads matched_user_id after the inherited fields. getColumnIndexOrThrow throws if the
        // select lacks that column.
        contact.setUserId(cursor.getInt(cursor.getColumnIndexOrThrow("matched_user_id")));
    }

    public static List<UserSimpleInfo> queryMatchedCustomers(Context context) {
        // The mapper captures this single instance and uses it for every row.
        final CustomerMatchedQuery query = new CustomerMatchedQuery();
        return query(context, URI, null, null, null, new ProviderQuery.QueryMapper<UserSimpleInfo>() {
            @Override
            public UserSimpleInfo createInstance() {
                return new UserSimpleInfo();
            }

            @Override
            public void create(Cursor cursor, UserSimpleInfo contact) {
                query.create(cursor, contact);
            }
        });
    }

}
