/*
 * Console action that calls the activity's delayed app restart when clicked.
 */
package com.welsara.baixiaobang.setting.console.items;

import com.welsara.baixiaobang.setting.console.ConsoleActivity;

public class RestartItem extends ConsoleActivity.SimpleActionResultingConsoleItem {

	@Override
	protected void onActionClick() {
		mActivity.restartAppDelay();
	}

	@Override
	protected String getActionName() {
		return "Restart";
	}
}
