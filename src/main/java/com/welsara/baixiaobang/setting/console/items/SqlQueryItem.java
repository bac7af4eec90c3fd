/*
 * Console item with one SQL field; applying it runs the text through rawQuery on the app database
 * and closes the returned cursor at once, so any rows are discarded. Empty input counts as
 * success, and any exception is toasted, logged and reported as failure.
 */
package com.welsara.baixiaobang.setting.console.items;

import android.text.TextUtils;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.baixiaobang.setting.console.ConsoleActivity;
import com.welsara.base.database.DatabaseHandler;

public class SqlQueryItem extends ConsoleActivity.SettingConsoleItem {

	@Override
	protected String[] getElementNames() {
		return new String[] { "SQL" };
	}

	@Override
	protected boolean applySetting() {
		if (TextUtils.isEmpty(mElements[0].getText())) {
			return true;
		}
		try {
			DatabaseHandler.getInstance(BaseApplication.getInstance()).getDb().rawQuery(mElements[0].getText().toString()).close();
			return true;
		} catch (Exception e) {
			toast("SQL update failed: " + e.getMessage());
			logr.e("SQL update failed: " + e.getMessage(), e);
			return false;
		}
	}

	@Override
	protected String getActionName() {
		return "SQL Query";
	}

	@Override
	protected boolean showSetting() {
		return false;
	}

}
