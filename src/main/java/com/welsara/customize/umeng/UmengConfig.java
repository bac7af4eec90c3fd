package com.welsara.customize.umeng;

import android.content.Context;
import android.util.Log;

/**
 * 友盟统计与推送的配置。统计的页面记录由 MobclickAgent 完成；本工程没有友盟推送 SDK，
 * 推送的别名和标签由 UmPushUtil 保存在本地。
 */
public class UmengConfig {

    private static final String TAG = "UmengConfig";

    /**
     * debug 包中输出友盟相关的日志
     */
    public static boolean LOG_ENABLED = false;

    private static int sUserId;

    public static void config(Context context, int userId, boolean debug) {
        LOG_ENABLED = debug;
        sUserId = userId;
        if (LOG_ENABLED) {
            Log.d(TAG, "umeng configured, user " + userId);
        }
    }

    /**
     * config 时的当前用户 id，未登录为 0
     */
    public static int getUserId() {
        return sUserId;
    }
}
