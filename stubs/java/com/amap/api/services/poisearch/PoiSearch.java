/*
 * Stand-in for the AMap search SDK's PoiSearch (keyword and around searches in the AMap geo
 * cloud). There is no geo cloud here: every search is answered afterwards on the main thread with
 * no result and the network-error code (27).
 */
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SearchUnavailable;

public class PoiSearch {

    private final Query mQuery;
    private OnPoiSearchListener mListener;
    private SearchBound mBound;

    public PoiSearch(Context context, Query query) {
        mQuery = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        mListener = listener;
    }

    public void setBound(SearchBound bound) {
        mBound = bound;
    }

    public void searchPOIAsyn() {
        final OnPoiSearchListener listener = mListener;
        if (listener != null) {
            SearchUnavailable.answerLater(() -> listener.onPoiSearched(null, SearchUnavailable.CODE));
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int resultCode);

        void onPoiItemSearched(PoiItem item, int resultCode);
    }

    /** What to search: keyword, POI type, city, and the page asked for. */
    public static class Query {
        private final String mQueryString;
        private final String mCategory;
        private final String mCity;
        private int mPageSize = 20;
        private int mPageNum;

        public Query(String queryString, String category, String city) {
            mQueryString = queryString;
            mCategory = category;
            mCity = city;
        }

        public void setPageSize(int pageSize) {
            mPageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            mPageNum = pageNum;
        }
    }

    /** A circle (centre and radius in metres) to search in. */
    public static class SearchBound {
        private final LatLonPoint mCenter;
        private final int mRadiusInMeters;
        private final boolean mDistanceSort;

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            mCenter = center;
            mRadiusInMeters = radiusInMeters;
            mDistanceSort = isDistanceSort;
        }
    }
}
