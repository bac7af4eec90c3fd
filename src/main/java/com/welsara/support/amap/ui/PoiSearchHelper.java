/*
 * Wraps AMap POI search for a keyword or an around-a-point query, delivering results page by page.
 * Configure it with the setters, then call doSearchQuery to build a fresh query and fetch page 0
 * asynchronously. onPoiSearched passes each reply for the current query to the callback and
 * advances mCurrentPage. doSearchMore re-sends the same query for that next page, so results
 * arrive as showPoiResult first and showMorePoi afterwards.
 */
package com.welsara.support.amap.ui;

import android.content.Context;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.welsara.common.util.TextUtil;
import com.welsara.support.amap.util.AMapHelper;
import com.cyrofen.baoyi.R;

public class PoiSearchHelper implements PoiSearch.OnPoiSearchListener {
    public interface MapSearchType {
        int KEY_WORD_SEARCH = 0;
        int AROUND_SERACH = 1;
    }

    private Context mContext;
    /**
     * Used only by around searches, as the second Query argument with an empty keyword.
     */
    private String mAround;
    private int mSearchType;
    private String mKeyWord;
    /**
     * Index of the next page to request: 0 before the first reply, then incremented by each
     * accepted reply.
     */
    private int mCurrentPage;
    private String mCity;
    /**
     * Must be set before doSearchQuery in around mode, because it becomes the centre of the search
     * bound.
     */
    private LatLng mAroundLocationCenter;

    private PoiSearch mPoiSearch;
    private PoiSearch.Query mQuery;
    private PoiResultCallback mPoiResultCallback;

    public PoiSearchHelper(Context context, int searchType, String mCity) {
        mContext = context;
        mSearchType = searchType;
        this.mCity = mCity;
    }

    public void setAround(String around) {
        mAround = around;
    }

    public void setAroundLocationCenter(LatLng latLng) {
        mAroundLocationCenter = latLng;
    }

    public void setKeyWord(String keyWord) {
        mKeyWord = keyWord;
    }

    /**
     * 拼装搜索请求
     */
    public void doSearchQuery() {
        // Resetting to 0 makes the next accepted reply go to showPoiResult, so a new search
        // replaces earlier results rather than appending.
        mCurrentPage = 0;
        if (mSearchType == MapSearchType.KEY_WORD_SEARCH) {
            mQuery = new PoiSearch.Query(mKeyWord, "", mCity);
        } else {
            mQuery = new PoiSearch.Query("", mAround, mCity);
        }
        mQuery.setPageSize(20);
        mQuery.setPageNum(0);// 第一页从0开始
        mPoiSearch = new PoiSearch(mContext, mQuery);
        mPoiSearch.setOnPoiSearchListener(this);

        if (mSearchType == MapSearchType.AROUND_SERACH) {// 周边搜索
            // Around searches are limited to a 2000-metre circle about mAroundLocationCenter.
            mPoiSearch.setBound(new PoiSearch.SearchBound(AMapHelper
                    .convertToLatLonPoint(mAroundLocationCenter), 2000, true));// 设置搜索区域的范围
        }

        mPoiSearch.searchPOIAsyn();
    }

    /**
     * POI信息查询回调方法
     */
    @Override
    public void onPoiSearched(PoiResult result, int rcode) {
        // 1000 is handled as success and 27 shows the network-error toast; any other code is
        // ignored silently.
        if (rcode == 1000) {
            if (result != null && result.getQuery() != null) {
                // A reply whose query differs from the current mQuery is dropped, so a slow answer
                // to an earlier keystroke cannot overwrite newer results.
                if (result.getQuery().equals(mQuery)) {
                    if (mPoiResultCallback != null) {
                        if (mCurrentPage == 0) {
                            mPoiResultCallback.showPoiResult(result);
                        } else {
                            mPoiResultCallback.showMorePoi(mCurrentPage, result);
                        }
                    }
                    // Advances even without a callback. Example: after page 0 arrives,
                    // mCurrentPage is 1, doSearchMore asks for page 1, and that reply goes to
                    // showMorePoi(1, result).
                    mCurrentPage++;
                }
            }
        } else if (rcode == 27) {
            TextUtil.makeShortToast(mContext, R.string.toast_error_network);
        }
    }

    /**
     * 加载更多数据
     */
    public void doSearchMore() {
        // Before any doSearchQuery both fields are null and this does nothing.
        if (mQuery != null) {
            mQuery.setPageNum(mCurrentPage);
        }
        if (mPoiSearch != null) {
            mPoiSearch.searchPOIAsyn();
        }

    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rcode) {
    }

    public void setPoiResultCallback(PoiResultCallback poiResultCallback) {
        this.mPoiResultCallback = poiResultCallback;
    }

    public interface PoiResultCallback {
        void showPoiResult(PoiResult result);

        void showMorePoi(int currentPage, PoiResult result);
    }
}
