package com.welsara.thirdlibs.xutils.bitmap.core;

/**
 * 位图的最大尺寸；宽或高为0表示该方向不限制，{@link #ZERO}表示按原图大小解码
 */
public class BitmapSize {

    public static final BitmapSize ZERO = new BitmapSize(0, 0);

    private final int width;
    private final int height;

    public BitmapSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return "_" + width + "_" + height;
    }
}
