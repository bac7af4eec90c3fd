package com.welsara.support.amap;

import com.amap.api.maps.model.LatLng;

/**
 * A point handed to a third-party map app: its location and its address text.
 * Setters return this so a point can be built in one expression; it travels as JSON (Gson).
 */
public class APoiInfo {

    private LatLng location;

    private String address;

    public LatLng getLocation() {
        return location;
    }

    public APoiInfo setLocation(LatLng location) {
        this.location = location;
        return this;
    }

    public String getAddress() {
        return address;
    }

    public APoiInfo setAddress(String address) {
        this.address = address;
        return this;
    }
}
