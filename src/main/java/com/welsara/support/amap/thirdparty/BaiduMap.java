/*
 * Sends a view intent asking the installed app with this AppInfo's package for a driving route to
 * a point of interest, with an empty origin and the coordinates marked as gcj02.
 */
package com.welsara.support.amap.thirdparty;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.amap.api.maps.model.LatLng;
import com.welsara.support.amap.APoiInfo;

import java.util.Locale;

public class BaiduMap implements IThirdPartyMap{

    private static final String ROUTE_URI_FORMAT =
            "bdapp://map/direction?origin=&destination=latlng:%f,%f|name:%s&mode=driving&coord_type=gcj02";
    private Context context;
    private AppInfo appInfo;

    BaiduMap(Context context, AppInfo appInfo) {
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
        // The address is percent-encoded so that a space or a | inside it cannot break the name
        // field, which | separates from the coordinates.
        Uri uri = Uri.parse(String.format(Locale.US, ROUTE_URI_FORMAT,
                location.latitude, location.longitude, Uri.encode(poi.getAddress())));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(appInfo.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }
}
