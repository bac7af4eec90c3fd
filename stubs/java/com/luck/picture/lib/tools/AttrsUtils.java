/*
 * Stand-in for PictureSelector's AttrsUtils: reads a colour attribute from the context's theme.
 */
package com.luck.picture.lib.tools;

import android.content.Context;
import android.content.res.TypedArray;

public final class AttrsUtils {

    private AttrsUtils() {
    }

    /** The colour the theme gives the attribute, 0 when it gives none. */
    public static int getTypeValueColor(Context context, int attr) {
        TypedArray array = context.obtainStyledAttributes(new int[]{attr});
        try {
            return array.getColor(0, 0);
        } finally {
            array.recycle();
        }
    }
}
