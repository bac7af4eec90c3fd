/*
 * Stand-in for the AMap maps SDK's UiSettings: the map's on-screen controls and gestures (kept;
 * this stand-in draws no controls).
 */
package com.amap.api.maps;

public final class UiSettings {

    private boolean mCompassEnabled;
    private boolean mZoomControlsEnabled = true;
    private int mZoomPosition;
    private boolean mScaleControlsEnabled;
    private int mLogoPosition;
    private boolean mMyLocationButtonEnabled;
    private boolean mRotateGesturesEnabled = true;

    public void setCompassEnabled(boolean enabled) {
        mCompassEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        mZoomControlsEnabled = enabled;
    }

    public void setZoomPosition(int position) {
        mZoomPosition = position;
    }

    public void setScaleControlsEnabled(boolean enabled) {
        mScaleControlsEnabled = enabled;
    }

    public void setLogoPosition(int position) {
        mLogoPosition = position;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        mMyLocationButtonEnabled = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        mRotateGesturesEnabled = enabled;
    }
}
