/*
 * Stand-in for the AMap search SDK's GeocodeAddress: a geocoding match and its location.
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class GeocodeAddress {

    private LatLonPoint mLatLonPoint;

    public LatLonPoint getLatLonPoint() {
        return mLatLonPoint;
    }
}
