/*
 * Shows a status notification for a sync run, and only when ApplicationConfig.configMode.isDebug
 * is set. The background variants post to the main looper's handler and turn the state into a
 * result code: 0 while running, 1 for success and 2 for failure with an exception. Each
 * notification is tagged with the sync type and uses id 0, so a later state replaces the earlier
 * one for the same type. On failure the notification carries an ACTION_SEND intent with the stack
 * trace as plain text.
 */
package com.welsara.base.datasync;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.welsara.base.ApplicationConfig;
import com.welsara.base.R;
import com.welsara.base.sync.Sync;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DataSyncNotification {

    /**
     * Shared formatter for the content-text timestamp, as year-month-day hours:minutes:seconds in
     * the default locale.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    public static void showNotificationInBackground(final Context context, final String type, final Sync.StartMode startMode) {
        if (!ApplicationConfig.configMode.isDebug) {
            return;
        }
        // Posting to the main looper lets a caller on a worker thread trigger the notification.
        // The work runs later, after this method has returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                showNotification(context, type, startMode, 0, null);
            }
        });
    }

    public static void cancelNotificationInBackground(Context context, String type, Sync.StartMode startMode) {
        cancelNotificationInBackground(context, type, startMode, null);
    }

    public static void cancelNotificationInBackground(final Context context, final String type, final Sync.StartMode startMode, final Exception e) {
        if (!ApplicationConfig.configMode.isDebug) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A null exception gives result code 1 (success). Any exception gives code 2
                // (failure), and the exception is passed on so its stack trace is attached.
                showNotification(context, type, startMode, e==null ? 1 : 2, e);
            }
        });
    }

    public static void showNotification(Context context, String type, Sync.StartMode startMode, int resultCode, Exception e) {
        if (!ApplicationConfig.configMode.isDebug) {
            return;
        }

        PendingIntent pendingIntent = null;
        // Only failures get a content intent. For the running and success states pendingIntent
        // stays null, so no intent is attached to the notification.
        if(e != null) {
            StringWriter writer = new StringWriter();
            ThrowableExtension.printStackTrace(e, new PrintWriter(writer));
            String exceptionString = writer.toString();
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, exceptionString);
            // NEW_TASK is set because the activity is started from a context that may not be an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // FLAG_CANCEL_CURRENT drops an earlier pending intent for the same type, so the
            // shared text is always the latest exception of that type.
            pendingIntent = PendingIntent.getActivity(context, type == null ? 0 : type.hashCode(), intent, PendingIntent.FLAG_CANCEL_CURRENT);

        }

        String stateText;
        String contentStateText;
        // Any code other than 0 or 1 falls through to the failure texts; code 2 from a failed run
        // lands here.
        switch (resultCode) {
            case 0:
                stateText = "...";
                contentStateText = "正在运行";
                break;
            case 1:
                stateText = "成功";
                contentStateText = "成功";
                break;
            default:
                stateText = "失败";
                contentStateText = "失败";
                break;
        }

        // The title is the type, then the state text, then the mode name in brackets; a null type
        // prints as "null". startMode must be non-null because name() is called on it.
        String title = type + stateText + " (" + startMode.name() + ")";

        // The notify call below uses the type as tag and 0 as id, so each new state of one sync
        // type replaces the last notification instead of adding another.
        NotificationCompat.Builder mNotiBuider = new NotificationCompat.Builder(context)
                .setTicker(title)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(contentStateText + " [" + dateFormat.format(new Date()) + "]")
                .setContentIntent(pendingIntent);

        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(type, 0, mNotiBuider.build());

    }
}
