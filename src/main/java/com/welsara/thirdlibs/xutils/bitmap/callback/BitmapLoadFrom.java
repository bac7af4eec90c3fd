package com.welsara.thirdlibs.xutils.bitmap.callback;

/**
 * 图片的来源
 */
public enum BitmapLoadFrom {
    MEMORY_CACHE, URI
}
