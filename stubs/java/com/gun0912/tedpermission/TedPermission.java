/*
 * Stand-in for TedPermission: checks permissions with ContextCompat.checkSelfPermission and asks
 * the missing ones through Android's permission API in a transparent TedPermissionActivity (so it
 * works from an application context). After a denial the denied message is shown with a
 * go-to-settings and a close button, then the listener gets the denied list.
 */
package com.gun0912.tedpermission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public final class TedPermission {

    private TedPermission() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /** True when every given permission is already granted. */
    public static boolean isGranted(Context context, String... permissions) {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static class Builder {
        private final Context mContext;
        private PermissionListener mListener;
        private String[] mPermissions = new String[0];
        private String mDeniedMessage;
        private String mSettingText = "Settings";
        private String mCloseText = "Close";

        Builder(Context context) {
            mContext = context;
        }

        public Builder setPermissionListener(PermissionListener listener) {
            mListener = listener;
            return this;
        }

        public Builder setPermissions(String... permissions) {
            mPermissions = permissions;
            return this;
        }

        public Builder setDeniedMessage(String deniedMessage) {
            mDeniedMessage = deniedMessage;
            return this;
        }

        public Builder setGotoSettingButtonText(String text) {
            mSettingText = text;
            return this;
        }

        public Builder setDeniedCloseButtonText(String text) {
            mCloseText = text;
            return this;
        }

        /**
         * Reports at once when nothing is missing; otherwise starts TedPermissionActivity, which
         * asks and reports to the listener.
         */
        public void check() {
            List<String> missing = new ArrayList<>();
            for (String p : mPermissions) {
                if (ContextCompat.checkSelfPermission(mContext, p) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(p);
                }
            }
            if (missing.isEmpty()) {
                if (mListener != null) {
                    mListener.onPermissionGranted();
                }
                return;
            }
            int key = TedPermissionActivity.putListener(mListener);
            Intent intent = new Intent(mContext, TedPermissionActivity.class);
            intent.putExtra(TedPermissionActivity.EXTRA_PERMISSIONS, missing.toArray(new String[0]));
            intent.putExtra(TedPermissionActivity.EXTRA_DENIED_MESSAGE, mDeniedMessage);
            intent.putExtra(TedPermissionActivity.EXTRA_SETTING_TEXT, mSettingText);
            intent.putExtra(TedPermissionActivity.EXTRA_CLOSE_TEXT, mCloseText);
            intent.putExtra(TedPermissionActivity.EXTRA_LISTENER_KEY, key);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }
}
