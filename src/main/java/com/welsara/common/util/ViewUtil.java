package com.welsara.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.welsara.baixiaobang.BaseApplication;

/**
 * 界面相关的常用方法
 */
public class ViewUtil {

    /**
     * dp 转 px
     */
    public static int dip2px(float dp) {
        float density = BaseApplication.getInstance().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getDimen(Context context, int dimenId) {
        return context.getResources().getDimensionPixelSize(dimenId);
    }

    // 封装的toast
    public static void showToast(String toast) {
        show(toast, Toast.LENGTH_SHORT);
    }

    public static void showToastLong(String toast) {
        show(toast, Toast.LENGTH_LONG);
    }

    private static void show(String toast, int duration) {
        if (BaseApplication.getInstance() == null || TextUtils.isEmpty(toast)) {
            return;
        }
        Toast.makeText(BaseApplication.getInstance(), toast, duration).show();
    }

    /**
     * 每个标签左右留出 margin（px），标签宽度随文字
     */
    public static void setTabWidth(TabLayout tabLayout, int margin) {
        if (tabLayout.getChildCount() == 0 || !(tabLayout.getChildAt(0) instanceof ViewGroup)) {
            return;
        }
        ViewGroup strip = (ViewGroup) tabLayout.getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = margin;
            params.rightMargin = margin;
            tab.setLayoutParams(params);
            tab.invalidate();
        }
    }

    /**
     * 把 view 画成图片保存到系统相册，返回图片的 uri，失败时为 null
     */
    public static String viewShot2(Context context, View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
            // ScrollView 之类取内容的高度
            View child = ((ViewGroup) view).getChildAt(0);
            height = Math.max(height, child.getHeight());
        }
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                "welsara_" + System.currentTimeMillis(), null);
    }
}
