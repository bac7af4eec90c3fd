package com.welsara.base.util;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 弹出窗口工具类
 */
public class PopupUtil {

    private PopupUtil() {
    }

    /**
     * 创建一个全屏的弹出窗口(宽度撑满，高度为屏幕高度减去y)，显示位置由调用者决定
     *
     * @param contentView 内容视图
     * @param gravity     保留，显示时由调用者指定
     * @param x           保留，显示时由调用者指定
     * @param y           窗口顶部距屏幕顶部的距离，用于计算高度
     * @param animStyle   动画样式，0为不设置
     * @param focusable   是否可获得焦点(可获得焦点时点击外部和返回键会关闭窗口)
     */
    public static PopupWindow popupAtLoaction(View contentView, int gravity, int x, int y, int animStyle, boolean focusable) {
        int height = ScreenUtil.getCurrentScreenHeight(contentView.getContext()) - y;
        PopupWindow window = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                height > 0 ? height : ViewGroup.LayoutParams.MATCH_PARENT, focusable);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setOutsideTouchable(focusable);
        if (animStyle != 0) {
            window.setAnimationStyle(animStyle);
        }
        return window;
    }
}
