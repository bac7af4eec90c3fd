/*
 * Entry point for the pull phase: both methods create a fresh CompressedPullProcessor and run its
 * processSync with a start mode, so no state survives between calls. onPerformSync reads the start
 * mode from the sync extras, while processSync receives it directly.
 */
package com.welsara.base.datasync.batch.action;

import android.accounts.Account;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.welsara.base.datasync.DataSyncAction;
import com.welsara.base.datasync.batch.process.CompressedPullProcessor;
import com.welsara.base.sync.Sync;
import com.welsara.base.sync.SyncAction;
import com.welsara.base.sync.SyncLogr;

public class BatchSyncPullActionImpl implements SyncAction, DataSyncAction {

	protected SyncLogr logr = new SyncLogr(getClass());

	@Override
	public void onPerformSync(Context context, Account account, Bundle extras, String authority,
	                          ContentProviderClient client, SyncResult syncResult) {
		logr.d("onPerformSync");

		// Missing key defaults to System; a value that is not the exact name of a StartMode
		// constant makes valueOf throw IllegalArgumentException.
		Sync.StartMode startMode = Sync.StartMode.valueOf(extras.getString("SYNC_EXTRAS_START_MODE",
				Sync.StartMode.System.name()));

		CompressedPullProcessor processor = new CompressedPullProcessor();
		processor.processSync(context, startMode);
	}

	@Override
	public void processSync(Context context, Sync.StartMode startMode) {
		logr.d("processSync");
		CompressedPullProcessor processor = new CompressedPullProcessor();
		processor.processSync(context, startMode);
	}

	@Override
	public boolean isSyncAutomatically() {
		// Returning false marks this action as not synced automatically.
		return false;
	}
}
