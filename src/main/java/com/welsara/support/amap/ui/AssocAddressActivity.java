/*
 * Shows a customer's addresses as markers on an AMap map and lets the user pick one to open or
 * navigate to. onCreate asks for location, storage and phone permissions, and init sets up the map
 * only once they are granted. Init turns on my-location, and the first location fix starts
 * loadAssocAddress. Its task result goes to setupMaps, which adds the markers, attaches this
 * activity as marker click listener and info-window adapter, and highlights one marker.
 * mCurrSelectedMarker is shared by marker clicks, map clicks and the navigation menu, and every
 * navigation choice uses the selected marker's position.
 */
package com.welsara.support.amap.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.control.GenericTask;
import com.welsara.base.control.NormalTask;
import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.util.Logger;
import com.welsara.base.util.TelephoneUtil;
import com.welsara.common.BaseActivity;
import com.welsara.common.util.MyUtils;
import com.welsara.common.util.TextUtil;
import com.welsara.modules.activities.new7days.New7DaysUtil;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.entity.data.Address;
import com.welsara.modules.customer.provider.CustomerAddressQuery;
import com.welsara.modules.customer.ui.CustomerDetailActivity;
import com.welsara.modules.push.FNUUtils;
import com.welsara.support.amap.APoiInfo;
import com.welsara.support.amap.CustomerAssocAddress;
import com.welsara.support.amap.IAssocAddress;
import com.welsara.support.amap.thirdparty.IThirdPartyMap;
import com.welsara.support.amap.thirdparty.ThirdPartyMapManager;
import com.welsara.support.amap.util.AMapHelper;
import com.welsara.support.amap.util.NaviDefaultThirdpartyPref;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.cyrofen.baoyi.R;
import com.garvidor.didi.openapi.DiDiWebActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own marker click listener and info-window adapter, but both are attached only in
 * setupMaps, after the addresses have loaded.
 */
