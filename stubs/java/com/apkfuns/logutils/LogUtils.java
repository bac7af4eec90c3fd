/*
 * Stand-in for the apkfuns LogUtils logging helper: writes debug messages with android.util.Log
 * while logging is allowed by the log config.
 */
package com.apkfuns.logutils;

import android.util.Log;

public final class LogUtils {

    private static final String TAG = "LogUtils";
    private static final LogConfig sConfig = new LogConfig();

    private LogUtils() {
    }

    public static LogConfig getLogConfig() {
        return sConfig;
    }

    /** Logs the message (its toString, or "null") at debug level. */
    public static void d(Object message) {
        if (sConfig.allowLog) {
            Log.d(TAG, String.valueOf(message));
        }
    }

    /** Switches the log output of LogUtils on or off. */
    public static class LogConfig {
        private boolean allowLog = true;

        public LogConfig configAllowLog(boolean allowLog) {
            this.allowLog = allowLog;
            return this;
        }
    }
}
