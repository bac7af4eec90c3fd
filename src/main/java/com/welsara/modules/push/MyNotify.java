/*
 * Posts one local notification whose tap opens a given Intent, picking a builder by OS version.
 * Callers pass a PushBean, or a title and content, which then open HomeActivity.getIntent(context,
 * 0). Both reach setNotify, which sends API 26+ devices to setNotification26 and older ones to the
 * private three-argument setNotification built with NotificationCompat. setNotification26 first
 * registers a high-importance channel. Both paths post under notification id 1, so each new
 * notification replaces the one shown before. The builder field holds only the last notification
 * built on the 26+ path.
 */
package com.welsara.modules.push;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.welsara.baixiaobang.home.HomeActivity;
import com.cyrofen.baoyi.R;

public class MyNotify {

    private Context context;
    private Notification.Builder builder;
    private String TAG = "notify";

    public MyNotify(Context context) {
        this.context = context;
    }

    public void setNotification(PushBean pushBean) {
        setNotify(pushBean.title, pushBean.content, pushBean.intent);
    }

    public void setNotification(String title, String content) {
        setNotify(title, content, HomeActivity.getIntent(context, 0));
    }

    public void setNotify(String title, final String content, Intent intent) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setNotification26(title, content, intent);
        } else {
            // This resolves to the private three-argument overload, not the public two-argument
            // one, so it does not recurse.
            setNotification(title, content, intent);
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void setNotification26(String title, String content, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The id must match the one passed to setChannelId below: on API 26+ a notification
            // whose channel does not exist is not shown. Creating a channel whose id already
            // exists keeps the existing channel and its user settings.
            String CHANNEL_ONE_ID = "com.cyrofen.baoyi";
            String CHANNEL_ONE_NAME = "examplecorp";
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID, CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_HIGH);
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            manager.createNotificationChannel(notificationChannel);
        }

        // An earlier PendingIntent that has request code 0 and an equal intent is reused, and
        // FLAG_UPDATE_CURRENT replaces its extras with this intent's.
        PendingIntent contentIntent = PendingIntent
                .getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The vibration pattern starts at once, then vibrates 1 s, pauses 1 s and vibrates 1 s.
        // The light is green, on for 1000 ms and off for 2000 ms.
        builder = new Notification.Builder(context).setContentTitle(title)
                .setChannelId("com.cyrofen.baoyi")
                .setContentText(content)
                .setContentIntent(contentIntent)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setVibrate(new long[]{0, 1000, 1000, 1000})
                .setLights(Color.GREEN, 1000, 2000)
                .setDefaults(Notification.DEFAULT_ALL)
                .setSmallIcon(R.drawable.ic_launcher);
        Log.i(TAG, "after build a builder");
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

        notificationManager.notify(1, builder.build());
    }

    private void setNotification(String title, String content, Intent intent) {

        PendingIntent contentIntent = PendingIntent
                .getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The channel id is ignored below API 26, which is the only case that reaches this method.
        Notification notification = new NotificationCompat.Builder(context, "com.cyrofen.baoyi")
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(content)
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setVibrate(new long[]{0, 1000, 1000, 1000})
                .setLights(Color.GREEN, 1000, 2000)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                .setContentIntent(contentIntent)
                .build();

        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        notificationManagerCompat.notify(1, notification);
    }
}
