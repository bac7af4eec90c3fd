/*
 * Starts the installed app recorded in its AppInfo through the package's launch intent; naviTo
 * opens the app at its launcher screen and passes no location.
 */
package com.welsara.support.amap.thirdparty;

import android.content.Context;
import android.content.Intent;

import com.welsara.support.amap.APoiInfo;

public class DidiChuxing implements IThirdPartyMap {

    private Context context;
    private AppInfo appInfo;

    public DidiChuxing(Context context, AppInfo appInfo) {
        this.context = context;
        this.appInfo = appInfo;
    }

    @Override
    public AppInfo getAppInfo() {
        return appInfo;
    }

    @Override
    public boolean naviTo(APoiInfo poi) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(appInfo.getPackageName());
        // A null launch intent means the package is not installed or has no launcher activity, so
        // false is returned and nothing starts.
        if (intent == null) {
            return false;
        }
        intent.setPackage(appInfo.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }
}
