/*
 * Stand-in for the AMap search SDK's GeocodeQuery: an address to look up, within a city.
 */
package com.amap.api.services.geocoder;

public class GeocodeQuery {

    private final String mLocationName;
    private final String mCity;

    public GeocodeQuery(String locationName, String city) {
        mLocationName = locationName;
        mCity = city;
    }
}
