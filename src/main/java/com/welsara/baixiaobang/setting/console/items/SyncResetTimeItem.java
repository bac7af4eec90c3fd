/*
 * Console item that shows and overwrites the pull version kept by the batch sync args storage.
 * showSetting fills the single field with the stored value when there is one; applySetting writes
 * the edited text back and toasts the new value. An empty field leaves storage untouched.
 */
package com.welsara.baixiaobang.setting.console.items;

import android.text.TextUtils;

import com.welsara.baixiaobang.setting.console.ConsoleActivity;
import com.welsara.base.datasync.batch.BatchSyncRegistry;

public class SyncResetTimeItem extends ConsoleActivity.SettingConsoleItem {

	@Override
	protected String[] getElementNames() {
		return new String[] { "last Sync Time" };
	}

	@Override
	protected boolean showSetting() {
		String lastTime = BatchSyncRegistry.getSyncArgsStorage().getPullVersion(mActivity);
		// A null stored value leaves the field as it was instead of writing text into it.
		if (lastTime != null) {
			mElements[0].setText(lastTime);
		}
		return true;
	}

	@Override
	protected boolean applySetting() {
		if (TextUtils.isEmpty(mElements[0].getText())) {
			return true;
		}
		try {
			BatchSyncRegistry.getSyncArgsStorage().setPullVersion(mActivity, mElements[0].getText().toString());
			toast("Sync time set to " + mElements[0].getText());
			return true;
		} catch (Exception e) {
			toast("Sync time set error: " + e.getMessage());
			logr.e("Sync time set error: " + e.getMessage(), e);
			return false;
		}
	}

	@Override
	protected String getActionName() {
		return "Reset Sync Time";
	}
}
