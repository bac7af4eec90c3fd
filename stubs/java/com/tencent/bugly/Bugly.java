/*
 * Stand-in for the Tencent Bugly crash-reporting SDK: nothing is collected or reported; init only
 * writes a debug log line.
 */
package com.tencent.bugly;

import android.content.Context;
import android.util.Log;

public final class Bugly {

    private Bugly() {
    }

    public static void init(Context context, String appId, boolean isDebug) {
        Log.d("Bugly", "init: crash reporting is not available in this build, debug=" + isDebug);
    }
}
