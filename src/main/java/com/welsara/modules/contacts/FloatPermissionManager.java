package com.welsara.modules.contacts;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.welsara.base.util.Logger;

/**
 * Checks that the app may draw the call popup over other apps. Below Android M the permission is
 * granted at install. From M on, a missing grant opens the system page where the user allows it.
 */
public class FloatPermissionManager {

    private static volatile FloatPermissionManager sInstance;

    public static FloatPermissionManager getInstance() {
        if (sInstance == null) {
            synchronized (FloatPermissionManager.class) {
                if (sInstance == null) {
                    sInstance = new FloatPermissionManager();
                }
            }
        }
        return sInstance;
    }

    private FloatPermissionManager() {
    }

    public boolean checkFloatWindow(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }

    /**
     * Returns true when the popup may be shown now. Otherwise the overlay settings page of this
     * app is opened and false is returned; the popup is shown on a later call once allowed.
     */
    public boolean applyFloatWindow(Context context) {
        if (checkFloatWindow(context)) {
            return true;
        }
        try {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + context.getPackageName()));
            // Started from a service or the application context, so it needs its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.e(e);
        }
        return false;
    }
}
