/*
 * A settings row view that inflates a fixed layout into itself as a vertical LinearLayout. It
 * binds its child views and click handlers through ViewUtils annotation injection, and offers
 * setters for the title, remark, tip and content texts. The title can come from the first
 * attribute of the CommonGroupItemView styleable in XML; it is read in the constructor but applied
 * only in onFinishInflate, once the injected views exist. Clicks on the title row and on the
 * content button go to an optional AdvanceItemListener, along with the title text shown at that
 * moment.
 */
package com.welsara.baixiaobang.setting.advance2;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsara.common.util.TextUtil;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.cyrofen.baoyi.R;

public class AdvanceItemView extends LinearLayout {

    protected AdvanceItemListener mAdvanceItemListener;

    String mTitle;

    @ViewInject(R.id.img_title_arrow)
    ImageView mTitleArrowImg;

    @ViewInject(com.welsara.base.R.id.title_tv)
    TextView mTitleTextView;

    @ViewInject(R.id.ll_remark)
    LinearLayout ll_remark;

    @ViewInject(R.id.tv_remark)
    TextView tv_remark;

    @ViewInject(R.id.tv_title_tip)
    TextView mTitleTipTv;

    @ViewInject(R.id.tv_title_content_btn)
    TextView mContentBtnTv;

    @ViewInject(R.id.tv_title_content)
    TextView mContentTv;

    @ViewInject(R.id.tv_title_content_tip)
    TextView mContentTipTv;

    public AdvanceItemView(Context context) {
        this(context, null);
    }

    public AdvanceItemView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public AdvanceItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Only index 0 of the styleable is read, and the string is stored rather than set here so
        // that onFinishInflate can apply it.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CommonGroupItemView);
        if (array != null) {
            mTitle = array.getString(0);
            array.recycle();
        }
        setOrientation(VERTICAL);

        // Inflation must come before inject: the annotated fields stay null until ViewUtils.inject
        // resolves them from this hierarchy, so every setter below relies on the constructor
        // having finished.
        View view = View.inflate(getContext(), R.layout.commona_advance_item_view, this);
        ViewUtils.inject(view);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // An empty or missing attribute leaves whatever title text the layout itself provides.
        if (!TextUtils.isEmpty(mTitle)) {
            mTitleTextView.setText(mTitle);
        }
    }

    @OnClick(R.id.title_rl)
    private void onClickTitleItem(View view) {
        // The listener gets the title text currently displayed, so a later setText changes what is
        // passed here and to onClickContentBtn.
        if (mAdvanceItemListener != null) {
            mAdvanceItemListener.onClickTitleItem(mTitleTextView.getText().toString());
        }
    }

    @OnClick(R.id.tv_title_content_btn)
    private void onClickContentBtnI(View view) {
        if (mAdvanceItemListener != null) {
            mAdvanceItemListener.onClickContentBtn(mTitleTextView.getText().toString());
        }
    }

    public void setText(String text) {
        mTitleTextView.setText(text);
    }

    public void setRemark(String remark){
        // The remark block is made visible on the first call and nothing in this class hides it
        // again.
        ll_remark.setVisibility(View.VISIBLE);
        tv_remark.setText(remark);
    }
    public void setText(int resId) {
        mTitleTextView.setText(resId);
    }

    public void hideTitleArrow() {
        mTitleArrowImg.setVisibility(View.GONE);
    }

    public void setTitleTipTv(String text){
        mTitleTipTv.setText(text);
        mTitleTipTv.setVisibility(VISIBLE);
    }

    public void setContentTv(String text){
        mContentTv.setText(text);
    }

    public void setContentTipTv(String text){
        // Null or empty text hides the tip row instead of showing a blank line.
        if(!TextUtil.isEmpty(text)){
            mContentTipTv.setText(text);
            mContentTipTv.setVisibility(VISIBLE);
        }else{
            mContentTipTv.setVisibility(GONE);
        }

    }

    public void setContentBtnTv(String text) {
        mContentBtnTv.setText(text);
    }

    public void setAdvanceItemListener(AdvanceItemListener mAdvanceItemListener) {
        this.mAdvanceItemListener = mAdvanceItemListener;
    }

    public interface AdvanceItemListener {
        void onClickTitleItem(String mTitle);

        void onClickContentBtn(String mTitle);
    }
}
