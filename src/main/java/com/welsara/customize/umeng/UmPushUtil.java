package com.welsara.customize.umeng;

import android.content.Context;
import android.util.Log;

import com.welsara.config.SysConfig;

/**
 * 推送设备的别名与标签。没有推送 SDK，别名和标签保存在设备设置中（SysConfig），
 * 同一别名类型只保留最后一次设置的别名。
 */
public class UmPushUtil {

    private static final String TAG = "UmPushUtil";
    private static final String KEY_ALIAS_PREFIX = "um_alias_";
    private static final String KEY_TAGS = "um_tags";

    /**
     * 绑定别名，如用户 id（aliasType "user_id"）
     */
    public static void addAlias(Context context, String alias, String aliasType) {
        SysConfig.set(KEY_ALIAS_PREFIX + aliasType, alias);
        if (UmengConfig.LOG_ENABLED) {
            Log.d(TAG, "alias " + aliasType + " = " + alias);
        }
    }

    public static String getAlias(String aliasType) {
        return SysConfig.get(KEY_ALIAS_PREFIX + aliasType);
    }

    /**
     * 添加标签，已有的标签不重复添加；标签之间以逗号分隔保存
     */
    public static void addTags(Context context, String... tags) {
        String saved = SysConfig.get(KEY_TAGS);
        StringBuilder sb = new StringBuilder(saved);
        for (String tag : tags) {
            if (tag == null || tag.length() == 0 || ("," + saved + ",").contains("," + tag + ",")) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(tag);
            saved = sb.toString();
        }
        SysConfig.set(KEY_TAGS, sb.toString());
        if (UmengConfig.LOG_ENABLED) {
            Log.d(TAG, "tags = " + sb);
        }
    }
}
