/*
 * Opens the installed navigation app named by its AppInfo with a driving route to a point of
 * interest. naviTo fills the route URI template with the point's coordinates and encoded address.
 * It then fires a view intent, pinned to that package, with NEW_TASK, which a non-Activity context
 * requires.
 */
package com.welsara.support.amap.thirdparty;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.amap.api.maps.model.LatLng;
import com.welsara.support.amap.APoiInfo;

import java.util.Locale;

public class AutoNaviMap implements IThirdPartyMap {

    protected final String TAG = getClass().getSimpleName();
    /**
     * Filled in order with latitude, longitude and address; with Locale.US, %f writes 39.9 as
     * 39.900000 whatever the device locale.
     */
    private static final String ROUTE_URI_FORMAT =
            "androidamap://route?sourceApplication=softname&dlat=%f&dlon=%f&dname=%s&dev=0&m=0&t=2";
    private Context context;
    private AppInfo appInfo;

    AutoNaviMap(Context context, AppInfo appInfo) {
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
        Uri uri = Uri.parse(String.format(Locale.US, ROUTE_URI_FORMAT,
                location.latitude, location.longitude, Uri.encode(poi.getAddress())));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(appInfo.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }
}
