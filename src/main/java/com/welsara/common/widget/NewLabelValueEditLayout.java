/*
 * A horizontal label-and-input row whose colors, text size, texts and background flag come from
 * the ContactEdit styleable attributes. The constructor reads those attributes, inflates the row's
 * layout into this view and binds its child views. onFinishInflate then applies the label color
 * and swaps the background.
 */
package com.welsara.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsara.modules.regions.ui.RegionsSelectDialog;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.cyrofen.baoyi.R;

public class NewLabelValueEditLayout extends LinearLayout {

    @ViewInject(R.id.text_Place_birth)
    private TextView textPlaceBirth;

    @ViewInject(R.id.edit_address_dialog)
    private ClearableEditLayout editAddressDialog;

    private int mTv_TextColor;

    private int mEditHintTextColor;

    private int mEditTextColor;

    private String mTv_Text;

    private String mEditHintText;

    private float mTextSize;

    private boolean mShowBg;

    private RegionsSelectDialog mAddressDialog;

    public NewLabelValueEditLayout(Context context) {
        this(context, null);
    }

    public NewLabelValueEditLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public NewLabelValueEditLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With no attributes given, each read below falls back to the default passed to it, so the
        // background flag defaults to true and the text size to 16 pixels.
        TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.ContactEdit);
        if (ta != null){
            mTv_TextColor=ta.getColor(R.styleable.ContactEdit_ce_labelTextColor,getResources().getColor(com.welsara.base.R.color.black));
            mEditHintTextColor=ta.getColor(R.styleable.ContactEdit_ce_hintTextColor,getResources().getColor(R.color.black_999999));
            mEditTextColor=ta.getColor(R.styleable.ContactEdit_ce_valueTextColor,getResources().getColor(R.color.black_666666));
            mTextSize=ta.getDimension(R.styleable.ContactEdit_ce_textSize, (float) 16);
            mTv_Text=ta.getString(R.styleable.ContactEdit_ce_labelText);
            mEditHintText=ta.getString(R.styleable.ContactEdit_ce_hintText);
            mShowBg=ta.getBoolean(R.styleable.ContactEdit_ce_showBg, true);
            // The TypedArray is recycled after every value has been copied into a field, because
            // it must not be read after recycling.
            ta.recycle();
        }
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundDrawable(!mShowBg ? null : getResources().getDrawable(R.drawable.edit_choose_selector));
        LayoutInflater.from(getContext()).inflate(R.layout.new_view_data_dialog,this);
        // Binds the annotated fields to the children just inflated into this view.
        ViewUtils.inject(this);

        this.editAddressDialog.setEditOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        textPlaceBirth.setTextColor(mTv_TextColor);
        setBackgroundDrawable(!mShowBg ? null : getResources().getDrawable(R.drawable.block_bottom_stroke));
    }
}
