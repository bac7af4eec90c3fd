/*
 * Stand-in for the AMap maps SDK's Marker: a point on the map with icon, title, snippet and an
 * attached object. Showing its info window asks the map's InfoWindowAdapter for the view and puts
 * it on the MapView.
 */
package com.amap.api.maps.model;

public final class Marker {

    /** The map side of a marker (implemented by AMap). */
    public interface Host {
        void showInfoWindow(Marker marker);

        void hideInfoWindow(Marker marker);

        void removeMarker(Marker marker);

        LatLng fromScreenLocation(int x, int y);
    }

    private final Host mHost;
    private LatLng mPosition;
    private BitmapDescriptor mIcon;
    private final String mTitle;
    private final String mSnippet;
    private Object mObject;
    private boolean mInfoWindowShown;

    public Marker(MarkerOptions options, Host host) {
        mHost = host;
        mPosition = options.position;
        mIcon = options.icon;
        mTitle = options.title;
        mSnippet = options.snippet;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setPosition(LatLng position) {
        mPosition = position;
    }

    /** Moves the marker to the map point under the given screen pixel. */
    public void setPositionByPixels(int x, int y) {
        mPosition = mHost.fromScreenLocation(x, y);
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }

    public void setIcon(BitmapDescriptor icon) {
        mIcon = icon;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSnippet() {
        return mSnippet;
    }

    public Object getObject() {
        return mObject;
    }

    public void setObject(Object object) {
        mObject = object;
    }

    public void showInfoWindow() {
        mInfoWindowShown = true;
        mHost.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        mInfoWindowShown = false;
        mHost.hideInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return mInfoWindowShown;
    }

    /** Removes the marker from the map. */
    public void destroy() {
        if (mInfoWindowShown) {
            hideInfoWindow();
        }
        mHost.removeMarker(this);
    }
}
