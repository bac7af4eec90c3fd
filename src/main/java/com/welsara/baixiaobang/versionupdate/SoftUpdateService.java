/*
 * Periodic and on-demand app upgrade flow. onStartCommand only re-arms a wake-up alarm that
 * restarts this service eighteen hours later, records the check time and stops. softUpdate sends
 * an authorised GET for the latest version. VersionRequestListener compares the reply with the
 * installed version name and offers a dialog that either installs an APK already downloaded or
 * starts SimpleDownloadService. A static broadcast receiver then feeds download progress into the
 * shared static PopDownload popup, and on completion installs the file if it lies inside the
 * download directory and unregisters itself.
 */
package com.welsara.baixiaobang.versionupdate;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.request.RequestParam;
import com.welsara.base.request.RequestResult;
import com.welsara.base.request.RequestSetting;
import com.welsara.base.request.RequestTask;
import com.welsara.base.request.download.SimpleDownloadService;
import com.welsara.base.request.listener.RequestListener;
import com.welsara.base.ui.common.ViewFactory;
import com.welsara.base.util.Logger;
import com.welsara.base.util.TelephoneUtil;
import com.welsara.base.widget.LoadingBar;
import com.welsara.common.ConfigPreferences;
import com.welsara.common.ConstantData;
import com.welsara.common.service.AuthHelper;
import com.welsara.common.util.ApkUtil;
import com.welsara.customize.request.DefaultRequestInterceptor;
import com.welsara.modules.user.data.model.UserSimpleInfo;
import com.welsara.view.pop.PopDownload;

import java.io.File;
import java.io.IOException;

public class SoftUpdateService extends Service {

    public final static int ONE_HOUR_MILLIS = 1000 * 60 * 60;
    public final static int ONE_MIN_MILLIS = 1000 * 60;
    /**
     * 18 hours is 64,800,000 ms, which still fits in an int.
     */
    public final static int UPDATE_TIME_INTERVAL = ONE_HOUR_MILLIS * 18;

