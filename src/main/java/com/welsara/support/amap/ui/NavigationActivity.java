/*
 * Opens turn-by-turn navigation between two points passed in by the caller. onCreate reads the
 * start point, end point and route type from the intent and wires up the navigation view. It then
 * registers a listener on the shared AMapNavi instance, so the steps run as callbacks: init
 * success calculates a drive or walk route, and route success starts navigation. The lifecycle
 * methods forward to the navigation view, and onDestroy stops and destroys the navigator obtained
 * in onCreate.
 */
package com.welsara.support.amap.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.welsara.common.BaseActivity;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Most listener callbacks are left empty; the only ones that act are navigation-view cancel,
 * navigator init success and route success (int[] overload).
 */
public class NavigationActivity extends BaseActivity {

    @ViewInject(R.id.navi_view)
    AMapNaviView navi_view;

    /**
     * These initial coordinates are replaced in onCreate with the points from the intent before
     * any route is calculated.
     */
    private NaviLatLng mStartPoint = new NaviLatLng(39.95554, 116.37777);
    private NaviLatLng mEndPoint = new NaviLatLng(39.96665, 116.43333);

    /**
     * Each list holds exactly one point after onCreate. calculateDriveRoute takes lists, while
     * calculateWalkRoute takes the single points directly.
     */
    private List<NaviLatLng> mStartPoints = new ArrayList<NaviLatLng>();
    private List<NaviLatLng> mEndPoints = new ArrayList<NaviLatLng>();

    AMapNavi mAMapNavi;
    /**
     * Compared against routeTypeDrive and routeTypeWalk in onInitNaviSuccess; any other value
     * falls through the switch and no route is requested.
     */
    int routeType;
    /**
     * Passed to calculateDriveRoute; stays 0 if strategyConvert throws.
     */
    int strategy = 0;
    public static final int routeTypeWalk = 0;
    public static final int routeTypeDrive = 1;

    /**
     * Both LatLng values must be non-null, because onCreate reads latitude and longitude from each
     * without a check.
     */
    public static void redirectTo(Context context, LatLng startLat, LatLng endLat, int routeType) {
        Intent intent = new Intent(context, NavigationActivity.class);
        intent.putExtra("startLat", startLat);
        intent.putExtra("endLat", endLat);
        intent.putExtra("routeType", routeType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);

        LatLng startLatLng = getIntent().getParcelableExtra("startLat");
        LatLng endLatLng = getIntent().getParcelableExtra("endLat");
        // A missing extra defaults to a driving route.
        routeType = getIntent().getIntExtra("routeType", routeTypeDrive);

        mStartPoint = new NaviLatLng(startLatLng.latitude, startLatLng.longitude);
        mEndPoint = new NaviLatLng(endLatLng.latitude, endLatLng.longitude);

        // The navigation view gets the saved state here and the matching onResume, onPause and
        // onDestroy calls below, mirroring the activity lifecycle.
        navi_view.onCreate(savedInstanceState);
        navi_view.setAMapNaviViewListener(new AMapNaviViewListener() {
            @Override
            public void onNaviSetting() {

            }

            @Override
            public void onNaviCancel() {
                // Cancelling from the navigation view closes the whole activity; onDestroy then
                // releases the navigator.
                NavigationActivity.this.finish();
            }

            @Override
            public boolean onNaviBackClick() {
                return false;
            }

            @Override
            public void onNaviMapMode(int i) {

            }

            @Override
            public void onNaviTurnClick() {

            }

            @Override
            public void onNextRoadClick() {

            }

            @Override
            public void onScanViewButtonClick() {

            }

            @Override
            public void onLockMap(boolean b) {

            }

            @Override
            public void onNaviViewLoaded() {

            }

            @Override
            public void onMapTypeChanged(int i) {

            }

            @Override
            public void onNaviViewShowMode(int i) {

            }
        });

        // The lists are filled before the listener is registered, so the route request in
        // onInitNaviSuccess always sees both points.
        mStartPoints.add(mStartPoint);
        mEndPoints.add(mEndPoint);

        // Shared navigator obtained with the application context rather than the activity; it is
        // released in onDestroy.
        mAMapNavi = AMapNavi.getInstance(getApplicationContext());
        mAMapNavi.addAMapNaviListener(new AMapNaviListener() {

            @Override
            public void onInitNaviFailure() {
            }

            @Override
            public void onInitNaviSuccess() {
                try {
                    // Only the first of the five strategyConvert flags is set. The returned code
                    // is used by the drive route only; walk routes ignore it.
                    strategy = mAMapNavi.strategyConvert(true, false, false,
                            false, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Route calculation is deferred until the navigator reports a successful init; its
                // outcome comes back through the onCalculateRouteSuccess or
                // onCalculateRouteFailure callbacks.
                switch (routeType) {
                    case routeTypeDrive:
                        mAMapNavi.calculateDriveRoute(mStartPoints,
                                mEndPoints, null, strategy);
                        break;
                    case routeTypeWalk:
                        mAMapNavi.calculateWalkRoute(mStartPoint, mEndPoint);
                        break;
                }

            }

            @Override
            public void onStartNavi(int i) {

            }

            @Override
            public void onTrafficStatusUpdate() {

            }

            @Override
            public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

            }

            @Override
            public void onGetNavigationText(int i, String s) {


            }

            @Override
            public void onGetNavigationText(String s) {


            }

            @Override
            public void onEndEmulatorNavi() {


            }

            @Override
            public void onArriveDestination() {


            }

            // Failure callbacks do nothing, so when calculation fails navigation never starts and
            // the screen stays open until the user cancels.
            @Override
            public void onCalculateRouteFailure(int i) {

            }

            @Override
            public void onReCalculateRouteForYaw() {

            }

            @Override
            public void onReCalculateRouteForTrafficJam() {

            }

            @Override
            public void onArrivedWayPoint(int i) {

            }

            @Override
            public void onGpsOpenStatus(boolean b) {
            }

            @Override
            public void onNaviInfoUpdate(NaviInfo naviInfo) {

            }

            @Override
            public void onServiceAreaUpdate(AMapServiceAreaInfo[] amapServiceAreaInfos) {


            }

            @Override
            public void showCross(AMapNaviCross aMapNaviCross) {

            }

            @Override
            public void hideCross() {

            }

            @Override
            public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

            }

            @Override
            public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {

            }

            @Override
            public void hideLaneInfo() {

            }

            // Only this int[] overload starts navigation; the AMapCalcRouteResult overload below
            // is empty.
            @Override
            public void onCalculateRouteSuccess(int[] ints) {
                //计算成功后，开始导航
                mAMapNavi.startNavi(1);
            }

            @Override
            public void notifyParallelRoad(int i) {

            }

            @Override
            public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {


            }

            @Override
            public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {


            }

            @Override
            public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {


            }

            @Override
            public void showModeCross(AMapModelCross aMapModelCross) {

            }

            @Override
            public void hideModeCross() {

            }

            @Override
            public void onPlayRing(int i) {

            }

            @Override
            public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {

            }

            @Override
            public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {

            }

            @Override
            public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {

            }

            @Override
            public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

            }

            @Override
            public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

            }

            @Override
            public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {

            }

            @Override
            public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

            }

            @Override
            public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        navi_view.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        navi_view.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view is torn down before the navigator, and guidance is stopped before the navigator
        // is destroyed.
        navi_view.onDestroy();
        mAMapNavi.stopNavi();
        mAMapNavi.destroy();
    }
}
