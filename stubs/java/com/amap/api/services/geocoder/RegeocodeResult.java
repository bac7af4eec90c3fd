/*
 * Stand-in for the AMap search SDK's RegeocodeResult: the answer of a reverse geocoding query.
 */
package com.amap.api.services.geocoder;

public class RegeocodeResult {

    private RegeocodeAddress mRegeocodeAddress;

    public RegeocodeAddress getRegeocodeAddress() {
        return mRegeocodeAddress;
    }
}
