package com.welsara.thirdlibs.slidebottompanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A frame whose last child is a panel that slides up from the bottom. While hidden only the
 * panel's title strip (its top 60dp) shows; {@link #displayPanel()} slides the whole panel in and
 * {@link #hide()} slides it back.
 */
public class SlideBottomPanel extends FrameLayout {

    private static final long MOVE_DURATION = 250L;

    private int mPanelHeight;
    private final int mTitleHeightNoDisplay;
    private boolean mIsPanelShowing;

    public SlideBottomPanel(Context context) {
        this(context, null);
    }

    public SlideBottomPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideBottomPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTitleHeightNoDisplay = (int) (60 * getResources().getDisplayMetrics().density);
    }

    /**
     * Height of the panel when shown fully
     */
    public void setPanelHeight(int panelHeight) {
        mPanelHeight = panelHeight;
        View panel = getPanel();
        if (panel != null && !mIsPanelShowing) {
            panel.setTranslationY(getHiddenOffset());
        }
    }

    public boolean isPanelShowing() {
        return mIsPanelShowing;
    }

    public void displayPanel() {
        mIsPanelShowing = true;
        slideTo(0);
    }

    public void hide() {
        mIsPanelShowing = false;
        slideTo(getHiddenOffset());
    }

    private int getHiddenOffset() {
        return Math.max(0, mPanelHeight - mTitleHeightNoDisplay);
    }

    private View getPanel() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private void slideTo(float translationY) {
        View panel = getPanel();
        if (panel == null) {
            return;
        }
        panel.animate().cancel();
        panel.animate().translationY(translationY).setDuration(MOVE_DURATION).start();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View panel = getPanel();
        if (panel != null && !mIsPanelShowing) {
            panel.setTranslationY(getHiddenOffset());
        }
    }
}
