/*
 * Runs NetworkDetector.detectNetwork on each broadcast, so a subclass that implements a listener
 * interface receives its callbacks.
 */
package com.welsara.base.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkReceiver extends BroadcastReceiver implements
		NetworkDetector.INetworkDetectListener {
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		NetworkDetector.detectNetwork(context, this);
	}
}
