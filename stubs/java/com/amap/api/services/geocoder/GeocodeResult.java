/*
 * Stand-in for the AMap search SDK's GeocodeResult: the matches of a geocoding query.
 */
package com.amap.api.services.geocoder;

import java.util.List;

public class GeocodeResult {

    private List<GeocodeAddress> mGeocodeAddressList;

    public List<GeocodeAddress> getGeocodeAddressList() {
        return mGeocodeAddressList;
    }
}
