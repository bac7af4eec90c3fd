/*
 * Stand-in for the AMap search SDK's RegeocodeAddress: the description of a point (formatted
 * address, province, city, district, nearby POIs).
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;

import java.util.List;

public class RegeocodeAddress {

    private String mFormatAddress;
    private String mProvince;
    private String mCity;
    private String mDistrict;
    private List<PoiItem> mPois;

    public String getFormatAddress() {
        return mFormatAddress;
    }

    public String getProvince() {
        return mProvince;
    }

    public String getCity() {
        return mCity;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public List<PoiItem> getPois() {
        return mPois;
    }
}
