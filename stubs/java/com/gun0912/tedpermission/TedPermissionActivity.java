/*
 * Stand-in for TedPermission's transparent request screen: asks the given permissions through
 * Android's permission API, shows the denied message (settings / close) when something is denied,
 * and reports to the PermissionListener registered by TedPermission.Builder.check.
 * Needs an <activity android:name="com.gun0912.tedpermission.TedPermissionActivity"/> entry.
 */
package com.gun0912.tedpermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class TedPermissionActivity extends Activity {

    static final String EXTRA_PERMISSIONS = "permissions";
    static final String EXTRA_DENIED_MESSAGE = "denied_message";
    static final String EXTRA_SETTING_TEXT = "setting_text";
    static final String EXTRA_CLOSE_TEXT = "close_text";
    static final String EXTRA_LISTENER_KEY = "listener_key";
    private static final int REQUEST_CODE = 10;

    private static final SparseArray<PermissionListener> sListeners = new SparseArray<>();
    private static int sNextKey;

    private String[] mPermissions;
    private boolean mAsked;

    static synchronized int putListener(PermissionListener listener) {
        int key = ++sNextKey;
        sListeners.put(key, listener);
        return key;
    }

    private static synchronized PermissionListener takeListener(int key) {
        PermissionListener listener = sListeners.get(key);
        sListeners.remove(key);
        return listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPermissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        if (mPermissions == null) {
            mPermissions = new String[0];
        }
        if (savedInstanceState != null) {
            mAsked = savedInstanceState.getBoolean("asked");
        }
        if (!mAsked) {
            mAsked = true;
            if (Build.VERSION.SDK_INT >= 23 && mPermissions.length > 0) {
                requestPermissions(mPermissions, REQUEST_CODE);
            } else {
                handleResult();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("asked", mAsked);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            handleResult();
        }
    }

    private void handleResult() {
        final List<String> denied = new ArrayList<>();
        for (String p : mPermissions) {
            if (checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                denied.add(p);
            }
        }
        if (denied.isEmpty()) {
            report(denied);
            return;
        }
        String message = getIntent().getStringExtra(EXTRA_DENIED_MESSAGE);
        if (TextUtils.isEmpty(message)) {
            report(denied);
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton(getIntent().getStringExtra(EXTRA_CLOSE_TEXT), (d, w) -> report(denied))
                .setPositiveButton(getIntent().getStringExtra(EXTRA_SETTING_TEXT), (d, w) -> {
                    Intent settings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:" + getPackageName()));
                    try {
                        startActivity(settings);
                    } catch (RuntimeException ignored) {
                        // No settings screen on this device: the denial is still reported.
                    }
                    report(denied);
                })
                .show();
    }

    private void report(List<String> denied) {
        PermissionListener listener = takeListener(getIntent().getIntExtra(EXTRA_LISTENER_KEY, 0));
        if (listener != null) {
            if (denied.isEmpty()) {
                listener.onPermissionGranted();
            } else {
                listener.onPermissionDenied(denied);
            }
        }
        finish();
        overridePendingTransition(0, 0);
    }
}
