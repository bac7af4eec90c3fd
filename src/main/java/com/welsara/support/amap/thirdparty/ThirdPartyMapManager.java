/*
 * Detects which known navigation apps are installed and wraps each in its IThirdPartyMap
 * implementation. checkOtherMap probes three package names in a fixed order, so the returned list
 * runs AMAP, BAIDU_MAP, SOGOU_MAP minus any missing app, and is empty when none is installed.
 * checkApp reads one package's label, name and icon through PackageManager and returns null
 * instead of throwing.
 */
package com.welsara.support.amap.thirdparty;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.welsara.base.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class ThirdPartyMapManager {

    protected String TAG = getClass().getSimpleName();

    public static List<IThirdPartyMap> checkOtherMap(Context context) {
        List<IThirdPartyMap> result = new ArrayList<>();
        AppInfo amapInfo = checkApp(context, ThirdPackageName.AMAP);
        if (amapInfo != null) {
            result.add(new AutoNaviMap(context, amapInfo));
        }
        AppInfo bmapInfo = checkApp(context, ThirdPackageName.BAIDU_MAP);
        if (bmapInfo != null) {
            result.add(new BaiduMap(context, bmapInfo));
        }
        AppInfo sogouMapInfo = checkApp(context, ThirdPackageName.SOGOU_MAP);
        if (sogouMapInfo != null) {
            result.add(new SogouMap(context, sogouMapInfo));
        }

        return result;
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed; the catch
     * turns that, or any failure while loading the label or icon, into a logged null.
     */
    public static AppInfo checkApp(Context context, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            if (packageInfo == null) {
                return null;
            }
            AppInfo appInfo = new AppInfo();
            appInfo.setAppName(packageInfo.applicationInfo.loadLabel(packageManager).toString());
            appInfo.setPackageName(packageInfo.packageName);
            appInfo.setAppIcon(packageManager.getApplicationIcon(packageInfo.applicationInfo));
            return appInfo;
        } catch (Exception e) {
            Logger.e(e);
            return null;
        }
    }

    public interface ThirdPackageName {
        String AMAP = "com.autonavi.minimap";
        String BAIDU_MAP = "com.baidu.BaiduMap";
        String SOGOU_MAP = "com.sogou.map.android.maps";

        /**
         * checkOtherMap does not probe this package, so its list never holds a DidiChuxing.
         */
        String DIDI = "com.garvidor.didi.psnger";
    }


}
