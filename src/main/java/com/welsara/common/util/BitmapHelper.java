/*
 * Keeps one shared image loader, created on first request with loading and failure placeholders
 * and RGB_565 bitmaps; resetBitmapMaxSize changes the maximum size on that same instance, so every
 * later user sees it.
 */
package com.welsara.common.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.welsara.thirdlibs.xutils.BitmapUtils;
import com.welsara.thirdlibs.xutils.bitmap.core.BitmapSize;
import com.cyrofen.baoyi.R;

public class BitmapHelper {

	private static BitmapUtils mBitmapUtils;

	private BitmapHelper() {}

	public static BitmapUtils getBitmapUtils(Context context) {
		// The context is used only on the first call, when the loader is created.
		if (mBitmapUtils == null) {
			mBitmapUtils = new BitmapUtils(context);
			mBitmapUtils.configDefaultLoadingImage(R.drawable.ic_picture_loading);
			mBitmapUtils.configDefaultLoadFailedImage(R.drawable.ic_picture_load_failed);
			mBitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		}
		return mBitmapUtils;
	}

	public static void resetBitmapMaxSize(Context context, BitmapSize maxSize) {
		getBitmapUtils(context).configDefaultBitmapMaxSize(maxSize);
	}

}
