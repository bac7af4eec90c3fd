package com.garvidor.didi.openapi.helper;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * 记录最新的位置; 收到 5 次位置或开始定位已超过一分钟后停止定位
 */
final class LocationUpdateListener implements LocationListener {
    private static final long MAX_LOCATING_TIME = 60 * 1000;

    private final LocationHelper helper;
    private final long startTime;

    LocationUpdateListener(LocationHelper helper, long startTime) {
        this.helper = helper;
        this.startTime = startTime;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location == null) {
            return;
        }
        helper.lastLocation = location;
        helper.attemptCount++;
        if (!helper.canRetry() || System.currentTimeMillis() - startTime > MAX_LOCATING_TIME) {
            helper.stopLocating();
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
