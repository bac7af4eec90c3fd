/*
 * Stores the contact and customer sync times in SharedPreferences through the inner
 * BatchSyncArgsPref. Its file name ends with the id from getUserId, so each user keeps separate
 * times, and getUserId is called on every read and write. A time never stored reads as 0. Writes
 * use commit, which saves before returning.
 */
package com.welsara.base.datasync.contact;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class ContactSyncArgsStorageImpl implements ContactSyncArgsStorage {

	protected BatchSyncArgsPref pref = new BatchSyncArgsPref();

	@Override
	public long getContactSyncTime(Context context) {
		return pref.getContactSyncTime(context);
	}

	@Override
	public void setContactSyncTime(Context context, long time) {
		pref.setContactSyncTime(context, time);
	}

	@Override
	public long getCustomerSyncTime(Context context) {
		return pref.getCustomerSyncTime(context);
	}

	@Override
	public void setCustomerSyncTime(Context context, long time) {
		pref.setCustomerSyncTime(context, time);
	}

	protected abstract String getUserId();
	
	protected class BatchSyncArgsPref
	{
		private static final String CONTACT_SYNC_TIME	= "contact_sync_time";
		private static final String CUSTOMER_SYNC_TIME	= "customer_sync_time";

		public void setContactSyncTime(Context context, long val)
		{
			getPref(context).edit().putLong(CONTACT_SYNC_TIME, val).commit();
		}
		public long getContactSyncTime(Context context)
		{
			return getPref(context).getLong(CONTACT_SYNC_TIME, 0);
		}

		public void setCustomerSyncTime(Context context, long val)
		{
			getPref(context).edit().putLong(CUSTOMER_SYNC_TIME, val).commit();
		}
		public long getCustomerSyncTime(Context context)
		{
			return getPref(context).getLong(CUSTOMER_SYNC_TIME, 0);
		}
		
		private SharedPreferences getPref(Context context)
		{
			// A user id "u1", for example, gives the file "contact_sync_args-u1", opened in
			// private mode.
			return context.getSharedPreferences("contact_sync_args-"+ getUserId(), Context.MODE_PRIVATE);
		}
		
	}
	
}
