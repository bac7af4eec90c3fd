/*
 * Shows a system notification for processed push data. showNotification posts the work to a
 * Handler tied to the thread that built the notifier. The posted work builds an auto-cancelling
 * notification from the data's ticker, icon, title and message, adds a tap action when one is
 * given, and posts it under a tag and id derived from the push type and table id.
 */
package com.welsara.modules.pushcenter.processing;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;

import com.welsara.modules.pushcenter.data.entity.PushData;
import com.cyrofen.baoyi.R;

/**
 * 显示推送的数据的类
 *
 * @see com.welsara.modules.pushcenter.data.entity.PushData
 *
 */
public class PushDataNotifier {

    /**
     * Created with the no-argument constructor, so the constructing thread must have a Looper, or
     * construction throws.
     */
    private Handler mHandler = new Handler();

    public void showNotification(final Context context, final PushData pushData) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                        .setTicker(pushData.getTicker())
                        .setSmallIcon(pushData.getIconRes() > 0 ? pushData.getIconRes() : R.drawable.ic_launcher)
                        .setContentTitle(pushData.getTitle())
                        .setContentText(pushData.getMessage())
                        .setAutoCancel(true);
                if (pushData.getNotificationAction() != null) {
                    // Request code from the notification tag and id with FLAG_UPDATE_CURRENT: only the
                    // same notice shares one PendingIntent, and its extras are replaced by the latest ones.
                    builder.setContentIntent(PendingIntent.getActivity(context,
                            ("push_data_" + pushData.getType() + "#" + pushData.getTableId()).hashCode(),
                            pushData.getNotificationAction(),
                            PendingIntent.FLAG_UPDATE_CURRENT));
                }

                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // The tag push_data_<type> plus the table id identify the notice, so a later
                // notice for the same type and row replaces the earlier one instead of stacking.
                notificationManager.notify("push_data_"+pushData.getType(), pushData.getTableId(), builder.build());
            }
        });
    }

}
