/*
 * Handles sync failures: an authentication error while a user is signed in shows a long toast
 * asking the user to log in again, then logs them out.
 */
package com.welsara.customize.datasync.batch;

import android.content.Context;
import android.widget.Toast;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.request.exception.RequestAuthException;
import com.welsara.base.sync.SyncErrorListener;
import com.welsara.modules.user.service.LoginAction;

public class BatchSyncErrorListener implements SyncErrorListener {

    @Override
    public void onSyncError(Context context, Exception e) {
        // Other exceptions are ignored, as are auth errors when the user id is 0 or less.
        if (e instanceof RequestAuthException
                && BaseApplication.getInstance().getCurrentUserId() > 0) {
            Toast.makeText(context, "身份认证已失效，请重新登录", Toast.LENGTH_LONG).show();
            LoginAction.logout(context);
        }
    }

}
