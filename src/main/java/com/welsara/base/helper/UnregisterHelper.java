package com.welsara.base.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

public class UnregisterHelper {

	/**
	 * Registers a receiver and schedules its unregistration through {@link Unregister.UnregisterSupport}.<br>
	 * Simple to invoke by code like below,
	 * <pre>
	 * UnregisterHelper.register(context, this, state, filter);
	 * </pre>
	 * */
	public static void register(final Context context, Unregister.UnregisterSupport unregister, final BroadcastReceiver receiver, final IntentFilter filter) {
		context.registerReceiver(receiver, filter);
		unregister.unregisterLater(new Unregister.UnregisterCallback() {
			
			@Override
			public void doUnregister() {
				context.unregisterReceiver(receiver);
			}
		});
	}
}
