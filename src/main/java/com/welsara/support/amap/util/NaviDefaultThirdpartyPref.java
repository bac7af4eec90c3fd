/*
 * Saves and reads one string, the default third-party map for navigation, in a private preferences
 * file. The getter returns null until a value is saved, and the setter writes synchronously with
 * commit.
 */
package com.welsara.support.amap.util;

import android.content.Context;
import android.content.SharedPreferences;

public class NaviDefaultThirdpartyPref {

	public static void setNaviDefaultThirdparty(Context context, String thirdparty) {
		getPref(context).edit().putString("defaultThirdMap", thirdparty).commit();
	}

	public static String getNaviDefaultThirdparty(Context context) {
		return getPref(context).getString("defaultThirdMap", null);
	}

	private static SharedPreferences getPref(Context context) {
		return context.getSharedPreferences("navi_default_thirdparty", Context.MODE_PRIVATE);
	}
}
