/*
 * Upgrade step registered under version code 2708: a regular upgrade clears the new-user flag in
 * UserPreferences before reporting completion, while a reinstall only reports completion.
 */
package com.welsara.config.appupgrade;

import android.content.Context;

import com.welsara.base.app.AppUpgrader;
import com.welsara.modules.user.service.UserPreferences;

public class AppUpgrade278 extends AppUpgrader.AppUpgradeImpl {
	
	public static final int VERSION_CODE = 2708;
	
	public AppUpgrade278() {
        super(VERSION_CODE);
	}
	
	@Override
	protected void doUpgrade(Context context, int oldVersionCode, int newVersionCode, PostUpgradeHandler postUpgradeHandler) {
		UserPreferences.getInstance().setNewUser(false);
        // onPostUpgrade is this step's only completion signal, and both paths call it exactly
        // once.
        postUpgradeHandler.onPostUpgrade(context);
	}

	@Override
	protected void doReinstallUpgrade(Context context, int oldVersionCode, int newVersionCode, PostUpgradeHandler postUpgradeHandler) {
        postUpgradeHandler.onPostUpgrade(context);
	}

}
