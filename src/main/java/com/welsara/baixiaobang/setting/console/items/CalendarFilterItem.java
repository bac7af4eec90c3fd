/*
 * Console row of six toggle buttons that show and flip the calendar item filter flags, which are
 * held as static fields of CalendarConfig.CalendarItemFilterConfig. initActionButton copies each
 * flag into its button's tag and text colour. doAction inverts the tag, writes it back to the
 * matching flag, and recolours the button. The tag is the only state kept per button, so doAction
 * depends on initActionButton having set it.
 */
package com.welsara.baixiaobang.setting.console.items;

import android.widget.Button;

import com.welsara.baixiaobang.setting.console.ConsoleActivity;
import com.welsara.modules.calendar.CalendarConfig;

public class CalendarFilterItem extends ConsoleActivity.HorizontalActionsConsoleItem {

	@Override
	protected String[] getActionLabels() {
		return new String[] { "日程", "任务", "笔记", "通话", "短信", "生日" };
	}

	@Override
	protected void initActionButton(Button button, int pos) {
		super.initActionButton(button, pos);

		// Any position not matched below keeps visible set to true.
		boolean visible = true;
		if (pos == 0) {
			visible = CalendarConfig.CalendarItemFilterConfig.AGENDA;
		} else if (pos == 1) {
			visible = CalendarConfig.CalendarItemFilterConfig.TASK;
		} else if (pos == 2) {
			visible = CalendarConfig.CalendarItemFilterConfig.NOTE;
		} else if (pos == 3) {
			visible = CalendarConfig.CalendarItemFilterConfig.CALL;
		} else if (pos == 4) {
			visible = CalendarConfig.CalendarItemFilterConfig.MESSAGE;
		} else if (pos == 5) {
			visible = CalendarConfig.CalendarItemFilterConfig.CUSTOMER_EVENT;
		}

		button.setTag(visible);
		// Black text marks a filter that is on; red marks one that is off.
		button.setTextColor(visible ? 0xFF000000 : 0xFFFF0000);
	}

	@Override
	protected void doAction(Button button, int pos) {
		// Reads the Boolean that initActionButton stored, then flips it. Flipping true gives
		// false, so the flag turns off and the text turns red.
		Boolean visible = (Boolean) button.getTag();
		visible = !visible;
		button.setTag(visible);

		if (pos == 0) {
			CalendarConfig.CalendarItemFilterConfig.AGENDA = visible;
		} else if (pos == 1) {
			CalendarConfig.CalendarItemFilterConfig.TASK = visible;
		} else if (pos == 2) {
			CalendarConfig.CalendarItemFilterConfig.NOTE = visible;
		} else if (pos == 3) {
			CalendarConfig.CalendarItemFilterConfig.CALL = visible;
		} else if (pos == 4) {
			CalendarConfig.CalendarItemFilterConfig.MESSAGE = visible;
		} else if (pos == 5) {
			CalendarConfig.CalendarItemFilterConfig.CUSTOMER_EVENT = visible;
		} else if (pos == 6) {
			CalendarConfig.CalendarItemFilterConfig.DEAL = visible;
		}

		button.setTextColor(visible ? 0xFF000000 : 0xFFFF0000);
	}
}
