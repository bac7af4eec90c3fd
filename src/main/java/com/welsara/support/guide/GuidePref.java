/*
 * Records which guide keys have been used in the private "guide" preferences file, so each guide
 * is shown once.
 */
package com.welsara.support.guide;

import android.content.Context;
import android.content.SharedPreferences;

public class GuidePref {
    /**
     * Returns true only on the first call for a key, and marks the key used with a synchronous
     * commit. Every later call returns false.
     */
    public static boolean checkNeedShowGuide(Context context, String key) {
        SharedPreferences pref = getPref(context);
        boolean used = pref.getBoolean(key, false);
        if (!used) {
            pref.edit().putBoolean(key, true).commit();
            return true;
        }
        return false;
    }

    private static SharedPreferences getPref(Context context) {
        return context.getSharedPreferences("guide", Context.MODE_PRIVATE);
    }
}
