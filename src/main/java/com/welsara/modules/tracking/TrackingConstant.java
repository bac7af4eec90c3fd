/*
 * Static helpers that build styled text for tracking entries: an inline icon in place of a
 * four-character placeholder, struck-through text, coloured text, and a display label for an
 * association type. Each call allocates a new SpannableString.
 */
package com.welsara.modules.tracking;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StrikethroughSpan;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.util.BitmapUtils;
import com.welsara.base.util.ScreenUtil;
import com.welsara.common.Type;

public class TrackingConstant {

    /**
     * Decodes the image resource into an 18 dp square bitmap, then covers the whole placeholder
     * "icon" (indices 0 to 4) with an ImageSpan so that the picture replaces the word.
     */
    public static SpannableString getOperteTypeImageSp(int imgResId) {
        SpannableString spannableString = new SpannableString("icon");
        int pxDim = ScreenUtil.dip2px(BaseApplication.getInstance(),18);
        Bitmap bmp = BitmapUtils.decodeStreamABitmap(BaseApplication.getInstance(),imgResId,pxDim,pxDim);
        ImageSpan span = new ImageSpan(BaseApplication.getInstance(),bmp);
        spannableString.setSpan(span,0,4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static SpannableString getOperateTypeImageSp(Context context, int imgResId) {
        SpannableString spannableString = new SpannableString("icon");
        Drawable drawable = context.getResources().getDrawable(imgResId);
        // Scales the drawable to 70% of its intrinsic size, truncated to whole pixels, so a 40 by
        // 40 px drawable is drawn at 28 by 28.
        drawable.setBounds(0, 0, (int)(drawable.getIntrinsicWidth() * 0.7f), (int)(drawable.getIntrinsicHeight() * 0.7f));
        ImageSpan span = new ImageSpan(drawable);
        spannableString.setSpan(span, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static SpannableString getDeleteOperteContent(String text) {
        SpannableString spannableString = new SpannableString(text);
        StrikethroughSpan span = new StrikethroughSpan();
        // The strikethrough covers every character of text.
        spannableString.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static SpannableString toSpannableString(String text, int colorResId) {
        SpannableString originalText = new SpannableString(text);
        ForegroundColorSpan fcs = new ForegroundColorSpan(colorResId);
        originalText.setSpan(fcs, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return originalText;
    }

    /**
     * Returns a fixed Chinese label for the customer, task and agenda types and null for any other
     * value, so callers must handle null.
     */
    public static String getTypeName(int type) {
        switch (type) {
            case Type.CUSTOMER:
                return "客户";
            case Type.TASK:
                return "任务";
            case Type.AGENDA:
                return "日程";
            default:
                return null;
        }
    }
}
