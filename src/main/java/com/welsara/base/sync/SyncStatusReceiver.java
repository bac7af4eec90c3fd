/*
 * Carries sync start and end events from SyncAdapter to other components as broadcasts. The static
 * notify methods send an intent carrying the action name, the start mode and a status code.
 * Subclasses are built with a list of action classes and registered with getFilter(). They get
 * onSyncStart and onSyncStop for those actions, or for every action when the list is empty.
 */
package com.welsara.base.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.Arrays;

public abstract class SyncStatusReceiver extends BroadcastReceiver {

    /**
     * The intent action is this class's fully qualified name, which both getFilter and onReceive
     * match.
     */
    private static final String ACTION = SyncStatusReceiver.class.getName();

    private static final String INTENT_ACTION_NAME = "INTENT_ACTION_NAME";

    private static final String INTENT_START_MODE = "INTENT_START_MODE";

    private static final String INTENT_STATUS = "INTENT_STATUS";

    private static final int STATUS_START = 1;

    private static final int STATUS_STOP = 2;

    /**
     * Empty means every action name is accepted.
     */
    private String[] mActionNames;

    public static void notifyStart(Context context, String actionName, Sync.StartMode startMode) {
        Intent intent = new Intent();
        intent.setAction(ACTION);
        if (actionName != null) {
            intent.putExtra(INTENT_ACTION_NAME, actionName);
        }
        intent.putExtra(INTENT_START_MODE, startMode.name());
        intent.putExtra(INTENT_STATUS, STATUS_START);
        context.sendBroadcast(intent);
    }

    public static void notifyEnd(Context context, String actionName, Sync.StartMode startMode) {
        Intent intent = new Intent();
        intent.setAction(ACTION);
        if (actionName != null) {
            intent.putExtra(INTENT_ACTION_NAME, actionName);
        }
        intent.putExtra(INTENT_START_MODE, startMode.name());
        intent.putExtra(INTENT_STATUS, STATUS_STOP);
        context.sendBroadcast(intent);
    }

    public SyncStatusReceiver(Class<? extends SyncAction>... actionClasses) {
        mActionNames = new String[actionClasses.length];
        for (int i = 0; i < mActionNames.length; i++) {
            mActionNames[i] = actionClasses[i].getName();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Other intent actions are ignored, in case the receiver was registered with a wider
        // filter.
        if (!ACTION.equals(intent.getAction())) {
            return;
        }

        String actionName = intent.getStringExtra(INTENT_ACTION_NAME);
        String startModeName = intent.getStringExtra(INTENT_START_MODE);
        // The start-mode extra must be present; both notify methods always set it, and
        // Enum.valueOf throws on a null or unknown name.
        Sync.StartMode startMode = Sync.StartMode.valueOf(startModeName);
        int status = intent.getIntExtra(INTENT_STATUS, 0);

        // Example: a receiver built with (A.class) gets only events whose name equals A's class
        // name, and drops intents without a name. A receiver built with no classes accepts
        // everything.
        if (mActionNames != null && mActionNames.length > 0
                && !Arrays.asList(mActionNames).contains(actionName)) {
            return;
        }

        // Status defaults to 0 when absent, which triggers neither callback.
        if (status == STATUS_START) {
            onSyncStart(context, actionName, startMode);
        } else if (status == STATUS_STOP) {
            onSyncStop(context, actionName, startMode);
        }
    }

    public static IntentFilter getFilter() {
        return new IntentFilter(ACTION);
    }

    /**
     * Empty by default, so subclasses need to implement only onSyncStop.
     */
    protected void onSyncStart(Context context, String actionName, Sync.StartMode startMode) {

    }

    protected abstract void onSyncStop(Context context, String actionName, Sync.StartMode startMode);

}
