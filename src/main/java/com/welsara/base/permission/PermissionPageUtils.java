package com.welsara.base.permission;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.welsara.base.util.Logger;

import java.util.Locale;

/**
 * 打开本应用的权限设置页面：华为、小米、魅族打开各自的权限管理页，其他机型或打开失败时打开应用详情页
 */
public class PermissionPageUtils {

    private static final String TAG = "PermissionPageUtils";

    private final Context mContext;
    private final String mPackageName;

    public PermissionPageUtils(Context context) {
        mContext = context;
        mPackageName = context.getPackageName();
    }

    public void jumpPermissionPage() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ENGLISH);
        Intent intent = null;
        if (manufacturer.contains("huawei")) {
            intent = new Intent();
            intent.putExtra("packageName", mPackageName);
            intent.setComponent(new ComponentName("com.huawei.systemmanager",
                    "com.huawei.permissionmanager.ui.MainActivity"));
        } else if (manufacturer.contains("xiaomi")) {
            intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.putExtra("extra_pkgname", mPackageName);
        } else if (manufacturer.contains("meizu")) {
            intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("packageName", mPackageName);
        }
        if (intent == null || !start(intent)) {
            start(getAppDetailSettingIntent());
        }
    }

    private Intent getAppDetailSettingIntent() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", mPackageName, null));
        return intent;
    }

    private boolean start(Intent intent) {
        try {
            if (!(mContext instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mContext.startActivity(intent);
            return true;
        } catch (Exception e) {
            Logger.w(TAG, "Failed to open permission page", e);
            return false;
        }
    }
}
