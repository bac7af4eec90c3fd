/*
 * Base Android service that logs its lifecycle through a LifeCycleLogr and, on destroy, runs the
 * callbacks handed to unregisterLater. Binding returns a ServiceBinder, which lets a client in the
 * same process reach the service instance directly. startForegroundOnServiceChannel is a helper
 * subclasses can call to run in the foreground.
 */
package com.welsara.base;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.welsara.base.helper.Unregister;

public abstract class BaseService extends Service implements Unregister.UnregisterSupport {
    /**
     * Static, so every subclass instance shares one handler that posts to the main thread.
     */
    protected static Handler mHandler = new Handler(Looper.getMainLooper());

    protected String TAG = getClass().getSimpleName();
    /**
     * Set in onCreate and null before that.
     */
    protected Service mContext;
    private LifeCycleLogr lifeCycleLogr = new LifeCycleLogr(getClass());

    private Unregister mUnregister = new Unregister();

    @Override
    public void onCreate() {
        mContext = this;
        lifeCycleLogr.onCreate();
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        lifeCycleLogr.onStartCommand(intent, flags, startId);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        lifeCycleLogr.onDestroy();
        // Calls unregisterAll on the same holder that unregisterLater fills, before the
        // framework's own teardown.
        mUnregister.unregisterAll();
        super.onDestroy();
    }

    /**
     * Runs the service in the foreground (id 1) with a notification on the low-importance
     * "后台服务" channel, which Android 8.1 and later require. Call only on API 26 and later.
     */
    protected void startForegroundOnServiceChannel() {
        // The same channel id is passed to the notification builder below, which ties the
        // notification to this channel.
        NotificationChannel channel = new NotificationChannel("com.cyrofen.baoyi.service", "后台服务", NotificationManager.IMPORTANCE_LOW);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        startForeground(1, new Notification.Builder(this, "com.cyrofen.baoyi.service").build());
    }

    @Override
    public void unregisterLater(Unregister.UnregisterCallback callback) {
        mUnregister.unregisterLater(callback);
    }

    @Override
    public IBinder onBind(Intent intent) {
        lifeCycleLogr.onBind();
        return new ServiceBinder<>();
    }

    /**
     * Each onBind returns a new binder. getService casts unchecked to whatever T the caller picks,
     * so a wrong T fails with ClassCastException at the caller's assignment.
     */
    public class ServiceBinder<T extends BaseService> extends Binder {
        public T getService() {
            return (T) BaseService.this;
        }
    }
}
