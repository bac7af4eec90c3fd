/*
 * Static setup point for contact sync. configDataSync registers the three contact sync actions
 * with Sync. The setters keep the args storage in a static field and hand data loopers to the in,
 * out and match processors. getSyncArgsStorage returns null until setSyncArgsStorage is called,
 * and a later call replaces the stored object.
 */
package com.welsara.base.datasync.contact;

import com.welsara.base.datasync.contact.action.ContactSyncActionImpl;
import com.welsara.base.datasync.contact.action.ContactSyncInActionImpl;
import com.welsara.base.datasync.contact.action.ContactSyncOutActionImpl;
import com.welsara.base.datasync.contact.process.ContactSyncInProcessor;
import com.welsara.base.datasync.contact.process.ContactSyncMatchProcessor;
import com.welsara.base.datasync.contact.process.ContactSyncOutProcessor;
import com.welsara.base.datasync.contact.service.DataLooper;
import com.welsara.base.sync.Sync;
import com.welsara.base.sync.SyncConfig;

public class ContactSyncConfiguration extends SyncConfig {
	
	private static ContactSyncArgsStorage mSyncArgsStorage;

	public static void configDataSync() {
		// 注册同步动作
		Sync.registerSyncAction(new ContactSyncActionImpl());
		Sync.registerSyncAction(new ContactSyncOutActionImpl());
		Sync.registerSyncAction(new ContactSyncInActionImpl());
	}

	public static void setSyncArgsStorage(ContactSyncArgsStorage bsa) {
		mSyncArgsStorage = bsa;
	}
	
	public static ContactSyncArgsStorage getSyncArgsStorage() {
		return mSyncArgsStorage;
	}
	
	/**
	 * Each looper setter forwards straight to the processor's static setter; nothing is kept in
	 * this class.
	 */
	public static void setSyncInDataLooper(DataLooper dataLooper) {
		ContactSyncInProcessor.setDataLooper(dataLooper);
	}
	
	public static void setSyncOutDataLooper(DataLooper dataLooper) {
		ContactSyncOutProcessor.setDataLooper(dataLooper);
	}

	public static void setSyncMatchDataLooper(DataLooper dataLooper) {
		ContactSyncMatchProcessor.setDataLooper(dataLooper);
	}

}
