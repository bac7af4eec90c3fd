/*
 * Three console buttons that start a batch pull, a push, or a manual pull plus push through
 * BatchSync, with true passed to the pull and push calls; any index above 2 does nothing.
 */
package com.welsara.baixiaobang.setting.console.items;

import android.widget.Button;

import com.welsara.baixiaobang.setting.console.ConsoleActivity;
import com.welsara.customize.datasync.batch.BatchSync;

public class SyncTriggerItem extends ConsoleActivity.HorizontalActionsConsoleItem {

	@Override
	protected String[] getActionLabels() {
		return new String[] { "Pull", "Push", "Pull+Push" };
	}

	@Override
	protected void doAction(Button btn, int index) {
		if (index == 0) {
			BatchSync.pullImmediateIfAvailable(mActivity, true);
		} else if (index == 1) {
			BatchSync.pushImmediateIfAvailable(mActivity, true);
		} else if (index == 2) {
			BatchSync.manualSyncImmediateIfAvailable(mActivity);
		}
	}
}
