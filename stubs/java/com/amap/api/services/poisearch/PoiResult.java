/*
 * Stand-in for the AMap search SDK's PoiResult: one page of a POI search with the page count and
 * the query it answers.
 */
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiResult {

    private PoiSearch.Query mQuery;
    private ArrayList<PoiItem> mPois;
    private int mPageCount;

    public PoiSearch.Query getQuery() {
        return mQuery;
    }

    public ArrayList<PoiItem> getPois() {
        return mPois;
    }

    public int getPageCount() {
        return mPageCount;
    }
}
