/*
 * Copies the file named sync from the application cache directory to bxb_sync_file at the root of
 * external storage, then offers it through ACTION_SEND. It first checks that storage is mounted. A
 * LoadingTask's doTask copies files[0] to files[1] and returns the target; success opens a share
 * intent, and failure shows a toast.
 */
package com.welsara.baixiaobang.setting.console.items;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.baixiaobang.setting.console.ConsoleActivity;
import com.welsara.base.control.LoadingTask;
import com.welsara.base.control.NormalTask;
import com.welsara.common.util.StorageUtil;

import java.io.File;

public class ExtractSyncFileItem extends ConsoleActivity.SimpleActionResultingConsoleItem {

	@Override
	protected void onActionClick() {
		// Without mounted external storage, only a toast is shown and nothing is copied.
		if (!"mounted".equals(Environment.getExternalStorageState())) {
			Toast.makeText(mActivity, "未找到扩展存储", Toast.LENGTH_SHORT).show();
			return;
		}

		File dbFile = new File(BaseApplication.getInstance().getCacheDir(), "sync");
		File saveFile = new File(Environment.getExternalStorageDirectory(), "bxb_sync_file");
		new LoadingTask<File, File>(mActivity) {
			@Override
			protected File doTask(File... files) throws Exception {
				// The arguments arrive in the order given to execute: the cache file first, the
				// external copy second.
				StorageUtil.copyFile(files[0], files[1]);
				return files[1];
			}

			@Override
			protected void onTaskResult(NormalTask.TaskResult<File> result) {
				super.onTaskResult(result);
				// The returned target file becomes the shared stream.
				if (result.isSuccess()) {
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("*/*");
					intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(result.getResult()));
					mActivity.startActivity(intent);
				} else {
					Toast.makeText(mActivity, "读取文件出错", Toast.LENGTH_SHORT).show();
				}
			}
		}.execute(dbFile, saveFile);
	}

	@Override
	protected String getActionName() {
		return "Extract Sync File";
	}
}
