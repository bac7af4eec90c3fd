/*
 * Calendar module configuration whose five ModuleConfig hooks are all empty, so the module adds no
 * initial data, provider, database, sync or push setup. Its only state is a set of static flags
 * named after calendar item kinds.
 */
package com.welsara.modules.calendar;

import android.content.Context;

import com.welsara.base.database.DatabaseProxy;
import com.welsara.modules.ModuleConfig;

public class CalendarConfig implements ModuleConfig {

	@Override
	public void createInitialData(Context context, DatabaseProxy proxy) {
	}

	@Override
	public void configProvider(Context context) {
	}

	@Override
	public void configDatabase(Context context) {
	}

	@Override
	public void configDataSync(Context context) {
	}

	@Override
	public void configPush(Context context) {
	}

	/**
	 * Public, mutable static flags that each start true, so any change is seen throughout the
	 * process until it ends.
	 */
	public static class CalendarItemFilterConfig {

		public static boolean NOTE = true;
		public static boolean AGENDA = true;
		public static boolean CALL = true;
		public static boolean TASK = true;
		public static boolean CUSTOMER_EVENT = true;
		public static boolean MESSAGE = true;
		public static boolean DEAL = true;

	}

}
