package com.welsara.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.welsara.base.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 图片压缩：按最大宽高缩小后以 JPEG 写到 destFile
 */
public class ImageCompress {

    public static class CompressOptions {
        public static final int DEFAULT_WIDTH = 1280;
        public static final int DEFAULT_HEIGHT = 1280;

        public int maxWidth = DEFAULT_WIDTH;
        public int maxHeight = DEFAULT_HEIGHT;
        /**
         * JPEG 质量 0~100
         */
        public int quality = 80;
        /**
         * 压缩后的文件
         */
        public File destFile;
        /**
         * 原图
         */
        public Uri uri;
        public Bitmap.CompressFormat imgFormat = Bitmap.CompressFormat.JPEG;
    }

    /**
     * 从 options.uri 读出原图，缩小后写到 options.destFile；失败时返回 null
     */
    public static Bitmap compressFromUri(Context context, CompressOptions options) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(options.uri);
            BitmapFactory.decodeStream(in, null, bounds);
            if (in != null) {
                in.close();
            }

            BitmapFactory.Options decode = new BitmapFactory.Options();
            decode.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, options);
            in = context.getContentResolver().openInputStream(options.uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, decode);
            if (in != null) {
                in.close();
            }
            return compressFile(options, bitmap);
        } catch (Exception e) {
            Logger.e(e);
            return null;
        }
    }

    /**
     * 把 bitmap 缩小到最大宽高以内写到 options.destFile，返回写出的图片；bitmap 为 null 时返回 null
     */
    public static Bitmap compressFile(CompressOptions options, Bitmap bitmap) {
        if (bitmap == null || options.destFile == null) {
            return null;
        }
        Bitmap scaled = bitmap;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width > options.maxWidth || height > options.maxHeight) {
            float ratio = Math.min((float) options.maxWidth / width, (float) options.maxHeight / height);
            scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (width * ratio)),
                    Math.max(1, (int) (height * ratio)), true);
        }
        File parent = options.destFile.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(options.destFile);
            scaled.compress(options.imgFormat, options.quality, out);
            out.flush();
        } catch (Exception e) {
            Logger.e(e);
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
        return scaled;
    }

    private static int sampleSize(int width, int height, CompressOptions options) {
        int sample = 1;
        while (width / (sample * 2) >= options.maxWidth || height / (sample * 2) >= options.maxHeight) {
            sample *= 2;
        }
        return sample;
    }
}
