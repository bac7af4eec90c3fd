/*
 * Console item with one SQL field whose text is run with execSQL against the app database on
 * apply, for statements that return no rows. Blank input is a no-op that returns true; a thrown
 * exception is toasted, logged and returns false.
 */
package com.welsara.baixiaobang.setting.console.items;

import android.text.TextUtils;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.baixiaobang.setting.console.ConsoleActivity;
import com.welsara.base.database.DatabaseHandler;

public class SqlUpdateItem extends ConsoleActivity.SettingConsoleItem {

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
			DatabaseHandler.getInstance(BaseApplication.getInstance()).getDb().execSQL(mElements[0].getText().toString());
			return true;
		} catch (Exception e) {
			toast("SQL update failed: " + e.getMessage());
			logr.e("SQL update failed: " + e.getMessage(), e);
			return false;
		}
	}

	@Override
	protected String getActionName() {
		return "SQL Update";
	}

	@Override
	protected boolean showSetting() {
		return false;
	}

}
