/*
 * Stand-in for Bugly's CrashReport: there is no crash reporting; the user id that reports would
 * carry is only written to the debug log.
 */
package com.tencent.bugly.crashreport;

import android.util.Log;

public final class CrashReport {

    private CrashReport() {
    }

    public static void setUserId(String userId) {
        Log.d("CrashReport", "user id " + userId);
    }
}
