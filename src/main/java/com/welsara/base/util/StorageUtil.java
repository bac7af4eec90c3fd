package com.welsara.base.util;

import android.content.Context;

import java.io.File;

/**
 * 存储工具类
 */
public class StorageUtil {

    private static final String TEMP_PREFIX = "tmp_";
    private static final String TEMP_SUFFIX = ".jpg";

    private StorageUtil() {
    }

    /**
     * 在应用的外部缓存目录(没有时用内部缓存目录)下建一个新的临时文件路径，文件本身不创建
     */
    public static File buildTempFile(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, TEMP_PREFIX + System.currentTimeMillis() + TEMP_SUFFIX);
    }
}
