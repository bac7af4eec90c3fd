/*
 * Stand-in for the AMap maps SDK's AMap (the map controller of a MapView). Nothing is rendered:
 * it keeps the camera (target and zoom), the markers and the listeners. Camera changes are
 * reported to the camera listener afterwards on the main thread; taps on the MapView hit markers
 * (by icon size) or report a map click; a marker's info window is put on the MapView. With "my
 * location" enabled, the device's own location (android.location, last known fix and updates)
 * goes to the OnMyLocationChangeListener.
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap implements Marker.Host {

    /** Locates once and centres the map on the fix. */
    public static final int LOCATION_TYPE_LOCATE = 1;

    /** Beijing, the camera target until the app moves it. */
    private static final LatLng DEFAULT_TARGET = new LatLng(39.90923, 116.397428);
    private static final long LOCATION_INTERVAL_MS = 2000;

    private final MapView mMapView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final UiSettings mUiSettings = new UiSettings();
    private final List<Marker> mMarkers = new ArrayList<>();
    private CameraPosition mCamera = new CameraPosition(DEFAULT_TARGET, 10f);
    private MyLocationStyle mMyLocationStyle;
    private int mMyLocationType = LOCATION_TYPE_LOCATE;
    private boolean mMyLocationEnabled;
    private boolean mLocating;
    private Marker mInfoWindowMarker;

    private OnCameraChangeListener mOnCameraChangeListener;
    private OnMyLocationChangeListener mOnMyLocationChangeListener;
    private OnMapClickListener mOnMapClickListener;
    private OnMarkerClickListener mOnMarkerClickListener;
    private InfoWindowAdapter mInfoWindowAdapter;

    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliverLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    AMap(MapView mapView) {
        mMapView = mapView;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public Projection getProjection() {
        return new Projection(mCamera, mapWidth(), mapHeight());
    }

    public void moveCamera(CameraUpdate update) {
        changeCamera(update);
    }

    public void animateCamera(CameraUpdate update) {
        changeCamera(update);
    }

    private void changeCamera(CameraUpdate update) {
        mCamera = update.apply(mCamera, mapWidth(), mapHeight());
        final CameraPosition position = mCamera;
        mHandler.post(() -> {
            if (mOnCameraChangeListener != null) {
                mOnCameraChangeListener.onCameraChange(position);
                mOnCameraChangeListener.onCameraChangeFinish(position);
            }
        });
    }

    private int mapWidth() {
        return mMapView.getWidth() > 0 ? mMapView.getWidth()
                : mMapView.getResources().getDisplayMetrics().widthPixels;
    }

    private int mapHeight() {
        return mMapView.getHeight() > 0 ? mMapView.getHeight()
                : mMapView.getResources().getDisplayMetrics().heightPixels;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, this);
        if (marker.getPosition() == null) {
            marker.setPosition(mCamera.target);
        }
        mMarkers.add(marker);
        return marker;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        mOnCameraChangeListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mOnMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        mInfoWindowAdapter = adapter;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        mMyLocationStyle = style;
    }

    public void setMyLocationType(int type) {
        mMyLocationType = type;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        mOnMyLocationChangeListener = listener;
        updateLocating();
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
        updateLocating();
    }

    /** Starts or stops the location updates as "my location" and its listener require. */
    void updateLocating() {
        boolean wanted = mMyLocationEnabled && mOnMyLocationChangeListener != null && mMapView.isResumedOrCreated();
        if (wanted == mLocating) {
            return;
        }
        LocationManager manager = (LocationManager) mMapView.getContext().getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        mLocating = wanted;
        if (!wanted) {
            manager.removeUpdates(mLocationListener);
            return;
        }
        Location best = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
                LocationManager.PASSIVE_PROVIDER}) {
            try {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (best == null || last.getTime() > best.getTime())) {
                    best = last;
                }
                if (!LocationManager.PASSIVE_PROVIDER.equals(provider) && manager.isProviderEnabled(provider)) {
                    manager.requestLocationUpdates(provider, LOCATION_INTERVAL_MS, 0f, mLocationListener,
                            Looper.getMainLooper());
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // No location permission or no such provider: that source gives no fix.
            }
        }
        if (best != null) {
            final Location fix = best;
            mHandler.post(() -> deliverLocation(fix));
        }
    }

    private void deliverLocation(Location location) {
        if (mLocating && mOnMyLocationChangeListener != null && location != null) {
            mOnMyLocationChangeListener.onMyLocationChange(location);
        }
    }

    void release() {
        mMyLocationEnabled = false;
        updateLocating();
        mHandler.removeCallbacksAndMessages(null);
    }

    /** A tap on the MapView at the pixel: the top-most marker under it, else a map click. */
    void onTap(int x, int y) {
        Projection projection = getProjection();
        for (int i = mMarkers.size() - 1; i >= 0; i--) {
            Marker marker = mMarkers.get(i);
            if (hits(projection, marker, x, y)) {
                boolean consumed = mOnMarkerClickListener != null && mOnMarkerClickListener.onMarkerClick(marker);
                if (!consumed) {
                    marker.showInfoWindow();
                }
                return;
            }
        }
        if (mOnMapClickListener != null) {
            mOnMapClickListener.onMapClick(projection.fromScreenLocation(new Point(x, y)));
        }
    }

    private boolean hits(Projection projection, Marker marker, int x, int y) {
        Point p = projection.toScreenLocation(marker.getPosition());
        BitmapDescriptor icon = marker.getIcon();
        int w = icon != null && icon.getWidth() > 0 ? icon.getWidth() : 48;
        int h = icon != null && icon.getHeight() > 0 ? icon.getHeight() : 48;
        return x >= p.x - w / 2 && x <= p.x + w / 2 && y >= p.y - h && y <= p.y;
    }

    @Override
    public void showInfoWindow(Marker marker) {
        if (mInfoWindowMarker != null && mInfoWindowMarker != marker) {
            mInfoWindowMarker.hideInfoWindow();
        }
        mInfoWindowMarker = marker;
        View view = null;
        if (mInfoWindowAdapter != null) {
            view = mInfoWindowAdapter.getInfoWindow(marker);
            if (view == null) {
                view = mInfoWindowAdapter.getInfoContents(marker);
            }
        }
        mMapView.showInfoWindowView(view);
    }

    @Override
    public void hideInfoWindow(Marker marker) {
        if (mInfoWindowMarker == marker) {
            mInfoWindowMarker = null;
            mMapView.showInfoWindowView(null);
        }
    }

    @Override
    public void removeMarker(Marker marker) {
        mMarkers.remove(marker);
    }

    @Override
    public LatLng fromScreenLocation(int x, int y) {
        return getProjection().fromScreenLocation(new Point(x, y));
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        /** Returns true when the click is handled (the map then shows no info window itself). */
        boolean onMarkerClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }
}
