package com.garvidor.didi.openapi.helper;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

public class LocationHelper {
    private Activity activity;
    LocationManager locationManager;
    private LocationListener locationListener;
    Location lastLocation;
    int attemptCount = 0;

    public LocationHelper(Activity activity) {
        this.activity = activity;
        activity.runOnUiThread(new LocationStarter(this));
    }

    final void startLocating() {
        long timeStamp = System.currentTimeMillis();

        // 获得LocationManager引用
        locationManager = (LocationManager) this.activity
            .getSystemService(Context.LOCATION_SERVICE);

        // 创建LocationListener对象
        locationListener = new LocationUpdateListener(this, timeStamp);

        // 注册监听
        for (String type : locationManager.getProviders(true)) {
            if (type.equals(LocationManager.PASSIVE_PROVIDER)) {
                continue;
            }
            if (locationManager.isProviderEnabled(type)) {
                locationManager.requestLocationUpdates(type, 1000, 10,
                    locationListener);
            }
        }
    }

    public void stopLocating() {
        if (locationListener != null && locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    public Location getLastLocation() {
        return lastLocation;
    }

    public boolean canRetry() {
        return attemptCount < 5;
    }
}
