/*
 * Stand-in for the AMap maps SDK's BitmapDescriptor: a marker icon made from a drawable resource;
 * its size is read from the resource when asked.
 */
package com.amap.api.maps.model;

import android.content.Context;
import android.graphics.BitmapFactory;

public final class BitmapDescriptor {

    private final Context mContext;
    private final int mResourceId;
    private int mWidth = -1;
    private int mHeight = -1;

    BitmapDescriptor(Context context, int resourceId) {
        mContext = context;
        mResourceId = resourceId;
    }

    public int getWidth() {
        measure();
        return mWidth;
    }

    public int getHeight() {
        measure();
        return mHeight;
    }

    private void measure() {
        if (mWidth >= 0) {
            return;
        }
        mWidth = 0;
        mHeight = 0;
        if (mContext != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(mContext.getResources(), mResourceId, options);
            mWidth = Math.max(options.outWidth, 0);
            mHeight = Math.max(options.outHeight, 0);
        }
    }
}
