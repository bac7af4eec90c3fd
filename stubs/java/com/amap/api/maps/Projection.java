/*
 * Stand-in for the AMap maps SDK's Projection: converts between map points and screen pixels of
 * the MapView for the current camera, with the Web Mercator projection (256 px tiles).
 */
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class Projection {

    private static final double TILE = 256;

    private final CameraPosition mCamera;
    private final int mWidth;
    private final int mHeight;

    Projection(CameraPosition camera, int width, int height) {
        mCamera = camera;
        mWidth = width;
        mHeight = height;
    }

    static double worldX(double longitude, float zoom) {
        return (longitude + 180) / 360 * TILE * Math.pow(2, zoom);
    }

    static double worldY(double latitude, float zoom) {
        double lat = Math.max(-85.05112878, Math.min(85.05112878, latitude));
        double sin = Math.sin(Math.toRadians(lat));
        double y = 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
        return y * TILE * Math.pow(2, zoom);
    }

    public Point toScreenLocation(LatLng latLng) {
        float zoom = mCamera.zoom;
        double x = worldX(latLng.longitude, zoom) - worldX(mCamera.target.longitude, zoom) + mWidth / 2.0;
        double y = worldY(latLng.latitude, zoom) - worldY(mCamera.target.latitude, zoom) + mHeight / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        float zoom = mCamera.zoom;
        double size = TILE * Math.pow(2, zoom);
        double wx = worldX(mCamera.target.longitude, zoom) + point.x - mWidth / 2.0;
        double wy = worldY(mCamera.target.latitude, zoom) + point.y - mHeight / 2.0;
        double longitude = wx / size * 360 - 180;
        double n = Math.PI - 2 * Math.PI * wy / size;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(latitude, longitude);
    }
}
