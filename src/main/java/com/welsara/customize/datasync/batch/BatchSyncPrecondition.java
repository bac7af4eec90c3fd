/*
 * Adds user checks on top of the base sync precondition. Sync is refused when no token is stored.
 * For users with an advance expiry time, it is also refused once that time has passed, or when
 * password storing is on and the client id has changed.
 */
package com.welsara.customize.datasync.batch;

import android.accounts.Account;
import android.content.ContentProviderClient;
import android.content.SyncResult;
import android.os.Bundle;
import android.text.TextUtils;

import com.welsara.base.sync.SyncPreconditionImpl;
import com.welsara.modules.user.service.UserExtensionHelper;
import com.welsara.modules.user.service.UserExtensionProviderHelper;
import com.welsara.modules.user.service.UserPreferences;

public class BatchSyncPrecondition extends SyncPreconditionImpl {

    @Override
    public boolean isSatisfiedForSync(Account account, Bundle extras, String authority, ContentProviderClient provider,
                                      SyncResult syncResult) {
        if (!super.isSatisfiedForSync(account, extras, authority, provider, syncResult)) {
            return false;
        }

        if (TextUtils.isEmpty(UserPreferences.getInstance().getToken())) {
            return false;
        }

        // With no expiry value, neither the expiry check nor the password check runs, so a stored
        // token is enough.
        String exptime = UserExtensionProviderHelper.getExtensionValue("advance_exp_time");
        if (!TextUtils.isEmpty(exptime)) {
            if (UserExtensionHelper.parseExptime(exptime) < System.currentTimeMillis()) {
                return false;
            }

            String isEnableStorePwd = UserExtensionProviderHelper.getExtensionValue("enable_store_pwd");
            if (!TextUtils.isEmpty(isEnableStorePwd)) {
                // The setting counts as on only when its text is exactly "1"; "true" or "01" count
                // as off.
                String valueEnable = String.valueOf(1);
                boolean storePwd = isEnableStorePwd.equals(valueEnable);
                if (storePwd && UserPreferences.getInstance().getClientIdChanged()) {
                    return false;
                }
            }
        }

        return true;
    }
}
