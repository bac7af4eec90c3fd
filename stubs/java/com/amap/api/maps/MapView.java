/*
 * Stand-in for the AMap maps SDK's MapView: a plain view (no map tiles are drawn) that owns the
 * AMap controller, passes taps to it, and shows the info window of the selected marker at its
 * top. The activity lifecycle calls start and stop the controller's location updates.
 */
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amap.api.maps.model.BitmapDescriptorFactory;

public class MapView extends FrameLayout {

    private AMap mMap;
    private View mInfoWindow;
    private boolean mActive;
    private float mDownX;
    private float mDownY;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        BitmapDescriptorFactory.setContext(context);
        setBackgroundColor(0xffe8e4dc);
        setClickable(true);
    }

    public AMap getMap() {
        if (mMap == null) {
            mMap = new AMap(this);
        }
        return mMap;
    }

    public void onCreate(Bundle savedInstanceState) {
        mActive = true;
        getMap().updateLocating();
    }

    public void onResume() {
        mActive = true;
        getMap().updateLocating();
    }

    public void onPause() {
        mActive = false;
        getMap().updateLocating();
    }

    public void onDestroy() {
        mActive = false;
        getMap().release();
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    boolean isResumedOrCreated() {
        return mActive;
    }

    /** Puts the view at the top centre of the map, replacing the previous one (null clears). */
    void showInfoWindowView(View view) {
        if (mInfoWindow != null) {
            removeView(mInfoWindow);
        }
        mInfoWindow = view;
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - mDownX) <= slop && Math.abs(event.getY() - mDownY) <= slop) {
                    getMap().onTap((int) event.getX(), (int) event.getY());
                }
                break;
            default:
                break;
        }
        super.onTouchEvent(event);
        return true;
    }
}
