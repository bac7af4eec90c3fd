/*
 * Row of four console buttons that each start a document sync through DocumentSync.checkAndSync,
 * passing a different integer argument chosen by the button's position.
 */
package com.welsara.baixiaobang.setting.console.items;

import android.widget.Button;

import com.welsara.baixiaobang.setting.console.ConsoleActivity;
import com.welsara.modules.document.sync.DocumentSync;

public class SyncDocumentTriggerItem extends ConsoleActivity.HorizontalActionsConsoleItem {

	@Override
	protected String[] getActionLabels() {
		return new String[] { "Down", "Upload", "Remove", "Full" };
	}

	@Override
	protected void doAction(Button btn, int index) {
		if (index == 0) {
			DocumentSync.checkAndSync(mActivity, 34);
		} else if (index == 1) {
			DocumentSync.checkAndSync(mActivity, 18);
		} else if (index == 2) {
			DocumentSync.checkAndSync(mActivity, 66);
		} else {
			DocumentSync.checkAndSync(mActivity, 2);
		}
	}
}
