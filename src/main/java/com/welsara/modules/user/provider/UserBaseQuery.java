/*
 * Provides the root provider query for user rows by binding the query template to the user column
 * set, adding no main where condition, and building URIs under the user content URI.
 */
package com.welsara.modules.user.provider;

import android.net.Uri;

import com.welsara.base.provider.ProviderQueryTemplateBase;
import com.welsara.modules.user.data.columns.UserColumns;
import com.welsara.modules.user.data.entity.User;

public class UserBaseQuery extends ProviderQueryTemplateBase<User> {

    protected static Uri buildUri(String path) {
        return Uri.withAppendedPath(UserColumns.CONTENT_URI, path);
    }

    public UserBaseQuery() {
        super(UserColumns.INSTANCE);
    }

    @Override
    protected void appendMainWhere(StringBuffer sb) {
    }
}
