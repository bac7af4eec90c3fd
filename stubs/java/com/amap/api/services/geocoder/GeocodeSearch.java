/*
 * Stand-in for the AMap search SDK's GeocodeSearch (address <-> coordinates through the AMap geo
 * cloud). There is no geo cloud here: every query is answered afterwards on the main thread with
 * no result and the network-error code (27).
 */
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.SearchUnavailable;

public class GeocodeSearch {

    /** Coordinate system of AMap (GCJ-02). */
    public static final String AMAP = "autonavi";

    private OnGeocodeSearchListener mListener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        mListener = listener;
    }

    public void getFromLocationNameAsyn(GeocodeQuery query) {
        final OnGeocodeSearchListener listener = mListener;
        if (listener != null) {
            SearchUnavailable.answerLater(() -> listener.onGeocodeSearched(null, SearchUnavailable.CODE));
        }
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        final OnGeocodeSearchListener listener = mListener;
        if (listener != null) {
            SearchUnavailable.answerLater(() -> listener.onRegeocodeSearched(null, SearchUnavailable.CODE));
        }
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int resultCode);

        void onGeocodeSearched(GeocodeResult result, int resultCode);
    }
}
