/*
 * Lets the user type a place name and return the chosen point of interest to the calling screen.
 * Text typed into the SearchLayout is passed to doSearch: empty text clears the list, and anything
 * else runs a keyword search through a lazily created PoiSearchHelper. The helper's callback fills
 * or extends the PoiResultAdapter. Tapping a row returns that PoiItem under SEARCH_RESULT_POI with
 * RESULT_OK and closes the screen.
 */
package com.welsara.support.amap.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.welsara.base.ui.BaseActivity;
import com.welsara.common.ConstantData.RequestCodes;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnItemClick;
import com.cyrofen.baoyi.R;

public class PoiKeywordSearchActivity extends BaseActivity {

    private static final String EXTRA_CITY = "city";
    public static final String SEARCH_RESULT_POI = "searchResult";
    public static final String SEARCH_RESULT_CUSTOM = "searchResultCustomAddress";

    @ViewInject(R.id.map_keyword_search)
    private SearchLayout mSearchLayout;
    @ViewInject(android.R.id.list)
    private ListView mListView;
    private PoiResultAdapter mPoiResultAdapter;
    private String mCity;
    private PoiSearchHelper mMapSearch;

    /**
     * The context must be an Activity because the cast is needed to start for a result; the reply
     * arrives under RequestCodes.AMAP_POI_SEARCH_RESULT.
     */
    public static void redirectToForResult(Context context, String city) {
        Intent intent = new Intent(context, PoiKeywordSearchActivity.class);
        intent.putExtra(EXTRA_CITY, city);
        ((Activity) context).startActivityForResult(intent, RequestCodes.AMAP_POI_SEARCH_RESULT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_keyword_search_fragment);
        ViewUtils.inject(this);

        setupViews();
    }

    private void setupViews() {
        mCity = getIntent().getStringExtra(EXTRA_CITY);
        mSearchLayout.setSearchHint("搜索地点");
        // The adapter is created later in this same method, before the user can type, so the
        // listener never sees a null adapter.
        mSearchLayout.setSearhListener(new SearchLayout.SearchableListener() {
            public void doSearch(String key) {
                if (TextUtils.isEmpty(key)) {
                    mPoiResultAdapter.clear();
                } else {
                    doKeywordSearch(key);
                }
            }
        });

        mPoiResultAdapter = new PoiResultAdapter(this, null);
        mListView.setAdapter(mPoiResultAdapter);
    }

    @OnItemClick(android.R.id.list)
    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // When the tapped row holds no item, no result is set, so the caller receives the default
        // cancelled result.
        PoiItem poiItem = (PoiItem) parent.getAdapter().getItem(position);
        if (poiItem != null) {
            Intent intent = new Intent();
            intent.putExtra(SEARCH_RESULT_POI, poiItem);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    private void doKeywordSearch(String key) {
        // One helper is reused for every keystroke search; each doSearchQuery builds a fresh
        // query, and the helper discards replies to older queries.
        if (mMapSearch == null) {
            mMapSearch = new PoiSearchHelper(this, PoiSearchHelper.MapSearchType.KEY_WORD_SEARCH, mCity);
            mMapSearch.setPoiResultCallback(new PoiSearchHelper.PoiResultCallback() {
                @Override
                public void showPoiResult(PoiResult result) {
                    // A failed or empty search clears the previous results instead of leaving
                    // stale rows.
                    if (result == null || result.getPois() == null || result.getPois().isEmpty()) {
                        mPoiResultAdapter.clear();
                    } else {
                        // No pinned item is passed, so the first search result lands at position 0
                        // and gets the adapter's first-row layout.
                        mPoiResultAdapter.updateDataList(null, result.getPois());
                        mListView.setSelection(0);
                    }
                }

                @Override
                public void showMorePoi(int curPage, PoiResult result) {
                    mPoiResultAdapter.addAll(result.getPois());
                }
            });
        }
        // In keyword mode the helper builds its query from the keyword and city only, so this
        // value does not change the request.
        mMapSearch.setAround(mCity);
        mMapSearch.setKeyWord(key);
        mMapSearch.doSearchQuery();
    }

}
