/*
 * Lets the user pick an address on an AMap map and returns it to the caller as an activity result.
 * The center marker follows the camera. When a camera move settles, the marker bounces, the center
 * is reverse-geocoded to fill mCurrentPoi and mCity, and a nearby POI search fills the list after
 * a 300 ms delay. The shared handler carries both the bounce animation and the delayed search, and
 * every camera change clears it, so rapid moves only search where the camera finally rests.
 * Nothing is searched until the first location fix sets mIsLocated, and a result is sent by
 * tapping a list row, picking a keyword-search hit, or confirming a typed address.
 */
package com.welsara.support.amap.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.poisearch.PoiResult;
import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.BaseSherlockFragmentActivity;
import com.welsara.common.ConstantData.RequestCodes;
import com.welsara.common.ui.empty.EmptyLayout;
import com.welsara.common.util.MyUtils;
import com.welsara.common.util.ViewUtil;
import com.welsara.support.amap.APoiInfo;
import com.welsara.support.amap.util.AMapGeocodeHelper;
import com.welsara.support.amap.util.AMapHelper;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnItemClick;
import com.cyrofen.baoyi.R;

import java.util.List;

public class SelectAddressActivity extends BaseSherlockFragmentActivity implements
        ActivityCustomTitle.ActivityCustomTitleFeature, AMap.OnCameraChangeListener {

    /**
     * Extra key used both to receive the caller's layout position and to echo it back in the
     * result intent.
     */
    public static final String ADDRESS_LAYOUT_INDEX = "addressLayoutPosition";
    @ViewInject(android.R.id.list)
    ListView mListView;
    @ViewInject(R.id.mapView)
    MapView mMapView;
    @ViewInject(R.id.et_custom_address)
    EditText et_custom_address;
    protected final String TAG = getClass().getSimpleName();
    private AMap mAMap;
    private EmptyLayout mEmptyLayout;
    private PoiItem mCurrentPoi;
    private String mCity;
    private Marker mMapCenterMarker;
    /**
     * Set after the camera is moved to a chosen search result, so the next camera-finish callback
     * skips one search round instead of searching the same spot twice.
     */
    private boolean isMoveBySelectPoi;
    private APoiInfo mSearchResult;
    private PoiResultAdapter mPoiResultAdapter;
    private AMapGeocodeHelper mAMapGeocoderHelper;
    private TextView mLoadMoreHint;
    private static final String KEY_LOCATED = "isLocated";
    /**
     * Becomes true on the first location fix and is saved across recreation; it gates searching
     * and the search and locate buttons.
     */
    private boolean mIsLocated;
    /**
     * Latest known user position, used by the locate button to recenter the map.
     */
    private LatLng mUserLocation;

    /**
     * The context must be an Activity because of the cast; the position comes back under
     * ADDRESS_LAYOUT_INDEX in the result intent.
     */
    public static void redirectToForResult(Context context, int layoutPosition) {
        Intent intent = new Intent(context, SelectAddressActivity.class);
        intent.putExtra(ADDRESS_LAYOUT_INDEX, layoutPosition);
        ((Activity) context).startActivityForResult(intent, 4000);
    }

    /**
     * Launched without a layout position, so the result carries the default index 0.
     */
    public static void redirectToForResult(Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), SelectAddressActivity.class);
        fragment.startActivityForResult(intent, 4000);
    }

    /**
     * 校验权限,高德地图需要的所有权限;
     */
    private void checkPermission(){
        MyUtils.checkPermission("客户地图、客户地址定位导航", new MyUtils.PermissionCallBack() {
            @Override
            public void onPermissionGranted() {

            }

            @Override
            public void onPermissionDenied(List<String> deniedList) {
                // When the permission check reports denied permissions, the picker closes without
                // setting a result.
                SelectAddressActivity.this.finish();
            }

            @Override
            public void isGranted() {

            }
        }, Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
    }

    @Override
    public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration titlebar) {
        titlebar
                .showTitle(R.string.amap_select_address)
                .disableAction();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before initMap so that, after recreation, the location listener does not treat
        // the next fix as the first one and re-center the camera.
        if (savedInstanceState != null) {
            mIsLocated = savedInstanceState.getBoolean(KEY_LOCATED);
        }
        setContentView(R.layout.select_address_fragment);
        // Injection must run before initMap, which uses the injected map view and list.
        ViewUtils.inject(this);
        initMap(savedInstanceState);

        checkPermission();

        et_custom_address.clearFocus();
    }

    private void initMap(Bundle savedInstanceState) {
        mMapView.onCreate(savedInstanceState);
        mAMap = mMapView.getMap();

        // The marker is added once and afterwards only moved by onCameraChange and jumpPoint.
        mMapCenterMarker = mAMap.addMarker(centerMarker());

        mAMap.moveCamera(CameraUpdateFactory.zoomTo(16));
        mAMap.setOnCameraChangeListener(this);
        AMapHelper.mylocationStyle(mAMap);
        AMapHelper.initUISettings(mAMap);

        // On the first fix, records the user position, seeds mCurrentPoi with bare coordinates and
        // empty title and snippet, and centers the camera there; the camera-finish callback that
        // follows then runs the first search. Later fixes only fill mUserLocation if it is still
        // null, as happens when mIsLocated was restored from saved state.
        mAMap.setOnMyLocationChangeListener(lambdaLocation->{
            if (lambdaLocation != null){
                if (!mIsLocated){
                    mUserLocation = new LatLng(lambdaLocation.getLatitude(),lambdaLocation.getLongitude());
                    mCurrentPoi = new PoiItem(null,new LatLonPoint(lambdaLocation.getLatitude(),lambdaLocation.getLongitude()),"","");
                    mAMap.animateCamera(CameraUpdateFactory.changeLatLng(mUserLocation));
                    mIsLocated = true;
                } else if (mUserLocation == null){
                    mUserLocation = new LatLng(lambdaLocation.getLatitude(),lambdaLocation.getLongitude());
                }
            }
        });
        // The built-in locate button is hidden because R.id.map_locate does the recentering.
        mAMap.getUiSettings().setMyLocationButtonEnabled(false);
        mAMap.setMyLocationEnabled(true);
        mAMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);

        setupListView();
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Clearing every pending callback cancels a running bounce and any search still waiting
        // out its 300 ms delay, so dragging the map debounces searches.
        mHandler.removeCallbacksAndMessages(null);
        mMapCenterMarker.setPosition(cameraPosition.target);
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Before the first fix the map center is not a meaningful place, so no search runs.
        if (!mIsLocated) {
            return;
        }
        // 选中搜索位置后移动中心点会再次回调此处，这次不再重新搜索
        jumpPoint(mAMap, mMapCenterMarker, cameraPosition.target);
        // After a move to a selected result, only the flag is reset; with a pending mSearchResult
        // the camera moves there, searches around it and sets the flag for that move's own
        // callback; otherwise the new center is reverse-geocoded and searched.
        if (isMoveBySelectPoi){
            isMoveBySelectPoi = false;
        }else if (mSearchResult != null){
            mAMap.moveCamera(CameraUpdateFactory.changeLatLng(mSearchResult.getLocation()));
            search(mSearchResult.getLocation());
            isMoveBySelectPoi = true;
            mSearchResult = null;
        }else{
            decodeGeocodeSearch(cameraPosition.target);
            search(cameraPosition.target);
        }
    }

    /**
     * Animates the marker from 100 screen pixels above latLng down to latLng over 1200 ms with a
     * bounce, interpolating in geographic coordinates and placing the marker by pixels on each
     * frame.
     */
    private void jumpPoint(final AMap map, final Marker marker, final LatLng latLng) {
        final long start = SystemClock.uptimeMillis();
        Projection proj = map.getProjection();
        Point startPoint = proj.toScreenLocation(latLng);
        // The offset is in screen pixels, so the drop height looks the same at any zoom level.
        startPoint.offset(0, -100);
        final LatLng startLatLng = proj.fromScreenLocation(startPoint);
        final long duration = 1200;
        final Interpolator interpolator = new BounceInterpolator();

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                // At 600 ms elapsed the input is 0.5; the bounce curve maps it to t, which weights
                // the target against the raised start, so t of 0 is the raised point and t of 1 is
                // latLng.
                float t = interpolator.getInterpolation((float) elapsed / duration);
                double lng = t * latLng.longitude + (1 - t) * startLatLng.longitude;
                double lat = t * latLng.latitude + (1 - t) * startLatLng.latitude;
                Point p = proj.toScreenLocation(new LatLng(lat, lng));
                marker.setPositionByPixels(p.x, p.y);
                // Frames repeat every 16 ms until the curve reaches 1.0; a camera change cancels
                // the remaining frames through the handler.
                if (t < 1.0) {
                    // Post again 16ms later.
                    mHandler.postDelayed(this, 16);
                }
            }
        });
    }

    private MarkerOptions centerMarker() {
        return new MarkerOptions().icon(
                BitmapDescriptorFactory.fromResource(R.drawable.map_mark_center))
                .draggable(true)
                .zIndex(5);
    }

    /**
     * Search and locate are ignored until the first fix; locate also waits for mUserLocation.
     */
    @OnClick({ R.id.map_locate,R.id.map_search ,R.id.tv_confirm})
    private void onClick(View v){
        // The keyword search is given mCity, which stays null until a reverse geocode reports a
        // POI.
        switch (v.getId()){
            case R.id.map_search:
                if (mIsLocated){
                    PoiKeywordSearchActivity.redirectToForResult(this,mCity);
                }
                break;
            case R.id.map_locate:
                if (mIsLocated && mUserLocation != null){
                    mAMap.animateCamera(CameraUpdateFactory.changeLatLng(mUserLocation));
                }
                break;
            case R.id.tv_confirm:
                // Confirm requires non-empty typed text and returns it together with mCurrentPoi,
                // the first-fix point or the latest reverse-geocoded POI.
                if (TextUtils.isEmpty(et_custom_address.getText().toString())) {
                    ViewUtil.showToast("请填写地址");
                    return;
                }
                buildResultIntent(mCurrentPoi,et_custom_address.getText().toString());
                break;
        }
    }


    private void setupListView() {
        // The footer's hint shows either the load-more or the load-complete text.
        mListView.addFooterView(getLoadMoreFooterView());
        mListView.setFooterDividersEnabled(false);

        mEmptyLayout = new EmptyLayout(this, mListView);
        // The loading view stays until the first search result arrives.
        mEmptyLayout.showLoading();

        mPoiResultAdapter = new PoiResultAdapter(this.getApplicationContext(), null);
        mListView.setAdapter(mPoiResultAdapter);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // getCount includes the footer row, so this fires when scrolling stops with the
                // footer visible and requests the next page.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() == view.getCount() - 1) {
                    getMapSearch().doSearchMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

            }
        });
    }

    private View getLoadMoreFooterView(){
        View loadMoreFooter = View.inflate(this.getApplicationContext(),R.layout.list_load_more_footer,null);
        mLoadMoreHint = (TextView) loadMoreFooter.findViewById(R.id.load_more_hint);
        return loadMoreFooter;
    }

    @OnItemClick(android.R.id.list)
    private void onPoiItemClick(AdapterView<?> parent, View view, int position, long id){
        PoiItem item = (PoiItem) parent.getAdapter().getItem(position);
        if (item != null){
            buildResultIntent(item,null);
        }
    }

    /**
     * Posted with a 300 ms delay on the shared handler so a following camera change can cancel it;
     * the hint stays hidden until results report their page count.
     */
    private void search(final LatLng center) {
        mHandler.postDelayed(()->{
            getMapSearch().setAroundLocationCenter(center);
            mLoadMoreHint.setVisibility(View.GONE);

            getMapSearch().doSearchQuery();
        },300);
    }

    private PoiSearchHelper mMapSearch;



    /**
     * Created lazily on first use; its callback either appends a further page or replaces the list
     * with a fresh first page.
     */
    private PoiSearchHelper getMapSearch() {
        if (mMapSearch == null){
            mMapSearch = new PoiSearchHelper(getApplicationContext(), 1, null);
            mMapSearch.setPoiResultCallback(new PoiSearchHelper.PoiResultCallback() {

                @Override
                public void showMorePoi(int searchPage, PoiResult poiResult) {
                    mPoiResultAdapter.addAll(poiResult.getPois());
                    // With a page count of 3, fetching page 3 shows the load-complete text;
                    // earlier pages leave the hint unchanged.
                    if (poiResult.getPageCount() <= searchPage){
                        mLoadMoreHint.setVisibility(View.VISIBLE);
                        mLoadMoreHint.setText(R.string.amap_poi_load_complete);
                    }
                }

                @Override
                public void showPoiResult(PoiResult result) {
                    // A null result shows the empty view; a result without POIs still clears the
                    // loading view below.
                    if (result == null){
                        mEmptyLayout.showEmpty();
                        return;
                    }

                    mPoiResultAdapter.updateDataList(mCurrentPoi,result.getPois());
                    mEmptyLayout.dismissEmptyLayout();
                    if (result.getPois() != null){
                        mListView.setSelection(0);
                    }
                    // One page or fewer hides the hint; more pages show the load-more text.
                    mLoadMoreHint.setVisibility(result.getPageCount() <= 1 ? View.GONE : View.VISIBLE);
                    mLoadMoreHint.setText(R.string.amap_poi_load_more);
                }
            });
        }
        return mMapSearch;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful keyword search is handled, and its chosen POI is returned at once as
        // this activity's result.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RequestCodes.AMAP_POI_SEARCH_RESULT:
                    PoiItem selectItem = data.getParcelableExtra("searchResult");
                    buildResultIntent(selectItem,null);
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Finishes right away; customAddress is null for list and search picks, and the layout index
     * falls back to 0 when the launch intent has none.
     */
    private void buildResultIntent(PoiItem poiItem,String customAddress) {
        Intent result = new Intent();
        result.putExtra("searchResult", poiItem);
        result.putExtra("searchResultCustomAddress", customAddress);
        result.putExtra(ADDRESS_LAYOUT_INDEX, getIntent().getIntExtra(ADDRESS_LAYOUT_INDEX,0));
        setResult(RESULT_OK, result);

        finish();
    }


    /**
     * 解码;
     */
    private void decodeGeocodeSearch(LatLng latLng) {
        // The helper is created once. Results arrive asynchronously and overwrite mCurrentPoi and
        // mCity only when the reverse geocode returns at least one POI; otherwise the previous
        // values remain.
        if (mAMapGeocoderHelper == null){
            mAMapGeocoderHelper = new AMapGeocodeHelper(this);
            mAMapGeocoderHelper.setResultCallback(new AMapGeocodeHelper.OnGeocodeSearchResultCallback() {
                @Override
                public void onGeocodeSearchedResult(GeocodeAddress address) {
                }

                @Override
                public void onRegeocodeSearchedResult(RegeocodeAddress address) {
                    if (address.getPois() != null && !address.getPois().isEmpty()){
                        mCurrentPoi = address.getPois().get(0);
                        // The first POI is filled with the address's province, city and district
                        // so the returned item carries them.
                        mCurrentPoi.setProvinceName(address.getProvince());
                        mCurrentPoi.setCityName(address.getCity());
                        mCurrentPoi.setAdName(address.getDistrict());
                        mCity = mCurrentPoi.getCityName();
                    }
                }

                @Override
                public void onSearchResultError(int errorCode) {

                }
            });
        }
        mAMapGeocoderHelper.getAddress(AMapHelper.convertToLatLonPoint(latLng));
    }


    /**
     * MapView needs each lifecycle call forwarded to it, here and in onPause, onDestroy and
     * onSaveInstanceState.
     */
    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // Pending searches and bounce frames are dropped so none of them run against the destroyed
        // map or list.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
        // Saved so a recreated picker keeps skipping the first-fix recentering.
        outState.putBoolean(KEY_LOCATED, mIsLocated);
    }

}
