/*
 * Base class for full-screen guide overlays. It is a vertical, semi-transparent layout whose
 * subclasses build their content in setupViews, and it shows itself through the shared guide
 * popup. Clicks it receives are forwarded to the registered callback.
 */
package com.welsara.support.guide;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public abstract class GuideView extends LinearLayout implements View.OnClickListener {
    /**
     * Black with an alpha of 0x99, which is about 60% opacity.
     */
    private static final int BG_COLOR = Color.parseColor("#99000000");
    protected GuideTouchedCallback mCallback;

    public GuideView(Context context) {
        super(context);

        // Only this constructor calls init. Views built with attributes get no layout setup or
        // content unless a subclass calls init.
        init();
    }

    public GuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GuideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected void init() {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        setLayoutParams(params);

        setOrientation(VERTICAL);
        setBackgroundColor(BG_COLOR);
        setupViews();
    }

    public void setCallback(GuideTouchedCallback callback) {
        this.mCallback = callback;
    }

    /**
     * Nothing here registers this listener, so a subclass must pass it to a view's
     * setOnClickListener.
     */
    @Override
    public void onClick(View view) {
        if (mCallback != null) {
            mCallback.onGuideTouched();
        }
    }

    protected abstract void setupViews();

    public void show(boolean focusable) {
        GuidePopup.getIntance().showAtLoaction(focusable, this);
    }
}
