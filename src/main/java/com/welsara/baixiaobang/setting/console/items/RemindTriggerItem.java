/*
 * Console row of two buttons. Position 0 calls Reminder.initialize and position 1 calls
 * Reminder.uninitialize, both with the console activity as context.
 */
package com.welsara.baixiaobang.setting.console.items;

import android.widget.Button;

import com.welsara.baixiaobang.setting.console.ConsoleActivity;
import com.welsara.modules.remind.service.Reminder;

public class RemindTriggerItem extends ConsoleActivity.HorizontalActionsConsoleItem {
	@Override
	protected String[] getActionLabels() {
		return new String[] { "Reload Remind", "Unload Remind" };
	}

	@Override
	protected void doAction(Button button, int pos) {
		if (pos == 0) {
			Reminder.initialize(mActivity);
		} else if (pos == 1) {
			Reminder.uninitialize(mActivity);
		}
	}
}
