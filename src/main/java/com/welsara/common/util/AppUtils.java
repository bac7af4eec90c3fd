package com.welsara.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * 应用相关的方法
 */
public class AppUtils {

    private static boolean sDebug = false;

    /**
     * 是否为可调试（debug）包，需要先调用 syncIsDebug
     */
    public static boolean isDebug() {
        return sDebug;
    }

    /**
     * 从应用信息读出 debuggable 标志，应用启动时调用一次
     */
    public static void syncIsDebug(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        sDebug = info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
