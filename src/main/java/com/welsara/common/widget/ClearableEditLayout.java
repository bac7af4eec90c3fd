/*
 * Wraps an EditText with a clear icon that shows only while the field has text and empties the
 * field when tapped. Padding, focusability and hint are read from ContactEdit attributes in the
 * constructor but applied in onFinishInflate. That method also installs the text watcher that
 * drives the icon and forwards each change to an optional TextChangedListener.
 */
package com.welsara.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.cyrofen.baoyi.R;

/**
 * 清除编辑按钮
 */
public class ClearableEditLayout extends LinearLayout {

    @ViewInject(R.id.edit_text)
    private EditText mEditText;
    @ViewInject(R.id.edit_empty)
    private ImageView mEditEmpty;

    private int mEditPaddingLeft;
    private int mEditPaddingRight;
    private int mEditPaddingTop;
    private int mEditPaddingBottom;
    private boolean mFocusable;
    private String mEditHint;

    private TextChangedListener mTextWatcher;
    private boolean mDisableEmpty;

    public ClearableEditLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ClearableEditLayout(Context context) {
        this(context, null);
    }

    public ClearableEditLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // With null attrs, as from the one-argument constructor, the defaults below apply: no
        // padding, focusable and no hint.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ContactEdit);
        if (ta != null) {
            this.mEditPaddingLeft = (int) ta.getDimension(R.styleable.ContactEdit_ce_paddingLeft, 0);
            this.mEditPaddingRight = (int) ta.getDimension(R.styleable.ContactEdit_ce_paddingRight, 0);
            this.mEditPaddingTop = (int) ta.getDimension(R.styleable.ContactEdit_ce_paddingTop, 0);
            this.mEditPaddingBottom = (int) ta.getDimension(R.styleable.ContactEdit_ce_paddingBottom, 0);
            this.mFocusable = ta.getBoolean(R.styleable.ContactEdit_ce_focusable, true);
            this.mEditHint = ta.getString(R.styleable.ContactEdit_ce_hintText);
            ta.recycle();
        }
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        View view = View.inflate(context, R.layout.clearbale_edit_layout, this);
        ViewUtils.inject(view);
    }

    /**
     * Android calls this after inflating the view from XML, so a layout built with new in code
     * gets neither the attributes nor the text watcher, and its clear icon never changes
     * visibility.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mEditText.setHint(mEditHint);
        mEditText.setFocusable(mFocusable);
        this.mEditText.setPadding(mEditPaddingLeft, mEditPaddingTop, mEditPaddingRight, mEditPaddingBottom);
        this.mEditText.requestLayout();

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!mDisableEmpty) {
                    // Checks the untrimmed length, so a lone space shows the icon even though
                    // getText and isEmpty treat the field as empty.
                    int visible = s.toString().length() > 0 ? View.VISIBLE : View.GONE;
                    mEditEmpty.setVisibility(visible);
                }
                // The outside listener gets every change, including the emptying done by the clear
                // icon.
                if (mTextWatcher != null) {
                    mTextWatcher.afterTextChanged(s);
                }
            }
        });
    }


    /**
     * Stops the watcher from updating the icon, which keeps its last visibility; nothing sets the
     * flag back to false.
     */
    public void disableEditTextChanged() {
        mDisableEmpty = true;
    }

    @OnClick(R.id.edit_empty)
    private void emptyEdit(View view) {
        mEditText.setText(null);
    }

    public void setEditFocusable(boolean focusable) {
        mEditText.setFocusable(focusable);
    }

    public void setText(String text) {
        mEditText.setText(text);
    }

    public void setEditOnClickListener(OnClickListener listener) {
        // A non-focusable EditText takes no input focus, so a tap runs the listener instead of
        // starting editing; setEditFocusable(true) undoes this.
        mEditText.setFocusable(false);
        mEditText.setOnClickListener(listener);
    }

    /**
     * Returns this so calls can be chained.
     */
    public ClearableEditLayout setInputType(int type) {
        mEditText.setInputType(type);
        return this;
    }


    public String getText() {
        return mEditText.getText().toString().trim();
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(getText());
    }

    /**
     * Holds a single listener: a later call replaces it, and null stops forwarding.
     */
    public void setTextWatcher(TextChangedListener textChangedListener) {
        this.mTextWatcher = textChangedListener;
    }

    public interface TextChangedListener {

        void afterTextChanged(Editable s);

    }


}
