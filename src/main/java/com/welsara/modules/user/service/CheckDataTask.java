/*
 * Runs the steps before logging out so that local changes can be uploaded first. When the device
 * is online and batch sync is automatic, it shows a non-cancelable progress dialog and registers a
 * receiver. That receiver waits for a batch sync to stop and then logs out. Online without auto
 * sync logs out at once, and offline asks for confirmation before logging out. If the context
 * supports Unregister, its teardown callback sets a destroyed flag and dismisses the dialog, so
 * later UI work on a dead activity is skipped.
 */
package com.welsara.modules.user.service;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.datasync.batch.action.BatchSyncActionImpl;
import com.welsara.base.helper.Unregister;
import com.welsara.base.sync.Sync;
import com.welsara.base.sync.SyncStatusReceiver;
import com.welsara.base.ui.common.ViewFactory;
import com.welsara.base.util.Logger;
import com.welsara.common.util.HttpUtil;
import com.welsara.customize.datasync.batch.BatchSync;
import com.welsara.customize.datasync.batch.BatchSyncConfig;
import com.cyrofen.baoyi.R;

public class CheckDataTask {
    private static final String TAG = "CheckDataTask";

    private Context mContext;
    private ProgressDialog mLoadingBar = null;
    /**
     * Set only by the unregister callback. It stays false for contexts that do not implement
     * UnregisterSupport.
     */
    private boolean mActivitDestroyed;

    public CheckDataTask(Context c) {
        mContext = c;

        if (mContext instanceof Unregister.UnregisterSupport) {
            ((Unregister.UnregisterSupport) mContext).unregisterLater(new Unregister.UnregisterCallback() {
                @Override
                public void doUnregister() {
                    mActivitDestroyed = true;
                    if (mLoadingBar != null && mLoadingBar.isShowing()) {
                        mLoadingBar.dismiss();
                    }
                }
            });
        }
    }

    public void checkData() {
        if (HttpUtil.isNetworkConnected(mContext)) {
            // without auto sync the logout happens directly, otherwise data is pushed first
            if (!BatchSyncConfig.isSyncAutomatically()) {
                Logger.w(TAG, "Sync not triggered because it's not configured as auto sync and auto sync on logout");
                LoginAction.logout(mContext);
            } else {
                tryPushData();
            }
        } else {
            // Offline, logout happens only when the positive button is pressed. The cancel button
            // has no listener of its own.
            ViewFactory.getAlertDialog(mContext, -1, mContext.getString(R.string.app_name),
                    mContext.getString(R.string.dialog_loging_out_net_error),
                    mContext.getString(R.string.dialog_remove_account_continue),
                    mContext.getString(android.R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LoginAction.logout(mContext);
                        }
                    }, null).show();
        }
    }

    private void tryPushData() {
        if (!mActivitDestroyed) {
            mLoadingBar = new ProgressDialog(mContext);
            mLoadingBar.setTitle(R.string.app_name);
            mLoadingBar.setMessage(mContext.getString(R.string.dialog_loging_out_message_update));
            // Non-cancelable, so the user cannot leave the wait while data is pushed. The dialog
            // closes only through onSyncStop or teardown.
            mLoadingBar.setCancelable(false);
            mLoadingBar.show();
        }
        // The receiver is registered before any sync is started so a stop broadcast from a fast
        // sync is not missed.
        mContext.registerReceiver(new SyncStatusReceiver() {
            @Override
            protected void onSyncStop(Context context, String type, Sync.StartMode mode) {
                // Only the stop of a batch sync completes logout. Any other sync type stopping
                // triggers another batch sync attempt, and the receiver stays registered for it.
                if (BatchSyncActionImpl.class.getName().equals(type)) {
                    // Unregistering first keeps later sync broadcasts from running logout a second
                    // time.
                    mContext.unregisterReceiver(this);
                    if (mLoadingBar != null && !mActivitDestroyed) {
                        // Exceptions from dismiss are swallowed so that logout still runs.
                        try {
                            mLoadingBar.dismiss();
                        } catch (Exception ignored) {}
                    }
                    LoginAction.logout(mContext);
                } else {
                    BatchSync.syncImmediateIfAvailable(mContext);
                }
            }
        }, SyncStatusReceiver.getFilter());
        // If a sync is already running, its stop broadcast drives the flow, and a batch sync is
        // started here only when none is running.
        if (!BaseApplication.getInstance().isSyncProcessing()) {
            BatchSync.syncImmediateIfAvailable(mContext);
        }
    }
}
