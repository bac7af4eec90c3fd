/*
 * Stand-in for the AMap maps SDK's BitmapDescriptorFactory: makes marker icons from resources,
 * using the context of the last MapView created.
 */
package com.amap.api.maps.model;

import android.content.Context;

public final class BitmapDescriptorFactory {

    private static Context sContext;

    private BitmapDescriptorFactory() {
    }

    /** Called by MapView so icons can read their resources. */
    public static void setContext(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(sContext, resourceId);
    }
}
