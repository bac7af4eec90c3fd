package com.welsara.base.util;

import android.content.Context;
import android.util.Log;

import java.util.Locale;

/**
 * 日志工具类<p>
 * 日志可整体开启/关闭({@link #enable()}/{@link #disable()})，默认关闭；
 * 高亮日志(h)不受开关限制，总是以警告级别输出，并带有醒目的前缀。
 */
public class Logger {

    private static final String HIGHLIGHT_PREFIX = ">>>>>>>> ";

    private static boolean sLogEnabled = false;
    private static Context sContext;

    private Logger() {
    }

    public static void setContext(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    public static void enable() {
        sLogEnabled = true;
    }

    public static void disable() {
        sLogEnabled = false;
    }

    public static boolean isLogEnabled() {
        return sLogEnabled;
    }

    public static void v(String tag, String msg) {
        if (sLogEnabled) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void v(String tag, String msg, Throwable e) {
        if (sLogEnabled) {
            Log.v(tag, String.valueOf(msg), e);
        }
    }

    public static void d(String tag, String msg) {
        if (sLogEnabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg, Throwable e) {
        if (sLogEnabled) {
            Log.d(tag, String.valueOf(msg), e);
        }
    }

    /**
     * 按{@link String#format}格式化后输出
     */
    public static void d(String tag, String format, Object... args) {
        if (sLogEnabled) {
            Log.d(tag, String.format(Locale.getDefault(), format, args));
        }
    }

    public static void i(String tag, String msg) {
        if (sLogEnabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg, Throwable e) {
        if (sLogEnabled) {
            Log.i(tag, String.valueOf(msg), e);
        }
    }

    public static void w(String tag, String msg) {
        if (sLogEnabled) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg, Throwable e) {
        if (sLogEnabled) {
            Log.w(tag, String.valueOf(msg), e);
        }
    }

    public static void w(Throwable e) {
        if (sLogEnabled) {
            Log.w("Logger", e);
        }
    }

    public static void e(String tag, String msg) {
        if (sLogEnabled) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg, Throwable e) {
        if (sLogEnabled) {
            Log.e(tag, String.valueOf(msg), e);
        }
    }

    public static void e(Throwable e) {
        if (sLogEnabled) {
            Log.e("Logger", String.valueOf(e == null ? null : e.getMessage()), e);
        }
    }

    /**
     * 高亮输出，不受日志开关限制
     */
    public static void h(String tag, String msg) {
        Log.w(tag, HIGHLIGHT_PREFIX + msg);
    }

    public static void h(String tag, String msg, Throwable e) {
        Log.w(tag, HIGHLIGHT_PREFIX + msg, e);
    }
}
