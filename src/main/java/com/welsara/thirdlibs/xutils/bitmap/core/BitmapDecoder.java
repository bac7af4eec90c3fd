package com.welsara.thirdlibs.xutils.bitmap.core;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 位图解码：按最大尺寸计算采样率以节省内存，内存不足时返回null
 */
public class BitmapDecoder {

    private BitmapDecoder() {
    }

    /**
     * 按原图大小解码资源图片
     */
    public static Bitmap decodeResource(Resources res, int resId) {
        try {
            return BitmapFactory.decodeResource(res, resId);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * 解码图片文件，宽高不超过maxSize太多(采样率取2的幂)；config为null时用ARGB_8888
     */
    public static Bitmap decodeSampledBitmapFromFile(String filename, BitmapSize maxSize, Bitmap.Config config) {
        if (filename == null) {
            return null;
        }
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filename, options);
        options.inSampleSize = calculateInSampleSize(options, maxSize.getWidth(), maxSize.getHeight());
        options.inJustDecodeBounds = false;
        if (config != null) {
            options.inPreferredConfig = config;
        }
        try {
            return BitmapFactory.decodeFile(filename, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * 采样率：原图宽高都大于最大宽高时按较小的比例取值，最大宽高为0时不缩小
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int maxWidth, int maxHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (width > maxWidth && maxWidth > 0 || height > maxHeight && maxHeight > 0) {
            int widthRatio = maxWidth > 0 ? width / maxWidth : Integer.MAX_VALUE;
            int heightRatio = maxHeight > 0 ? height / maxHeight : Integer.MAX_VALUE;
            int ratio = Math.min(widthRatio, heightRatio);
            while (inSampleSize * 2 <= ratio) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