public class AssocAddressActivity extends BaseActivity implements
        ActivityCustomTitle.ActivityCustomTitleFeature,
        AMap.OnMarkerClickListener, AMap.InfoWindowAdapter {

    /**
     * Filled by ViewUtils.inject in onCreate; its lifecycle calls are forwarded from this
     * activity's own callbacks further down.
     */
    @ViewInject(R.id.amapview)
    MapView mMapView;

    /**
     * Obtained from mMapView in init, so it stays null until the location permissions have been
     * granted.
     */
    private AMap mAMap;

    /**
     * A marker at the user's position; onMarkerClick ignores taps on any marker at the same
     * coordinates.
     */
    private Marker mMyLocationMarker;

    /**
     * Updated on every my-location change and null until the first fix; the camera fallback and
     * the location button check it before use.
     */
    private LatLng mUserLocation;

    /**
     * Markers actually added to the map, one per address with nonzero coordinates; once non-null
     * it also stops initMapOverlay from adding them again.
     */
    private List<Marker> mMarkerOptionList;

    /**
     * Task result as loaded; it can hold addresses with zero coordinates that get no marker.
     */
    private List<IAssocAddress> mAddressList;

    private LatLngBounds.Builder mAllBoundBuidler;
    private LatLngBounds.Builder m5MileBoundBuidler;

    /**
     * The one highlighted marker, shown with the clicked icon and an open info window, or null
     * when nothing is selected; the navigation menu refuses to act while it is null.
     */
    private Marker mCurrSelectedMarker;

    /**
     * Built on the first tap of a route button and reused for later taps.
     */
    private NaviPopMenu mNaviPopMenu;

    /**
     * Ensures addresses are loaded only once, although the location listener fires on every
     * update.
     */
    private boolean moved;

    // 默认定位
    AMapLocationClient mlocationClient; // 定位客户端
    private AMapLocationClientOption mLocationOption; // 定位参数

    // 需要定位的指定客户地址
    private IAssocAddress mSpecifiedAddress;

    /**
     * Marker of mSpecifiedAddress; when non-null it is preferred over the nearest-marker choice in
     * showSpecifiedMarker.
     */
    private Marker mSpecifiedMarker;

    /**
     * Passing 0 as the address id means no address is preselected, because doTask only matches a
     * nonzero id.
     */
    public static void redirectTo(Context context, int assocId, int assocType) {
        redirectToSpecfied(context, assocId, assocType, 0);
    }

    /**
     * The extras "assoc_id", "assoc_type" and "_id" are read back in configTitlebar, in the
     * location listener set up in init, and in showNearestMarker.
     */
    public static void redirectToSpecfied(Context context, int assocId, int assocType, int assocAddressId) {
        Intent intent = new Intent(context, AssocAddressActivity.class);
        intent.putExtra("assoc_id", assocId);
        intent.putExtra("assoc_type", assocType);
        intent.putExtra("_id", assocAddressId);
        context.startActivity(intent);
    }

    @Override
    public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration configuration) {
        // A missing or 0 type selects the customer_near title; any other value, for example 1,
        // selects customer_address.
        int type = getIntent().getIntExtra("assoc_type", 0);
        configuration.showTitle((type == 0 ? R.string.customer_near : R.string.customer_address )).disableAction();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_navi_contentview);

        // Must run before anything touches mMapView, since the injection is what assigns it.
        ViewUtils.inject(this);
        FNUUtils.cancelAlarm(this,"com.cyrofen.baoyi"+"ac_"+"intelligence");
        New7DaysUtil.setp3(4);
        New7DaysUtil.setp3(3);
        // Map setup runs only from the grant callbacks; if any permission is denied the activity
        // finishes without creating the map.
        MyUtils.checkPermission("客户地图、客户地址定位导航", new MyUtils.PermissionCallBack() {
            @Override
            public void isGranted() {
                init(savedInstanceState);
            }

            @Override
            public void onPermissionGranted() {
                init(savedInstanceState);
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                finish();
            }
        }, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
    }

    private void init(Bundle bundle) {
        // The MapView needs its onCreate with the saved state before getMap is used.
        mMapView.onCreate(bundle);
        mAMap = mMapView.getMap();
        mAMap.getUiSettings().setRotateGesturesEnabled(false);
        AMapHelper.mylocationStyle(mAMap);
        AMapHelper.initUISettings(mAMap);
        // Tapping empty map deselects the current marker, but only while its info window is open:
        // default icon back, window hidden, selection cleared.
        mAMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (mCurrSelectedMarker != null
                        && mCurrSelectedMarker.isInfoWindowShown()) {
                    mCurrSelectedMarker.setIcon(getDefaultMarker());
                    mCurrSelectedMarker.hideInfoWindow();
                    mCurrSelectedMarker = null;
                }
            }
        });
        DiDiWebActivity.registerApp("YOUR_DIDI_APP_ID", "YOUR_DIDI_SECRET");
        // 获取当前的定位信息
        mAMap.setOnMyLocationChangeListener(location -> {
            mUserLocation = new LatLng(location.getLatitude(), location.getLongitude());
            if (!moved) {
                moved = true;
                // The extras default to 0 when absent, which means no customer, no type and no
                // preselected address.
                loadAssocAddress(getIntent().getIntExtra("assoc_id", 0), getIntent().getIntExtra("assoc_type", 0), getIntent().getIntExtra("_id", 0));
            }
        });
        // Starts the location updates that drive the listener above; nothing is loaded until the
        // first fix arrives.
        mAMap.setMyLocationEnabled(true);
    }

    private void loadAssocAddress(int assocId, int assocType, int assocAddressId) {
        // execute passes its arguments in order, so params[0] is assocId, params[1] assocType and
        // params[2] assocAddressId.
        new GenericTask<Integer, List<IAssocAddress>>()
                .setTaskCallback(new GenericTask.GenericTaskCallback<Integer, List<IAssocAddress>>() {

                    @Override
                    public List<IAssocAddress> doTask(GenericTask<Integer, List<IAssocAddress>> task, Integer... params) throws Exception {
                        List<IAssocAddress> assocList = new ArrayList<>();
                        // Only the customer id in params[0] decides which addresses are queried.
                        List<Address> addressList = CustomerAddressQuery
                                .queryCustomerAddress(getApplicationContext(), params[0]);
                        for (Address address : addressList) {
                            CustomerAssocAddress customerAssocAddress = new CustomerAssocAddress();
                            customerAssocAddress.setAddress(address);
                            // 指定地址
                            if (params[2] != 0 && params[2] == customerAssocAddress.tableId()) {
                                mSpecifiedAddress = customerAssocAddress;
                                // 如果是客服的地址，添加后直接返回
                                Logger.d("51", "specified customer address ===>>> " + customerAssocAddress.address());
                                // For a customer where isCustomerService() is true, the loop stops
                                // at the matched address, so the result holds only the addresses
                                // read before it plus that one.
                                if (address.getCustomer() != null && address.getCustomer().isCustomerService()) {
                                    assocList.add(customerAssocAddress);
                                    return assocList;
                                }
                            }
                            assocList.add(customerAssocAddress);
                        }
                        return assocList;
                    }

                    @Override
                    public void onTaskResult(NormalTask.TaskResult<List<IAssocAddress>> taskResult) {
                        // The loaded list goes straight to setupMaps, which draws it.
                        setupMaps(taskResult.getResult());
                    }
                }).execute(assocId, assocType, assocAddressId);
    }

    private void setupMaps(List<IAssocAddress> addressList) {
        // The order matters: initMapOverlay fills mMarkerOptionList and mSpecifiedMarker, and
        // showSpecifiedMarker reads both.
        mAddressList = addressList;
        initMapOverlay();
        mAMap.setInfoWindowAdapter(this);
        mAMap.setOnMarkerClickListener(this);
        showSpecifiedMarker();
    }

    private void setMyLocation(LatLng setOrigin) {
        if (mMyLocationMarker != null) {
            mMyLocationMarker.destroy();
        }
        mMyLocationMarker = mAMap.addMarker(new MarkerOptions()
                .position(setOrigin).anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.map_my_location))
                .draggable(false));
    }

    /**
     * Always returns true, which consumes the click. Taps on the user's marker or on the marker
     * already selected change nothing; any other tap returns the old selection to the default
     * icon, then highlights the tapped marker and opens its window.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        LatLng postion = marker.getPosition();
        if (mMyLocationMarker != null && isSameLatLng(postion, mMyLocationMarker.getPosition())) {
            return true;
        }
        if (mCurrSelectedMarker != null) {
            if (isSameLatLng(postion, mCurrSelectedMarker.getPosition())) {
                return true;
            }
            mCurrSelectedMarker.setIcon(getDefaultMarker());
        }
        marker.setIcon(getClickedMarker());
        mCurrSelectedMarker = marker;
        marker.showInfoWindow();
        return true;
    }

    /**
     * Compares exact double values, so two markers count as the same only at identical
     * coordinates; a null position never matches.
     */
    private boolean isSameLatLng(LatLng left, LatLng right) {
        if (left == null || right == null) {
            return false;
        }
        return left.latitude == right.latitude && left.longitude == right.longitude;
    }

    private BitmapDescriptor getDefaultMarker() {
        return BitmapDescriptorFactory
                .fromResource(R.drawable.address_default_marker);
    }

    private BitmapDescriptor getClickedMarker() {
        return BitmapDescriptorFactory
                .fromResource(R.drawable.address_clikced_marker);
    }

    /**
     * True only when both extras are 0 or absent, the nearby mode. For example, assoc_id 0 with
     * assoc_type 0 gives true, while assoc_id 7 gives false.
     */
    private boolean showNearestMarker() {
        int id = getIntent().getIntExtra("assoc_id", 0);
        int type = getIntent().getIntExtra("assoc_type", 0);
        return id == 0 && type == 0;
    }

    /**
     * With no markers, it only centers on the user at zoom 16, if a fix exists. Otherwise it
     * selects the preselected marker or, in nearby mode, the closest one; in any other case
     * nothing is selected and the camera stays where it is.
     */
    private void showSpecifiedMarker() {
        if (mMarkerOptionList == null || mMarkerOptionList.isEmpty()) {
            if (mUserLocation != null) {
                mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                        mUserLocation, 16));
            }
            return;
        }
        Marker marker = null;
        if (mSpecifiedMarker != null) {
            marker = mSpecifiedMarker;
        } else if (showNearestMarker()) {
            // Starting from Integer.MAX_VALUE lets the first marker win, and the strict less-than
            // keeps the earliest of equal distances: for distances 300, 120 and 120 the second
            // marker is chosen.
            int distance = Integer.MAX_VALUE;
            for (Marker m : mMarkerOptionList) {
                int dis = AMapHelper.calDistance(mUserLocation, m.getPosition());
                if (dis < distance) {
                    distance = dis;
                    marker = m;
                }
            }
        }
        if (marker != null) {
            // The chosen marker becomes the selection just as if it had been tapped, so map clicks
            // and the navigation menu treat it the same way.
            marker.setIcon(getClickedMarker());
            mCurrSelectedMarker = marker;
            marker.showInfoWindow();
            if (showNearestMarker()) {
                mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 16));
            } else {
                mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 16));
            }
        }
    }
    /**
     * 地图放到最佳位置
     */
    private void mapMoveCamera(LatLngBounds latLngBounds) {
        try {
            mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(
                    latLngBounds,
                    Math.max(getDefaultMarker().getWidth(), getDefaultMarker()
                            .getHeight())));
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    private LatLngBounds.Builder getAllLatLngBounds() {
        if (isAddressListEmpty()) {
            return LatLngBounds.builder();
        }
        if (mAllBoundBuidler == null) {
            mAllBoundBuidler = LatLngBounds.builder();
            for (IAssocAddress a : mAddressList) {
                LatLng ll = new LatLng(a.latitude(), a.longitude());
                mAllBoundBuidler.include(ll);
            }
        }
        return mAllBoundBuidler;
    }

    /**
     * A list that has not loaded yet (null) and an empty result both count as empty.
     */
    private boolean isAddressListEmpty() {
        return mAddressList == null || mAddressList.isEmpty();
    }

    private LatLngBounds.Builder get5MileLatlngBound(LatLng locationLatLng) {
        if (isAddressListEmpty() || locationLatLng == null) {
            return LatLngBounds.builder();
        }
        if (m5MileBoundBuidler == null) {
            m5MileBoundBuidler = LatLngBounds.builder();
            for (IAssocAddress a : mAddressList) {
                LatLng ll = new LatLng(a.latitude(), a.longitude());
                int dist = AMapHelper.calDistance(locationLatLng, ll);
                if (dist < 5000) {
                    m5MileBoundBuidler.include(ll);
                }
            }
        }
        return m5MileBoundBuidler;
    }

    /**
     * 添加地图上的地址图标点
     */
    private void initMapOverlay() {
        // With no addresses, mMarkerOptionList stays null, so showSpecifiedMarker falls back to
        // centering on the user.
        if (isAddressListEmpty()) {
            return;
        }
        // 避免重复加载
        if (mMarkerOptionList != null) {
            return;
        }
        if (mMarkerOptionList == null) {
            mMarkerOptionList = new ArrayList<>();
        }
        mMarkerOptionList.clear();
        for (IAssocAddress a : mAddressList) {
            // An address whose latitude or longitude is exactly 0 gets no marker, so it can be
            // neither selected nor navigated to.
            if (a.longitude() == 0 || a.latitude() == 0) {
                continue;
            }
            LatLng ll = new LatLng(a.latitude(), a.longitude());
            MarkerOptions options = new MarkerOptions();
            // The title and snippet carry the name and address text: MapPopView displays them, and
            // buildAPoiInfo uses the snippet as the destination address.
            options.position(ll)
                    .icon(getDefaultMarker()).draggable(false)
                    .zIndex(5)
                    .title(a.name())
                    .snippet(a.address());
            Marker marker = mAMap.addMarker(options);
            // Links the marker to its address so that a tap on the info window can open the
            // customer's detail page.
            marker.setObject(a);
            // Matched by tableId, since the specified address object comes from the same loaded
            // list.
            if (mSpecifiedAddress != null && a.tableId() == mSpecifiedAddress.tableId()) {
                mSpecifiedMarker = marker;
            }
            mMarkerOptionList.add(marker);
        }
    }

    /**
     * Pans to the user without changing the zoom, and does nothing before the first location fix.
     */
    @OnClick(R.id.btn_map_location)
    private void myLocation(View view) {
        if (mUserLocation != null) {
            mAMap.animateCamera(CameraUpdateFactory.changeLatLng(mUserLocation));
        }
    }

    /**
     * Both adapter methods build the same fresh MapPopView for the marker.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        return getMapPopView(marker);
    }

    @Override
    public View getInfoContents(Marker marker) {
        return getMapPopView(marker);
    }

    /**
     * Builds a new view on each call. Tapping the view opens the customer detail only for a
     * customer address with a non-null customer; its route button opens the navigation menu.
     */
    private View getMapPopView(Marker marker) {
        MapPopView view = new MapPopView(this);
        view.setOnClickListener(v -> {
            IAssocAddress rb = (IAssocAddress) marker.getObject();
            if (rb instanceof CustomerAssocAddress) {
               Customer customer = ((CustomerAssocAddress) rb).getCustomer();
               if (customer != null) {
                   CustomerDetailActivity.redirectToDetail(AssocAddressActivity.this, customer.getTableId(),
                           customer.getCustomerType(), 3);
               }
            }
        });
        view.setDisplayInfo(marker, v -> {
            showNaviPopMenu();
        });
        return view;
    }

    /**
     * Items act on whatever marker is selected when they are tapped, not on the marker whose
     * window was opened; showAtLocation closes the menu if it is already open.
     */
    private void showNaviPopMenu() {
        if (mNaviPopMenu == null) {
            mNaviPopMenu = new NaviPopMenu(this);
            mNaviPopMenu.setItemClick(new NaviPopMenu.NaviPopItemClick() {
                @Override
                public void onItemClick(int whichItem) {
                    // Walk and drive both open NavigationActivity from mUserLocation to the
                    // selected marker and differ only in route type.
                    if (!isValidToNavi()) {
                        return;
                    }
                    if (whichItem == NaviPopMenu.STRATEGY_WALK) {
                        NavigationActivity.redirectTo(AssocAddressActivity.this, mUserLocation, mCurrSelectedMarker.getPosition(), NavigationActivity.routeTypeWalk);
                    } else if (whichItem == NaviPopMenu.STRATEGY_DRIVE) {
                        NavigationActivity.redirectTo(AssocAddressActivity.this, mUserLocation, mCurrSelectedMarker.getPosition(), NavigationActivity.routeTypeDrive);
                    } else if (whichItem == NaviPopMenu.STRATEGY_DIDI) {
                        strategyDidi();
                    } else if (whichItem == NaviPopMenu.STRATEGY_THIRDPARTY) {
                        strategyThirdparty();
                    }
                }
            });
        }
        mNaviPopMenu.showAtLocation(getWindow().getDecorView());
    }

    private boolean isValidToNavi() {
        if (mCurrSelectedMarker == null) {
            TextUtil.makeShortToast(this, R.string.navi_not_choose_customer);
            return false;
        }
        return true;
    }

    /**
     * Sends the selected destination as latitude and longitude strings together with fixed
     * "maptype" and "biz" values; the phone entry is added only when a number is available.
     */
    private void strategyDidi() {
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("tolat", mCurrSelectedMarker.getPosition().latitude + "");
        dataMap.put("tolng", mCurrSelectedMarker.getPosition().longitude + "");
        dataMap.put("maptype", "soso");
        String userPhone = TelephoneUtil.getPhoneNum(BaseApplication
                .getInstance());
        if (!TextUtil.isEmpty(userPhone)) {
            dataMap.put("phone", userPhone);
        }
        dataMap.put("biz", "1");
        DiDiWebActivity.showDDPage(this, dataMap);
    }

    /**
     * Combines the marker's position with its snippet, which holds the address text set in
     * initMapOverlay.
     */
    private APoiInfo buildAPoiInfo(Marker marker) {
        return new APoiInfo().setLocation(marker.getPosition()).setAddress(marker.getSnippet());
    }

    /**
     * With no map app installed it shows a toast, and with exactly one it navigates right away.
     * With several, it uses the saved default package if that app is among them; otherwise a
     * picker dialog opens, getting the destination as JSON under the "poi" key.
     */
    private void strategyThirdparty() {
        List<IThirdPartyMap> thirdPartyMaps = ThirdPartyMapManager.checkOtherMap(this);
        if (thirdPartyMaps == null || thirdPartyMaps.isEmpty()) {
            TextUtil.makeShortToast(this, R.string.navi_third_party_map_not_found);
            return;
        }
        if (thirdPartyMaps.size() == 1) {
            thirdPartyMaps.get(0).naviTo(buildAPoiInfo(mCurrSelectedMarker));
            return;
        }
        String defaultThirdParty = NaviDefaultThirdpartyPref.getNaviDefaultThirdparty(this);
        if (!TextUtils.isEmpty(defaultThirdParty)) {
            for (IThirdPartyMap iThirdPartyMap : thirdPartyMaps) {
                if (defaultThirdParty.equals(iThirdPartyMap.getAppInfo().getPackageName())) {
                    iThirdPartyMap.naviTo(buildAPoiInfo(mCurrSelectedMarker));
                    return;
                }
            }
        }
        ThirdMapsSelectDialogFragment fragmet = new ThirdMapsSelectDialogFragment();
        Bundle fargmentBundle = new Bundle();
        fargmentBundle.putString("poi", new Gson().toJson(buildAPoiInfo(mCurrSelectedMarker)));
        fragmet.setArguments(fargmentBundle);
        fragmet.show(getSupportFragmentManager(), "chooseMap");
    }

    /**
     * MapView needs each of these lifecycle calls forwarded to keep its state and rendering in
     * step with the activity.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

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
        // Uses the same key built in onCreate for cancelAlarm.
        FNUUtils.onFunUseEnd(this,"com.cyrofen.baoyi"+"ac_"+"intelligence");
        mMapView.onDestroy();
        // The location client is stopped and released only when one exists, and the field is then
        // cleared.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
        deactivate();
    }

    private void deactivate() {
    }
}
