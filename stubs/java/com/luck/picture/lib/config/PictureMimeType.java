/*
 * Stand-in for PictureSelector's PictureMimeType: the media kind codes and path helpers.
 */
package com.luck.picture.lib.config;

import android.text.TextUtils;

import java.util.Locale;

public final class PictureMimeType {

    private static final String[] IMAGE_SUFFIXES = {".png", ".jpg", ".jpeg", ".bmp", ".gif", ".webp"};

    private PictureMimeType() {
    }

    /** Code for "images only". */
    public static int ofImage() {
        return 1;
    }

    /** True for http:// and https:// paths. */
    public static boolean isHttp(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        String lower = path.toLowerCase(Locale.US);
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /** The image suffix of the path (with the dot, e.g. ".jpg"), ".png" when it has none known. */
    public static String getLastImgType(String path) {
        if (path != null) {
            int dot = path.lastIndexOf('.');
            if (dot >= 0) {
                String suffix = path.substring(dot).toLowerCase(Locale.US);
                for (String known : IMAGE_SUFFIXES) {
                    if (known.equals(suffix)) {
                        return suffix;
                    }
                }
            }
        }
        return ".png";
    }
}
