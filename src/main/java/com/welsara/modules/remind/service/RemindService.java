/*
 * Android service that handles load and unload requests. For each request it queries all reminder
 * loaders for the window from now to now plus RELOAD_INTERVAL, then schedules, fires or cancels
 * each reminder it finds. start and startForUnload post to a handler to send the matching intent,
 * using startForegroundService on API 26 and above, which is why onCreate enters the foreground
 * there. start also arms the next periodic reload through Reminder, and startForUnload disarms it
 * before sending its intent. Each command runs its query on a GenericTask and stops the service
 * for that start id when the result arrives.
 */
package com.welsara.modules.remind.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.BaseService;
import com.welsara.base.control.GenericTask;
import com.welsara.base.control.NormalTask;
import com.welsara.modules.remind.RemindConfig;
import com.welsara.modules.remind.RemindLogr;
import com.welsara.modules.remind.data.model.RemindData;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RemindService extends BaseService {

    /**
     * Used only to format times in log messages.
     */
    private static final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    private static final String ACTION_LOAD = "com.welsara.modules.remind.LOAD";

    private static final String ACTION_UNLOAD = "com.welsara.modules.remind.UNLOAD";

    private RemindLogr logr = new RemindLogr(getClass());

    static void start(final Context context) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, RemindService.class);
                intent.setAction(ACTION_LOAD);
                // SDK level 26 is Android 8.0, where apps in the background must start services
                // this way.
                if (Build.VERSION.SDK_INT >= 26) {
                    context.startForegroundService(intent);
                } else {
                    context.startService(intent);
                }
                // Arms the next reload so the time window keeps moving forward after this load.
                Reminder.scheduleReload(context);
            }
        });
    }

    static void startForUnload(final Context context) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The reload is cancelled before the unload is sent, so no later reload reloads
                // the reminders being removed.
                Reminder.cancelReload(context);
                Intent intent = new Intent(context, RemindService.class);
                intent.setAction(ACTION_UNLOAD);
                if (Build.VERSION.SDK_INT >= 26) {
                    context.startForegroundService(intent);
                } else {
                    context.startService(intent);
                }
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // On API 26 and above, a service started with startForegroundService must go into the
        // foreground soon after, so this is done as the service is created.
        if (Build.VERSION.SDK_INT >= 26) {
            startForegroundOnServiceChannel();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // Without an intent there is no action to run, so the service asks not to be restarted.
        if (intent == null) {
            return Service.START_NOT_STICKY;
        }

        if (ACTION_LOAD.equals(intent.getAction())) {
            return processLoad(intent, flags, startId);
        }

        if (ACTION_UNLOAD.equals(intent.getAction())) {
            return processUnload(intent, flags, startId);
        }

        //  Something wrong, kill self.
        stopSelf();

        return Service.START_NOT_STICKY;
    }

    /**
     * Loads reminders due between now and now plus RELOAD_INTERVAL on a background task, then stops
     * for this start. Returning START_REDELIVER_INTENT has the system redeliver the load intent if
     * the process is killed before that.
     */
    private int processLoad(Intent intent, int flags, int startId) {
        logr.v("Processing loading");

        // A user id of zero or below counts as logged out, so loading is skipped and the service
        // is stopped.
        if (BaseApplication.getInstance().getCurrentUserId() <= 0) {
            logr.w("Not login");
            stopSelf();
            return Service.START_NOT_STICKY;
        }

        Calendar calendar = Calendar.getInstance(Locale.getDefault());

        Date start = calendar.getTime();
        // Example: if RELOAD_INTERVAL were 3600000, a load at 10:00:00 would cover 10:00:00 to
        // 11:00:00, and the reload scheduled by start about one interval later would begin roughly
        // where this window ends.
        calendar.add(Calendar.MILLISECOND, RemindConfig.RELOAD_INTERVAL);

        Date end = calendar.getTime();

        logr.v(String.format("Reminding time range set to %s, %s",
                mDateFormat.format(start), mDateFormat.format(end)));

        new GenericTask<Date, List<RemindData>>()
                .setTaskCallback(new GenericTask.GenericTaskCallback<Date, List<RemindData>>() {
                    @Override
                    public List<RemindData> doTask(GenericTask<Date, List<RemindData>> task, Date... params) throws Exception {
                        // params[0] and params[1] are the start and end given to execute below, in
                        // that order.
                        return RemindDataLoader.loadRemindDatas(params[0], params[1]);
                    }

                    @Override
                    public void onTaskResult(NormalTask.TaskResult<List<RemindData>> result) {
                        if (result.isSuccess()) {
                            for (RemindData data : result.getResult()) {
                                logr.v("Posting remind - " + data.getContent() +
                                        ", remind time = " + mDateFormat.format(data.getRemindTime()));
                                // Reminders already due when the result arrives fire at once, and
                                // later ones are handed to the scheduler.
                                if (data.getRemindTime() <= System.currentTimeMillis()) {
                                    Reminder.alarm(RemindService.this, data);
                                } else {
                                    Reminder.schedule(RemindService.this, data);
                                }
                            }
                        } else if (result.getException() != null) {
                            logr.e("Load reminds failed: " + result.getException().getMessage(),
                                    result.getException());
                        } else {
                            logr.e("Load reminds failed, maybe cancelled");
                        }
                        // Stopping with this start id stops the service only if no newer start
                        // command has arrived since then.
                        stopSelf(startId);
                    }
                }).execute(start, end);

        return Service.START_REDELIVER_INTENT;
    }

    /**
     * Rebuilds the same window as processLoad and cancels each reminder found, including any alarm
     * on screen, then stops for this start. Reminders outside the window are left alone.
     */
    private int processUnload(Intent intent, int flags, int startId) {
        logr.v("Processing unloading");

        Calendar calendar = Calendar.getInstance(Locale.getDefault());

        Date start = calendar.getTime();
        calendar.add(Calendar.MILLISECOND, RemindConfig.RELOAD_INTERVAL);

        Date end = calendar.getTime();

        logr.v(String.format("Reminding time range set to %s, %s",
                mDateFormat.format(start), mDateFormat.format(end)));

        new GenericTask<Date, List<RemindData>>()
                .setTaskCallback(new GenericTask.GenericTaskCallback<Date, List<RemindData>>() {
                    @Override
                    public List<RemindData> doTask(GenericTask<Date, List<RemindData>> task, Date... params) throws Exception {
                        return RemindDataLoader.loadRemindDatas(params[0], params[1]);
                    }

                    @Override
                    public void onTaskResult(NormalTask.TaskResult<List<RemindData>> result) {
                        if (result.isSuccess()) {
                            for (RemindData data : result.getResult()) {
                                // Each cancel also removes the reminder from the debug queue.
                                Reminder.cancel(RemindService.this, data);
                            }
                        } else if (result.getException() != null) {
                            logr.e("Load reminds failed: " + result.getException().getMessage(),
                                    result.getException());
                        } else {
                            logr.e("Load reminds failed, maybe cancelled");
                        }
                        stopSelf(startId);
                    }
                }).execute(start, end);

        return Service.START_REDELIVER_INTENT;
    }
}
