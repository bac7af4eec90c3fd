/*
 * Keeps the values carried between batch syncs: a pull version string, a push id and a push time,
 * each read and written with a Context.
 */
package com.welsara.base.datasync.batch.data;

import android.content.Context;

public interface BatchSyncArgsStorage {

	String getPullVersion(Context context);

	void setPullVersion(Context context, String syncVersion);

	String getPushId(Context context);

	void setPushId(Context context, String pushId);

	long getPushTime(Context context);

	void setPushTime(Context context, long value);

}
