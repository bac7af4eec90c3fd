/*
 * Upgrade step for version code 2908 whose regular upgrade does nothing but report completion. On
 * a reinstall it empties the scanned-card directory inside a GenericTask and reports completion
 * only from the task's result callback, so the handler is called after the clearing work has run.
 */
package com.welsara.config.appupgrade;

import android.content.Context;

import com.welsara.base.app.AppUpgrader;
import com.welsara.base.control.GenericTask;
import com.welsara.base.control.NormalTask;
import com.welsara.modules.cardscanning.service.ScanCardHelper;

public class AppUpgrade298 extends AppUpgrader.AppUpgradeImpl {
	
	public static final int VERSION_CODE = 2908;
	
	public AppUpgrade298() {
        super(VERSION_CODE);
	}
	
	@Override
	protected void doUpgrade(Context context, int oldVersionCode, int newVersionCode, PostUpgradeHandler postUpgradeHandler) {
        postUpgradeHandler.onPostUpgrade(context);
	}

	@Override
	protected void doReinstallUpgrade(final Context context, int oldVersionCode, int newVersionCode, final PostUpgradeHandler postUpgradeHandler) {
		new GenericTask<Void, Void>() {
			
			@Override
			protected Void doTask(Void... params) throws Exception {
				ScanCardHelper.clearScanCardDirectory();
				return null;
			}
			
			@Override
			protected void onTaskResult(NormalTask.TaskResult<Void> result) {
				// The result is not inspected, so completion is reported without regard to what
				// the result holds.
				postUpgradeHandler.onPostUpgrade(context);
			}
			
		}.execute();
	}

}
