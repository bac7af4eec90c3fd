/*
 * Global crash handling. After init installs the singleton as the default uncaught-exception
 * handler, each crash is logged and written, with device details, to a log file, then passed to a
 * new looper thread. In the main process that thread checks whether crashes are coming in quick
 * succession and, if so, kills the process. Otherwise it shows a system-alert dialog that offers
 * to mail the report or quit. The crash count and the last crash time are kept in
 * ConfigPreferences across restarts, and every dialog choice ends by killing the process or
 * passing the throwable to the previously installed handler.
 */
package com.welsara.baixiaobang.uncaught;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.Toast;

import com.welsara.base.ui.common.CommonDialog;
import com.welsara.base.ui.common.ViewFactory;
import com.welsara.base.util.Logger;
import com.welsara.base.util.TelephoneUtil;
import com.welsara.common.ConfigPreferences;
import com.welsara.common.ConstantData;
import com.cyrofen.baoyi.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,有该类来接管程序,并记录发送错误报告.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static final String TAG = "CrashHandler";
    private final static String MAILTO_EMAIL = "";
    /**
     * Window for counting crashes as one chain: 5 * 60 * 1000 = 300000 ms, measured from the
     * previous crash.
     */
    private final static int CRASH_INTERVAL = 5 * 60 * 1000;

    /**
     * Created eagerly when the class loads, so getInstance always returns this same object.
     */
    private static CrashHandler INSTANCE = new CrashHandler();
    private Context mContext;
    // 系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private DateFormat formatter = new SimpleDateFormat(
            "yyyy-MM-dd-HH-mm-ss", Locale.getDefault());

    /**
     * 保证只有一个CrashHandler实例
     */
    private CrashHandler() {
    }

    /**
     * 获取CrashHandler实例
     */
    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Must run before any crash is to be handled, because every later step reads mContext. The
     * handler that was installed before is kept so it can still be called afterwards.
     */
    public void init(Context context) {
        mContext = context;
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 当UncaughtException发生时会转入该函数来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Logger.e(TAG, "Crash Error: " + ex.getMessage(), ex);
        // handleException returns true for every non-null throwable, so the saved handler runs
        // here only when ex is null. In all other cases this method returns while the helper
        // thread decides what happens next.
        boolean isHandle = handleException(ex);
        if (!isHandle && mDefaultHandler != null) {
            // 如果用户没有处理则让系统默认的异常处理器来处理
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * 自定义错误处理,收集错误信息 发送错误报告等操作均在此完成.
     *
     * @param ex 异常信息
     * @return true 如果处理了该异常信息;否则返回false.
     */
    private boolean handleException(final Throwable ex) {
        if (ex == null) {
            return false;
        }
        // 保存错误报告文件
        saveCrashInfo2File(ex);
        // The report file is already written synchronously on the crashing thread. Dialogs and
        // toasts need a looper, so this new thread prepares one, and Looper.loop keeps it alive to
        // dispatch the dialog's button and cancel callbacks. Any throwable in here ends the
        // process with status 1.
        new Thread() {
            @Override
            public void run() {
                try {
                    Looper.prepare();
                    boolean getOut = handleCycleCrash();
                    if (!getOut) {
                        // 错误对话框
                        alertErrorDialog(ex);
                    } else {
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(1);
                    }
                    Looper.loop();
                } catch (Throwable t) {
                    Logger.e(t);
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(1);
                }
            }
        }.start();
        // Returning true means uncaughtException skips the default handler, so ending the process
        // is left to the helper thread.
        return true;
    }

    /**
     * 收集程序崩溃的设备信息
     */
    public Map<String, String> collectDeviceInfo(Context context) {
        // Keys are the version entries plus Build field names. A HashMap keeps no order, so the
        // report lines come out in no fixed order.
        Map<String, String> infos = new HashMap<String, String>();
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                // A null versionName is stored as the literal text "null", so the entry is never
                // missing.
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                infos.put("versionName", versionName);
                infos.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(TAG, "an error occured when collect package info", e);
        }
        // Each declared field of Build is read by reflection with a null receiver. Any field whose
        // read or toString throws, for example because its value is null, is logged and skipped,
        // so one bad field does not stop the rest.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                infos.put(field.getName(), field.get(null).toString());
                Logger.d(TAG, field.getName() + " : " + field.get(null));
            } catch (Exception e) {
                Logger.e(TAG, "an error occured when collect crash info", e);
            }
        }
        return infos;
    }

    /**
     * 保存错误信息到文件中
     * @return 返回文件名称
     */
    private String saveCrashInfo2File(Throwable ex) {
        // Report layout: one key=value line per device entry, followed by the stack traces from
        // getThrowableMessage.
        Map<String, String> infos = collectDeviceInfo(mContext);

        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : infos.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key + "=" + value + "\n");
        }
        String crashInfo = getThrowableMessage(ex);
        sb.append(crashInfo);
        Logger.d(TAG, "全局捕获异常信息:" + crashInfo);
        try {
            long timestamp = System.currentTimeMillis();
            String time = formatter.format(new Date());
            // The name is "crash-", the pattern-formatted local time, a dash, the epoch
            // milliseconds and ".log". The millisecond part keeps two crashes in the same second
            // from sharing a name.
            String fileName = "crash-" + time + "-" + timestamp + ".log";
            // When external storage is not mounted, nothing is written but the file name is still
            // returned. Null comes back only when building or writing the file throws.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String path = ConstantData.STORAGE_BASE_DIR + "/crash/";
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                FileOutputStream fos = new FileOutputStream(path + fileName);
                fos.write(sb.toString().getBytes());
                fos.close();
            }
            return fileName;
        } catch (Exception e) {
            Logger.e(TAG, "an error occured while writing file...", e);
        }
        return null;
    }

    private String getThrowableMessage(Throwable ex) {
        // Writes the full trace of ex, then a full trace for each cause in turn down the getCause
        // chain, all into one string. The loop stops when getCause returns null.
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = stringWriter.toString();
        return result;
    }

    private void alertErrorDialog(Throwable t) {
        String msg = mContext.getString(R.string.frame_viewfactory_err_content_text);

        // Code 1 is passed on, so either button, or cancelling, exits the process with status 1.
        // The branch that hands the throwable to the saved handler is taken only for code 0.
        alertErrorDialog(msg, t, 1);
    }

    /**
     * The report button sends the mail and then exits, and the other button only exits. With code
     * 0, both buttons instead forward the throwable to the saved handler on the dialog's thread.
     * Cancelling always kills the process and exits with code, whatever its value.
     */
    private void alertErrorDialog(String msg, final Throwable ex, final int code) {
        String title = mContext.getString(R.string.frame_viewfactory_err_title);
        String positiveButton = mContext.getString(R.string.frame_viewfactory_tell_us);
        String negativeButton = mContext.getString(R.string.frame_viewfactory_cancle);

        DialogInterface.OnClickListener exitListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (code == 0) {
                    if (mDefaultHandler != null) {
                        mDefaultHandler.uncaughtException(Thread.currentThread(), ex);
                    }
                } else {
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(code);
                }
            }
        };

        DialogInterface.OnClickListener reportListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The report goes out before exiting. sendCrashReport then sleeps 1.5 s, so the
                // mail activity or the failure toast can start before the process is killed.
                sendCrashReport(ex);
                if (code == 0) {
                    if (mDefaultHandler != null) {
                        mDefaultHandler.uncaughtException(Thread.currentThread(), ex);
                    }
                } else {
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(code);
                }
            }
        };

        CommonDialog dialog = ViewFactory.getAlertDialog(
                mContext, -1, title, msg,
                positiveButton, negativeButton, reportListener, exitListener);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(code);
            }
        });
        // Show as a system alert window, since there is no activity token here
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.show();
    }

    private void sendCrashReport(Throwable throwable) {
        // The body is the stack traces, three line breaks, then the phone info. The subject is the
        // bug_feedback_title string formatted with the installed version name.
        String message = getThrowableMessage(throwable);

        String versionName = TelephoneUtil.getVersionName(mContext, mContext.getPackageName());
        String phoneInfo = TelephoneUtil.getPhoneInfo();

        String content = message + "\n\n\n" + phoneInfo;

        Uri emailUri = Uri.parse(MAILTO_EMAIL);
        Intent mailIntent = new Intent(Intent.ACTION_SENDTO, emailUri);
        // FLAG_ACTIVITY_NEW_TASK lets the start succeed from a context that is not an activity.
        mailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mailIntent.putExtra(Intent.EXTRA_SUBJECT, mContext.getResources().getString(R.string.bug_feedback_title, versionName));
        mailIntent.putExtra(Intent.EXTRA_TEXT, content);
        try {
            mContext.startActivity(mailIntent);
        } catch (Exception e) {
            // startActivity throws when no app takes the intent. The failure toast is then shown
            // from its own new looper thread.
            Logger.e(e);
            new Thread() {
                @Override
                public void run() {
                    Looper.prepare();
                    Toast.makeText(mContext,
                            R.string.frame_viewfactory_send_failed, Toast.LENGTH_LONG)
                            .show();
                    Looper.loop();
                }
            }.start();
        }
        try {
            // A 1500 ms pause before returning, because every caller exits or forwards the crash
            // right after this.
            Thread.sleep(1500);
        } catch (InterruptedException e) {
            Logger.e(e);
        }
    }

    /**
     * 循环异常处理, 异常次数过多后执行退出操作.
     * @return 是否退出
     */
    private boolean handleCycleCrash() {
        // Only the process named "com.cyrofen.baoyi" counts crashes. Any other process, or a null
        // name when the lookup fails, always gets the dialog.
        boolean isMainCrash = "com.cyrofen.baoyi".equals(getCurProcessName(mContext));
        if (!isMainCrash) {
            return false;
        }
        boolean getOut = false;
        ConfigPreferences crashPN = ConfigPreferences.getInstance(mContext);
        int crashNums = crashPN.getCumulativeCrashNums();
        long lastCrashTime = crashPN.getLastCrashTime();
        Logger.d(TAG, "crashNums=" + crashNums + ",crash interval=" + (System.currentTimeMillis() - lastCrashTime));
        // Example: the last crash was 2 minutes ago and the stored count is 2, so the count
        // becomes 3, which is > 2, and the process exits without a dialog. A crash 6 minutes after
        // the last one resets the count to 1. So the third crash in a row, each under five minutes
        // after the one before, triggers the silent exit.
        if (System.currentTimeMillis() - lastCrashTime < CRASH_INTERVAL) {
            crashPN.setCumulativeCrashNums(++crashNums);
            if (crashNums > 2) {
                getOut = true;
            }
        } else {
            crashPN.setCumulativeCrashNums(1);
        }
        // The time is stored on every main-process crash, so the window slides from the latest
        // crash, not the first.
        crashPN.setLastCrashTime(System.currentTimeMillis());
        return getOut;
    }

    /**
     * Finds the running process whose pid matches ours. Returns null when none matches or the
     * lookup throws.
     */
    private String getCurProcessName(Context context) {
        try {
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                    .getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        }
        return null;
    }
}
