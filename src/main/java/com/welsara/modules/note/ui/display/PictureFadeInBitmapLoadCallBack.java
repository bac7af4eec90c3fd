/*
 * A bitmap load callback for an ImageView target that shows each loaded bitmap by cross-fading
 * from a transparent layer to the bitmap over 500 ms. Loading progress is ignored.
 */
package com.welsara.modules.note.ui.display;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import com.welsara.thirdlibs.xutils.bitmap.BitmapDisplayConfig;
import com.welsara.thirdlibs.xutils.bitmap.callback.BitmapLoadFrom;
import com.welsara.thirdlibs.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

public class PictureFadeInBitmapLoadCallBack extends DefaultBitmapLoadCallBack<ImageView> {
    /**
     * One shared instance serves as the starting layer of every transition.
     */
    private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(android.graphics.Color.TRANSPARENT);

    @Override
    public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
        fadeInDisplay(container, bitmap);
    }

    @Override
    public void onLoading(ImageView container, String uri, BitmapDisplayConfig config, long total, long current) {

    }

    /**
     * The bitmap is wrapped with the view's resources so it takes the view's screen density. The
     * two-layer TransitionDrawable is set on the view before startTransition so the fade is drawn
     * there.
     */
    private void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
        final TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{
                TRANSPARENT_DRAWABLE,
                new BitmapDrawable(imageView.getResources(), bitmap)
        });
        imageView.setImageDrawable(transitionDrawable);
        transitionDrawable.startTransition(500);
    }
}