    /**
     * Shared by the upgrade dialog's click handler, which creates and shows it, and
     * mDownloadReceiver, which updates and dismisses it. It holds whichever popup was opened last.
     */
    static PopDownload popDownload;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Intent nextIntent = new Intent(this, SoftUpdateService.class);
        // The same component, request code 0 and flags 0 reuse the same PendingIntent on every
        // start, and AlarmManager.set replaces any earlier alarm for an equal PendingIntent. So at
        // most one restart is pending. RTC_WAKEUP wakes the device at that wall-clock time.
        PendingIntent pendingIntent = PendingIntent.getService(this, 0,
                nextIntent, 0);
        AlarmManager mAlarmManager = (AlarmManager) getSystemService(Service.ALARM_SERVICE);
        mAlarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
                + UPDATE_TIME_INTERVAL, pendingIntent);
        ConfigPreferences.getInstance(this).setLastDetectUpgradeTime(System.currentTimeMillis());
        // The service stops right after scheduling, since it does no lasting work and is revived
        // only by the alarm.
        stopSelf();

        return super.onStartCommand(nextIntent, flags, startId);
    }

    /**
     * showNoMessage true marks a manual check. Only then do the network, checking, up-to-date and
     * busy toasts and the loading bar appear; automatic checks show nothing but the upgrade
     * dialog.
     */
    public static void softUpdate(Activity context, boolean showNoMessage) {

        // 检测网络
        if (!TelephoneUtil.isNetworkAvailable(context)) {
            if (showNoMessage) // 手动升級才會検測網絡 給出提示
                Toast.makeText(
                        context,
                        com.cyrofen.baoyi.R.string.version_upgrade_network_error,
                        Toast.LENGTH_SHORT).show();
            return;
        }

        // Without a logged-in user the check is skipped silently, because the request needs the
        // user id header.
        UserSimpleInfo user = BaseApplication.getInstance().getCurrentUser();
        if (user == null)
            return;

        RequestSetting setting = new RequestSetting()
                .setMethod(RequestSetting.RequestMethod.Get);
        // The headers carry the token as "Token " plus its value, the installed version name and
        // the user id. The reply is parsed by VersionParser into a Version.
        RequestParam request = new RequestParam()
                .setUrl(ConstantData.WELSARA_HOST + "version/")
                .addHeader("Authorization", "Token " + AuthHelper.getUserToken())
                .addHeader("version", TelephoneUtil.getVersionName(context))
                .addHeader("user", String.valueOf(user.getUserId()));

        RequestTask<Version> task = new RequestTask<Version>();
        task.requestIntercept(new DefaultRequestInterceptor(context))
                .request(setting, request)
                .result(new VersionParser(), new VersionRequestListener(context, showNoMessage));
    }

    /**
     * Handles the request lifecycle for one check. It keeps the activity used for dialogs and
     * toasts, and the installed version name read when the listener was built.
     */
    private static class VersionRequestListener implements RequestListener<Version> {

        private Activity ctx;
        private LoadingBar loadingBar;
        private String versionName;
        private boolean showDialog;

        private VersionRequestListener(Activity ctx, boolean showDialog) {
            super();
            this.ctx = ctx;
            this.showDialog = showDialog;
            this.versionName = TelephoneUtil.getVersionName(ctx);
        }

        @Override
        public void onRequestStarted(RequestTask<Version> task) {
            if (showDialog) {
                loadingBar = new LoadingBar(ctx);
                Toast.makeText(
                        ctx,
                        com.cyrofen.baoyi.R.string.softupgrade_checking_version,
                        Toast.LENGTH_SHORT).show();
                loadingBar.show();
                // Made non-cancelable so the bar stays up until onRequestResult dismisses it.
                loadingBar.setCancelable(false);
            }
        }

        @Override
        public void onRequestResult(RequestTask<Version> task, RequestResult<Version> result) {
            // loadingBar stays null for silent checks, hence the null test.
            if (loadingBar != null && loadingBar.isShowing())
                loadingBar.dismiss();

            if (result.isSuccess()) {
                Version version = result.getResult();

                String newVerName = version.versionName;
                final String downloadUrl = version.apkDownloadUrl;

                // The file name is the text after the last slash: "a/b/app-2.apk" gives
                // "app-2.apk". With no slash, lastIndexOf returns -1, +1 = 0, so the whole URL is
                // used.
                final String fileName = downloadUrl.substring(downloadUrl
                        .lastIndexOf("/") + 1);
                if (TelephoneUtil.isExistNewVersion(newVerName, this.versionName)) {
                    String verContent = version.upgradeNotes;
                    // A newer version with empty upgrade notes shows no dialog at all, even on a
                    // manual check.
                    if (!TextUtils.isEmpty(verContent)) {
                        ViewFactory
                                .getAlertDialog(
                                        ctx,
                                        -1,
                                        ctx.getString(com.cyrofen.baoyi.R.string.version_upgrade_dialog_title)
                                                + " " + newVerName,
                                        verContent, null,
                                        ctx.getString(com.cyrofen.baoyi.R.string.version_upgrade_now),
                                        ctx.getString(com.cyrofen.baoyi.R.string.version_upgrade_later),
                                        true, true,
                                        new DialogInterface.OnClickListener() {// 立即更新

                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                // STORAGE_DOWNLOAD_DIR is joined directly to the
                                                // file name, so it must end with a separator. The
                                                // same directory is handed to the download service.
                                                File file = new File(
                                                        ConstantData.STORAGE_DOWNLOAD_DIR
                                                                + fileName);
                                                // An APK with this name already in the download
                                                // directory is installed without downloading it
                                                // again.
                                                if (file.exists()) {
                                                    ApkUtil.installApplication(ctx, file);
                                                } else {
                                                    // Order: the popup is shown, the download service is
                                                    // started with the file name and URL, and then the
                                                    // receiver is registered to follow that service's
                                                    // broadcasts.
                                                    popDownload = new PopDownload(ctx, 100);
                                                    popDownload.showFullScreen();
                                                    ctx.startService(getDownloadIntent(ctx, fileName, downloadUrl));
                                                    registerDownloadReceiver(ctx);
                                                }
                                            }
                                        }, null).show();
                    }
                } else {
                    if (showDialog) {
                        Toast.makeText(
                                ctx,
                                com.cyrofen.baoyi.R.string.version_upgrade_is_new,
                                Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (showDialog) {
                Toast.makeText(
                        ctx,
                        com.cyrofen.baoyi.R.string.version_upgrade_network_busy,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The receiver is a single static object. It removes itself through unregisterDownloadReceiver
     * once a completed download arrives.
     */
    public static void registerDownloadReceiver(Context cxt) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("simpleDownload");
        cxt.registerReceiver(mDownloadReceiver, filter);
    }

    public static void unregisterDownloadReceiver(Context cxt) {
        // Unregistering a receiver that is not registered throws. The exception is caught and
        // logged, so an extra call does no harm.
        try {
            cxt.unregisterReceiver(mDownloadReceiver);
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    private static BroadcastReceiver mDownloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null)
                return;

            if (intent.getAction().equals("simpleDownload")) {
                String identifier = intent
                        .getStringExtra("identifier");
                // Broadcasts for downloads started with any other identifier are ignored.
                // getDownloadIntent sets this same value.
                if (!"com.cyrofen.baoyi".equals(identifier))
                    return;

                // A missing state defaults to 1, and a missing progress to 0.
                int downloadState = intent
                        .getIntExtra("downloadState", 1);
                int downloadProgress = intent
                        .getIntExtra("progress", 0);
                if (popDownload != null && popDownload.isShowing()) {
                    popDownload.updateProgress(downloadProgress);
                }
                // 下载完成后安装
                if (downloadState == SimpleDownloadService.DOWNLOAD_STATE_COMPLETED) {
                    // On completion the popup is closed. The file is installed only when the path
                    // is non-empty, the file exists and isInDownloadDir accepts it. The receiver
                    // is unregistered in every completed case; other states leave it listening.
                    if (popDownload != null && popDownload.isShowing()) {
                        popDownload.dismiss();
                    }
                    String filePath = intent.getStringExtra("downloadFilePath");
                    if (!TextUtils.isEmpty(filePath)) {
                        File downloadedFile = new File(filePath);
                        if (downloadedFile.exists() && isInDownloadDir(downloadedFile)) {
                            ApkUtil.installApplication(context, downloadedFile);
                        }
                    }
                    unregisterDownloadReceiver(context);
                }
            }
        }

    };

    @SuppressWarnings("deprecation")
    private static void showNotify(Context context, Intent intent, String version) {
        NotificationManager manager = (NotificationManager) context
                .getSystemService(NOTIFICATION_SERVICE);
        PendingIntent pintent = PendingIntent.getService(context, 0, intent, 0);
        // 4.1之前使用NotificationCompat.Builder
        Notification noti = null;
        String text = String.format(
                context.getString(com.cyrofen.baoyi.R.string.version_upgrade_notify_download),
                version);
        if (Build.VERSION.SDK_INT < 16) {
            noti = new NotificationCompat.Builder(context)
                    .setSmallIcon(com.cyrofen.baoyi.R.drawable.ic_launcher)
                    .setTicker(context.getString(com.cyrofen.baoyi.R.string.app_name))
                    .setContentTitle(context.getString(com.cyrofen.baoyi.R.string.app_name))
                    .setContentText(text).setContentIntent(pintent).build();
        } else {
            noti = new Notification.Builder(context)
                    .setSmallIcon(com.cyrofen.baoyi.R.drawable.ic_launcher)
                    .setTicker(context.getString(com.cyrofen.baoyi.R.string.app_name))
                    .setContentTitle(context.getString(com.cyrofen.baoyi.R.string.app_name))
                    .setContentText(text).setContentIntent(pintent).build();
        }

        noti.flags = Notification.FLAG_AUTO_CANCEL;
        manager.notify(com.cyrofen.baoyi.R.string.app_name, noti);
    }

    /**
     * Extras for SimpleDownloadService: the identifier the receiver filters on, a title from
     * app_name, the target directory and name, and the source URL.
     */
    private static Intent getDownloadIntent(Context context, String fileName, String downloadUrl) {
        Intent intent = new Intent(context, SimpleDownloadService.class);
        intent.putExtra("identifier", "com.cyrofen.baoyi");
        intent.putExtra("title", context.getString(com.cyrofen.baoyi.R.string.app_name));
        intent.putExtra("fileDir", ConstantData.STORAGE_DOWNLOAD_DIR);
        intent.putExtra("fileName", fileName);
        intent.putExtra("downloadUrl", downloadUrl);
        return intent;
    }

    private static boolean isInDownloadDir(File file) {
        try {
            // Canonical paths resolve ".." and symbolic links before the prefix test. A separator
            // is appended so that for base "/x/dl" the prefix is "/x/dl/", and a sibling such as
            // "/x/dl2/a.apk" fails.
            String base = new File(ConstantData.STORAGE_DOWNLOAD_DIR).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return file.getCanonicalPath().startsWith(prefix);
        } catch (IOException e) {
            // If either path cannot be resolved, the file counts as outside and is not installed.
            Logger.e(e);
            return false;
        }
    }

    @SuppressWarnings("unused")
    private boolean hasLaunchAtLeastThreeDays() {
        return true;
    }
}
