/*
 * Two console toggle buttons, one for automatic batch data sync and one for automatic document
 * sync. Each label shows its flag as on or off, black when on and red when off; pressing a button
 * flips its flag and then rebuilds that button's label.
 */
package com.welsara.baixiaobang.setting.console.items;

import android.graphics.Color;
import android.widget.Button;

import com.welsara.baixiaobang.setting.console.ConsoleActivity;
import com.welsara.customize.datasync.batch.BatchSyncConfig;
import com.welsara.modules.document.sync.DocumentSyncConfig;

public class SyncSwitchItem extends ConsoleActivity.HorizontalActionsConsoleItem {

	@Override
	protected String[] getActionLabels() {
		return new String[] { "Data Sync", "Document Sync" };
	}

	@Override
	protected void initActionButton(Button btn, int index) {
		super.initActionButton(btn, index);
		if (index == 0) {
			btn.setText(getActionLabels()[0] + " " + (BatchSyncConfig.isSyncAutomatically() ? "on" : "off"));
			btn.setTextColor(BatchSyncConfig.isSyncAutomatically() ? Color.BLACK : Color.RED);
		} else if (index == 1) {
			btn.setText(getActionLabels()[1] + " " + (DocumentSyncConfig.AUTO_SYNC ? "on" : "off"));
			btn.setTextColor(DocumentSyncConfig.AUTO_SYNC ? Color.BLACK : Color.RED);
		}
	}

	@Override
	protected void doAction(Button btn, int index) {
		if (index == 0) {
			BatchSyncConfig.setSyncAutomatically(!BatchSyncConfig.isSyncAutomatically());
		} else if (index == 1) {
			DocumentSyncConfig.AUTO_SYNC = !DocumentSyncConfig.AUTO_SYNC;
		}
		// Redraws just the pressed button; without this call its label and colour would still show
		// the old state.
		initActionButton(btn, index);
	}
}
