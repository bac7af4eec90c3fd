/*
 * Shows a notification for a received broadcast only when its action is in the containFNU group.
 */
package com.welsara.modules.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class FNUReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Actions in the containNormal group also fail this check, so this receiver ignores them.
        if (FNUConstant.containFNU(action)) {
            PushBean bean = FNUUtils.getFNUBean(context, action, 0);
            MyNotify notifyUtils = new MyNotify(context);
            notifyUtils.setNotification(bean);
        }
    }
}
