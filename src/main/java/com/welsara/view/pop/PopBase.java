/*
 * Base for full-screen, focusable popups. The constructor builds the view through the subclass's
 * initView, injects annotated fields, and sets the view as content. showFullScreen then shows it
 * over the activity window.
 */
package com.welsara.view.pop;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.welsara.base.R;
import com.welsara.thirdlibs.xutils.ViewUtils;

public abstract class PopBase extends PopupWindow {

    View rootView;
    Activity mContext;

    public PopBase(Activity context) {
        super(context);
        mContext = context;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // initView runs inside this constructor, before the subclass's constructor body and field
        // initializers, so only mContext is ready. Annotated subclass fields must not have
        // initializers, or those would overwrite the injected views.
        rootView = initView();
        ViewUtils.inject(this, rootView);
        setContentView(rootView);
        setFocusable(true);

        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(mContext, R.color.transparent)));
    }

    public abstract View initView();

    public void showFullScreen() {
        if (mContext == null) {
            return;
        }
        showAtLocation(mContext.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
    }

}
