/*
 * A vertical item view for one picture attachment. It inflates a layout with an underlined name
 * label and an image view, and ViewUtils.inject binds both. setPictureName sets the label, and
 * loadPic passes the document and the image view to OssUtil.load with a dispatcher on the main
 * looper.
 */
package com.welsara.modules.note.ui.display;

import android.content.Context;
import android.graphics.Paint;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsara.common.oss.OssUtil;
import com.welsara.common.oss.UIDispatcher;
import com.welsara.modules.document.data.entity.Document;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.cyrofen.baoyi.R;

public class PictureLinearLayout extends LinearLayout {

    @ViewInject(R.id.tv_picture_name)
    TextView mPictureNameTv;
    @ViewInject(R.id.iv_picture)
    ImageView iv_picture;

    public PictureLinearLayout(Context context) {
        this(context, null, -1);
    }

    public PictureLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Every constructor ends here, so each instance is inflated and injected when it is created.
     */
    public PictureLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        View.inflate(getContext(), R.layout.view_note_attachment_picture2, this);
        ViewUtils.inject(this);
        // setFlags replaces the paint's whole flag set with just the underline flag.
        mPictureNameTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    public void setPictureName(String name) {
        mPictureNameTv.setText(name);
    }


    public void loadPic(Document document) {
        // The dispatcher is bound to the main looper, which is the UI thread.
        OssUtil.load(document, new UIDispatcher(Looper.getMainLooper()), iv_picture,200);

    }
}
