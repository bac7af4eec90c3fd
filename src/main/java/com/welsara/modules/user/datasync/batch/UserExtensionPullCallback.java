/*
 * After a user-extension pull, refreshes the in-memory user's extensions in the background.
 */
package com.welsara.modules.user.datasync.batch;

import android.content.Context;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.datasync.batch.BatchSyncCallback;
import com.welsara.common.service.AuthHelper;
import com.welsara.modules.user.data.model.UserLoginInfo;

public class UserExtensionPullCallback implements BatchSyncCallback {

    @Override
    public void onSyncComplete(Context context, boolean success, boolean firstSync) {
        // Refreshes only when the sync succeeded and a current user exists.
        if (success) {
            UserLoginInfo user = BaseApplication.getInstance().getCurrentUser();
            if (user != null) {
                AuthHelper.reloadUserExtensionsInBackground(user);
            }
        }
    }
}
