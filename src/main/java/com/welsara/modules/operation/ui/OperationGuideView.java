/*
 * Shows a one-time guide overlay for the operation screen. showGuideOrIgnore opens it through the
 * shared GuidePopup only when GuidePref reports the guide is still needed for the "operation" key.
 * setupViews fills the view with one centred guide image that routes clicks to this view's own
 * listener.
 */
package com.welsara.modules.operation.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welsara.base.util.ScreenUtil;
import com.welsara.support.guide.GuidePopup;
import com.welsara.support.guide.GuidePref;
import com.welsara.support.guide.GuideView;
import com.cyrofen.baoyi.R;

public class OperationGuideView extends GuideView {

    public static void showGuideOrIgnore(Context context) {
        if (GuidePref.checkNeedShowGuide(context, "operation")) {
            GuidePopup.getIntance().showAtLoaction(false, new OperationGuideView(context));
        }
    }

    public OperationGuideView(Context context) {
        super(context);
    }

    @Override
    protected void setupViews() {
        ImageView ivConent = new ImageView(getContext());
        // The image is 85% of the current screen width, truncated to whole pixels. The -1 height
        // is LayoutParams.MATCH_PARENT.
        int width = (int) (ScreenUtil.getCurrentScreenWidth(getContext()) * 0.85);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, -1);
        layoutParams.gravity = Gravity.CENTER;
        ivConent.setLayoutParams(layoutParams);
        ivConent.setImageResource(R.drawable.ic_guide_activity_log);
        ivConent.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(ivConent);

        // Clicks on the image go to this view's own click handling, which it inherits from
        // GuideView.
        ivConent.setOnClickListener(this);
    }


}
