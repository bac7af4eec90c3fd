/*
 * Stand-in for the AMap maps SDK's MyLocationStyle: how the user's location dot is drawn (kept;
 * nothing is drawn by this stand-in).
 */
package com.amap.api.maps.model;

public class MyLocationStyle {

    private int mType;
    private int mStrokeColor;
    private int mFillColor;
    private float mStrokeWidth;

    public MyLocationStyle myLocationType(int type) {
        mType = type;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        mStrokeColor = color;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        mFillColor = color;
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        mStrokeWidth = width;
        return this;
    }
}
