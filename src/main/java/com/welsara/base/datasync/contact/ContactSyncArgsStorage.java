package com.welsara.base.datasync.contact;

import android.content.Context;

/**
 * 通讯录同步参数。
 */
public interface ContactSyncArgsStorage {

	/**
	 * 设置通讯录同步时间。
	 */
	void setContactSyncTime(Context context, long time);

	/**
	 * 获取通讯录同步时间。
	 */
	long getContactSyncTime(Context context);

	/**
	 * 设置客户同步时间。
	 */
	void setCustomerSyncTime(Context context, long time);

	/**
	 * 获取客户同步时间。
	 */
	long getCustomerSyncTime(Context context);
}
