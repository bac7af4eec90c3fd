/*
 * Stand-in for the AMap navigation SDK's AMapNavi (the shared navigation engine). There is no
 * navigation engine here: each listener added is told, afterwards on the main thread, that the
 * engine failed to initialise; route requests are refused (false) and report a failure.
 */
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class AMapNavi {

    /** Error code of a route request that the engine cannot serve. */
    private static final int ERROR_NO_ENGINE = -1;

    private static AMapNavi sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> mListeners = new ArrayList<>();

    private AMapNavi() {
    }

    public static synchronized AMapNavi getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AMapNavi();
        }
        return sInstance;
    }

    public void addAMapNaviListener(final AMapNaviListener listener) {
        if (listener == null || mListeners.contains(listener)) {
            return;
        }
        mListeners.add(listener);
        mHandler.post(() -> {
            if (mListeners.contains(listener)) {
                listener.onInitNaviFailure();
            }
        });
    }

    /** Strategy code for the driving preferences (avoid congestion, highway, cost, ...). */
    public int strategyConvert(boolean congestion, boolean avoidHighway, boolean avoidCost,
                               boolean prioritiseHighway, boolean multipleRoute) {
        int strategy = 0;
        if (congestion) strategy |= 1;
        if (avoidHighway) strategy |= 2;
        if (avoidCost) strategy |= 4;
        if (prioritiseHighway) strategy |= 8;
        if (multipleRoute) strategy |= 16;
        return strategy;
    }

    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to,
                                       List<NaviLatLng> wayPoints, int strategy) {
        reportRouteFailure();
        return false;
    }

    public boolean calculateWalkRoute(NaviLatLng from, NaviLatLng to) {
        reportRouteFailure();
        return false;
    }

    private void reportRouteFailure() {
        mHandler.post(() -> {
            for (AMapNaviListener listener : new ArrayList<>(mListeners)) {
                listener.onCalculateRouteFailure(ERROR_NO_ENGINE);
            }
        });
    }

    /** No route exists, so guidance never starts. */
    public boolean startNavi(int naviType) {
        return false;
    }

    public void stopNavi() {
    }

    /** Drops the listeners and the shared instance. */
    public void destroy() {
        mListeners.clear();
        mHandler.removeCallbacksAndMessages(null);
        synchronized (AMapNavi.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }
}
