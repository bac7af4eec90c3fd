/*
 * Console settings form with one text field for each push field name. applySetting collects the
 * trimmed text of every non-empty field into a map, but only when the first field, type, has text.
 * It returns true in all cases.
 */
package com.welsara.baixiaobang.setting.console.items;

import android.text.TextUtils;

import com.welsara.baixiaobang.setting.console.ConsoleActivity;

import java.util.HashMap;
import java.util.Map;

public class MockPushItem extends ConsoleActivity.SettingConsoleItem {

	@Override
	protected boolean showSetting() {
		return true;
	}

	@Override
	protected String[] getElementNames() {
		return new String[] { "type", "exclude_user", "data_id", "msg_content", "show_msg", "alias", "alias_type",
				"tags", "operation" };
	}

	@Override
	protected boolean applySetting() {
		// Nothing is collected unless the type field is filled in.
		if (!TextUtils.isEmpty(mElements[0].getText())) {
			Map<String, String> params = new HashMap<String, String>();
			for (int i = 0; i < mElements.length; i++) {
				if (!TextUtils.isEmpty(mElements[i].getText())) {
					// Each key is the element's tag. Empty fields are left out of the map.
					params.put((String) mElements[i].getTag(), mElements[i].getText().toString().trim());
				}
			}
		}
		return true;
	}

	@Override
	protected String getActionName() {
		return "Mock Push";
	}
}
