/*
 * Console option list that switches the backend host between named entries. Choosing an entry
 * writes it to ConstantData.WELSARA_HOST, and isCurrentValue compares against that same field to
 * mark the active option.
 */
package com.welsara.baixiaobang.setting.console.items;

import com.welsara.baixiaobang.setting.console.ConsoleActivity;
import com.welsara.common.ConstantData;
import com.welsara.customize.datasync.batch.BatchSyncConfig;
import com.welsara.customize.datasync.instant.InstantRequestConfig;

public class ChangeServerItem extends ConsoleActivity.OptionsConsoleItem {

	@Override
	protected String[] getElementNames() {
		return new String[] { "Product", "Sandbox", "Test", };
	}

	@Override
	protected String[] getElementValues() {
		return new String[] { "https://www.crm-server.example/mobilecrm/", "https://www.crm-server.example/mobilecrm/",
				"https://www.crm-server.example/mobilecrm/", };
	}

	@Override
	protected boolean isCurrentValue(String value) {
		return ConstantData.WELSARA_HOST.equals(value);
	}

	/**
	 * The host field is set first, then the batch and instant sync configs re-read it, then the
	 * activity reloads its app info.
	 */
	@Override
	protected void setCurrentValue(String value) {
		ConstantData.WELSARA_HOST = value;
		BatchSyncConfig.configSyncHost();
		InstantRequestConfig.configSyncHost();

		mActivity.initAppInfo();
		toast("Server changed to " + value);
	}

	@Override
	protected String getActionName() {
		return "Change Server";
	}
}
