/*
 * Stand-in for the AMap maps SDK's CameraUpdate: a change of the camera made by
 * CameraUpdateFactory and applied by AMap.moveCamera / animateCamera.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public final class CameraUpdate {

    /** Computes the new camera from the current one and the map size in pixels. */
    interface Change {
        CameraPosition apply(CameraPosition current, int width, int height);
    }

    private final Change mChange;

    CameraUpdate(Change change) {
        mChange = change;
    }

    CameraPosition apply(CameraPosition current, int width, int height) {
        return mChange.apply(current, width, height);
    }
}
