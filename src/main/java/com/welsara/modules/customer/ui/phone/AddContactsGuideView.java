/*
 * Shows a one-time guide for contact import: showGuideOrIgnore asks GuidePref whether the
 * "add_contacts" guide is still due and, if so, shows a new AddContactsGuideView through
 * GuidePopup. The view holds one centered image, which uses the view itself as its click listener.
 */
package com.welsara.modules.customer.ui.phone;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welsara.base.util.ScreenUtil;
import com.welsara.support.guide.GuidePopup;
import com.welsara.support.guide.GuidePref;
import com.welsara.support.guide.GuideView;
import com.cyrofen.baoyi.R;

public class AddContactsGuideView extends GuideView {

    public static void showGuideOrIgnore(Context context) {
        if (GuidePref.checkNeedShowGuide(context, "add_contacts")) {
            GuidePopup.getIntance().showAtLoaction(false, new AddContactsGuideView(context));
        }
    }

    public AddContactsGuideView(Context context) {
        super(context);
    }

    @Override
    protected void setupViews() {

        ImageView imageView = new ImageView(getContext());

        // Image width is 85% of the screen width, e.g. 918 px on a 1080 px screen, with full
        // height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                (int) (ScreenUtil.getCurrentScreenWidth(getContext()) * 0.85),
                LinearLayout.LayoutParams.MATCH_PARENT);

        params.gravity = Gravity.CENTER;

        imageView.setLayoutParams(params);

        imageView.setImageResource(R.drawable.ic_guide_contact_import);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        addView(imageView);

        imageView.setOnClickListener(this);
    }
}
