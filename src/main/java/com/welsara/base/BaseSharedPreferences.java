/*
 * Opens a private SharedPreferences file named by the subclass and routes change events to one
 * callback per key. The constructor writes a static reference, so getSp returns the file of the
 * most recently constructed instance.
 */
package com.welsara.base;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseSharedPreferences {
    private static SharedPreferences sp;
    private Map<String, PreferenceChangedCallback> callbacks = new HashMap<>();
    private SharedPreferences.OnSharedPreferenceChangeListener listener;

    public BaseSharedPreferences(Context context) {
        // getSpNmae runs inside this super constructor, before subclass fields are assigned, so it
        // must not depend on them.
        sp = context.getSharedPreferences(getSpNmae(),
            Context.MODE_PRIVATE);

        // The listener is kept in a field because SharedPreferences holds registered listeners
        // only weakly.
        listener = new SharedPreferences
            .OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                final PreferenceChangedCallback callback = callbacks.get(key);
                // Changes to keys without a callback are ignored.
                if (callback != null) {
                    callback.onSettingChanged(sharedPreferences, key);
                }
            }
        };
        sp.registerOnSharedPreferenceChangeListener(listener);
    }

    public void addCallback(String key, PreferenceChangedCallback callback) {
        // There is one callback per key, and adding another for the same key replaces the earlier
        // one.
        callbacks.put(key, callback);
    }

    public static SharedPreferences getSp() {
        return sp;
    }

    public abstract String getSpNmae();

    public static interface PreferenceChangedCallback {
        void onSettingChanged(SharedPreferences sp, String key);
    }
}
