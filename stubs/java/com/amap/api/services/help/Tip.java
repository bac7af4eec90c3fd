/*
 * Stand-in for the AMap search SDK's Tip: one input suggestion (name and location).
 */
package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;

public class Tip {

    private String mName;
    private LatLonPoint mPoint;

    public String getName() {
        return mName;
    }

    public LatLonPoint getPoint() {
        return mPoint;
    }
}
