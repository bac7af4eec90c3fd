/*
 * Hands a point of interest to the installed app with this AppInfo as a standard geo URI, in a
 * view intent restricted to that package.
 */
package com.welsara.support.amap.thirdparty;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.amap.api.maps.model.LatLng;
import com.welsara.support.amap.APoiInfo;

import java.util.Locale;

public class SogouMap implements IThirdPartyMap {

    /**
     * Takes latitude and longitude twice, as the map centre and as the queried point, then the
     * encoded address as the point's label in parentheses.
     */
    private static final String GEO_URI_FORMAT="geo:%f,%f?q=%f,%f(%s)?z=15";

    private Context context;
    private AppInfo appInfo;

    public SogouMap(Context context, AppInfo appInfo) {
        this.context = context;
        this.appInfo = appInfo;
    }

    @Override
    public AppInfo getAppInfo() {
        return appInfo;
    }

    @Override
    public boolean naviTo(APoiInfo poi) {
        LatLng location = poi.getLocation();
        Uri uri = Uri.parse(String.format(Locale.US, GEO_URI_FORMAT,
                location.latitude, location.longitude, location.latitude, location.longitude,
                Uri.encode(poi.getAddress())));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(appInfo.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }
}
