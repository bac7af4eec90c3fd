package com.welsara.common.util;

import android.util.Log;

/**
 * 调试日志，只在 debug 包中输出
 */
public class MyLog {

    private static final String TAG = "MyLog";

    public static void d(Object msg) {
        if (AppUtils.isDebug()) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void d(String tag, Object msg) {
        if (AppUtils.isDebug()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void dubug(String msg) {
        if (AppUtils.isDebug()) {
            Log.w(TAG, msg);
        }
    }
}
