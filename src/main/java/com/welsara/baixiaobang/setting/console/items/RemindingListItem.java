/*
 * Shows the reminder debug queue in an alert dialog and writes the same text to the debug log.
 * Each entry prints as its remind time, its content, its associated name when present, and then a
 * blank line.
 */
package com.welsara.baixiaobang.setting.console.items;

import android.content.DialogInterface;

import com.welsara.baixiaobang.setting.console.ConsoleActivity;
import com.welsara.base.ui.common.ViewFactory;
import com.welsara.modules.remind.data.model.RemindData;
import com.welsara.modules.remind.service.RemindingDebugQueue;

import java.text.SimpleDateFormat;

public class RemindingListItem extends ConsoleActivity.SimpleActionResultingConsoleItem {
	@Override
	protected void onActionClick() {
		// A null or empty queue ends here, with no dialog and no log output.
		if (RemindingDebugQueue.list == null) {
			return;
		}
		if (RemindingDebugQueue.list.size() == 0) {
			return;
		}
		
		StringBuffer buffer = new StringBuffer();
		// The pattern ends in a space, so each time line carries a trailing space.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ");
		
		for (RemindData item : RemindingDebugQueue.list) {
			buffer.append(sdf.format(item.getRemindTime()));
			buffer.append("\n");
			buffer.append(item.getContent());
			buffer.append("\n");
			if (item.getAssocName() != null) {
				buffer.append(item.getAssocName());
				buffer.append("\n");
			}
			buffer.append("\n");
		}
		logr.d("Reminding Queue:\n" + buffer.toString());
		
		// The button's listener is empty, so pressing it does nothing beyond closing the dialog.
		ViewFactory.getAlertDialog(mActivity, "提醒队列", buffer.toString(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}, true).show();
	}

	@Override
	protected String getActionName() {
		return "Show Reminding List";
	}
}
