/*
 * Runs one batch sync as a pull phase followed by a push phase, each handed to its own action
 * object. In onPerformSync the pull runs inside a database transaction and the push runs after it,
 * outside that transaction. A SyncActionSkippedException from either phase is only logged, so a
 * skipped pull does not stop the push. processSync follows the same order without a transaction.
 */
package com.welsara.base.datasync.batch.action;

import android.accounts.Account;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.welsara.base.database.DatabaseHandler;
import com.welsara.base.datasync.DataSyncAction;
import com.welsara.base.sync.Sync;
import com.welsara.base.sync.SyncAction;
import com.welsara.base.sync.SyncActionSkippedException;
import com.welsara.base.sync.SyncLogr;

public class BatchSyncActionImpl implements SyncAction, DataSyncAction {

	protected SyncLogr logr = new SyncLogr(getClass());

	@Override
	public void onPerformSync(Context context, Account account, Bundle extras, String authority,
	                          ContentProviderClient client, SyncResult syncResult) {
        final long startTime = System.currentTimeMillis();
		logr.d("onPerformSync");


        try {
            // The transaction is opened before the pull so that writes made on this database
            // during the pull are committed together; setTransactionSuccessful is reached only if
            // the pull returns normally.
            DatabaseHandler.getInstance(context).getDb().beginTransaction();
			new BatchSyncPullActionImpl().onPerformSync(context, account, extras, authority, client, syncResult);
            DatabaseHandler.getInstance(context).getDb().setTransactionSuccessful();

        } catch (SyncActionSkippedException e) {
            logr.w("Pull actions is skipped", e);
        } finally {
            // endTransaction runs on every path; when the pull was skipped or threw, the
            // transaction was never marked successful, so its changes are rolled back.
            DatabaseHandler.getInstance(context).getDb().endTransaction();
        }

        try {
            // The push starts only after the pull's transaction has ended, so it sees the
            // committed pull results; any exception other than a skip thrown by the pull ends this
            // method before the push runs.
            new BatchSyncPushActionImpl().onPerformSync(context, account, extras, authority, client, syncResult);
        } catch (SyncActionSkippedException e) {
            logr.w("Pull actions is skipped", e);
        }

        // Logs the elapsed wall-clock time of both phases in milliseconds.
        logr.d("onPerformSync ============== 同步时长 ：" + (System.currentTimeMillis() - startTime));
	}

	@Override
	public void processSync(Context context, Sync.StartMode startMode) {
		logr.d("processSync");

		try {
			new BatchSyncPullActionImpl().processSync(context, startMode);
		} catch (SyncActionSkippedException e) {
			logr.w("Pull actions is skipped", e);
		}

		try {
			new BatchSyncPushActionImpl().processSync(context, startMode);
		} catch (SyncActionSkippedException e) {
			logr.w("Pull actions is skipped", e);
		}
	}

	@Override
	public boolean isSyncAutomatically() {
		return false;
	}
}
