/*
 * Queries customers linked to a user through copy-type links. It reuses the join and mapping of
 * UserCustomerQuery and narrows the where clause to the copy link type.
 */
package com.welsara.modules.user.provider;

import android.content.Context;
import android.net.Uri;

import com.welsara.modules.user.data.entity.UserCustomerLink;
import com.welsara.modules.user.data.model.UserCustomerInfo;

public class UserCustomerCopyQuery extends UserCustomerQuery {

    private static final String PATH = "copy";
    public static Uri URI = buildUri(PATH);

    @Override
    public String getPath() {
        return PATH;
    }

    @Override
    public void extendWhere(StringBuffer sb) {
        super.extendWhere(sb);
        // The leading "and" chains this condition onto the where text that super.extendWhere
        // already wrote, so it must come after that call.
        sb.append("and link.type = " + UserCustomerLink.LinkType.Copy.code + " ");
    }

    /**
     * 查询转交客户
     */
    public static UserCustomerInfo queryTransferCustomerByUserId(Context context, int userId) {
        return queryUserCustomerByUserId(context, URI, userId, new UserCustomerCopyQuery());
    }
}
