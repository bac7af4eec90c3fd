/*
 * Wraps a confirm/cancel alert that holds one text field. The dialog is set up through chained
 * setters and built lazily on the first showDialog call. Building inflates the layout, applies
 * hint, length limit, input type and starting text, and wires a clear button that shows only while
 * the field has text. Confirm trims the input, enforces the optional required message and passes
 * the text to a listener that decides whether the dialog closes. Later showDialog calls reuse the
 * built dialog and only reset its text.
 */
package com.welsara.common.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welsara.base.ui.common.CommonDialog;
import com.welsara.base.ui.common.ViewFactory;
import com.welsara.base.util.ScreenUtil;
import com.welsara.common.util.TextUtil;
import com.cyrofen.baoyi.R;

/**
 * 通用的 EditText 对话框
 */
public class SimpleEditDialog {

  private Context mContext;
  private EditText mEditText;
  private View mContentView;
  private OnDialogConfirmListener mListener;
  private OnDialogCancelListener mCancelListener;
  private CommonDialog mDialog;
  private DialogInterface.OnDismissListener mOnDismissListener;

  private String mTitle;
  private String mHint;
  private int mMaxInputLength;
  private int mInputType;
  private String mInputRequiredMessage; // 如果不为 null，就强制要求输入内容
  private String mText;

  public SimpleEditDialog(Context context) {
    mContext = context;
  }

  public SimpleEditDialog(Context context, int maxInputLength) {
    this(context);
    setMaxInputLength(maxInputLength);
  }

  /**
   * Inflates the content view and gives it full-width, wrap-height layout params with equal
   * margins on all sides. It runs once, from the first showDialog.
   */
  private void initViews() {
    mContentView = View.inflate(mContext, R.layout.view_group_name_edit, null);

    mContentView.setBackgroundResource(R.drawable.ic_comm_dialog_edit_bg);

    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
    int padding = ScreenUtil.dip2px(mContext, 10);
    params.gravity = Gravity.CENTER_VERTICAL;
    params.setMargins(padding, padding, padding, padding);
    mContentView.setLayoutParams(params);

    setupViews();
  }

  private void setupViews() {
    mEditText = (EditText) mContentView.findViewById(R.id.group_edit);
    mEditText.setHint(getHint());

    // Appends a LengthFilter after any filters the layout already set instead of replacing them.
    // With one existing filter the new array has two slots, the old filter at 0 and the limit at
    // 1. A null array yields just the limit.
    if (mMaxInputLength > 0) {
      InputFilter[] filters = mEditText.getFilters();
      InputFilter[] newFilters = new InputFilter[filters == null ? 1 : filters.length + 1];
      for (int i = 0; i < newFilters.length - 1; ++i) {
        newFilters[i] = filters[i];
      }
      newFilters[newFilters.length - 1] = new InputFilter.LengthFilter(mMaxInputLength);
      mEditText.setFilters(newFilters);
    }
    // The default of 0 keeps the input type from the layout.
    if (mInputType > 0) {
      mEditText.setInputType(mInputType);
    }
    if (mText != null) {
      mEditText.setText(mText);
    }
    TextUtil.setEditSelection(mEditText);

    final ImageView empty = (ImageView) mContentView.findViewById(R.id.group_edit_clear);
    empty.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mEditText.setText(null);
      }
    });

    // Visibility changes only on text changes. The setText in showDialog triggers this watcher, so
    // the button matches the text each time the dialog opens.
    mEditText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        empty.setVisibility(s.toString().length() > 0 ? View.VISIBLE : View.GONE);
      }
    });
  }

  private String getText() {
    return mEditText.getText().toString().trim();
  }

  /**
   * Title, hint, length limit, input type and the dismiss listener are read only on the first
   * build, so changing them afterwards does not affect a dialog that is already built.
   */
  public SimpleEditDialog showDialog() {
    if (mDialog == null) {
      initViews();

      mDialog = ViewFactory.getAlertDialog(mContext, -1, getTitle(), null, mContentView,
          mContext.getString(R.string.common_button_confirm), mContext.getString(R.string.common_button_cancel),
          false, true, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              String content = getText().trim();

              // When a required message is set, blank or whitespace-only input shows the toast and
              // neither calls the listener nor dismisses here.
              if (mInputRequiredMessage != null && TextUtils.isEmpty(content)) {
                TextUtil.makeLongToast(mContext, mInputRequiredMessage);
              } else {
                // Dismisses only when a listener exists and returns true. Without a listener, the
                // confirm button never dismisses the dialog from here.
                if (mListener != null && mListener.onConfirm(content)) {
                  dialog.dismiss();
                }
              }
            }
          }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              if (mCancelListener != null) {
                // The boolean returned by cancel() is ignored, and the dialog is dismissed either
                // way.
                mCancelListener.cancel();
              }
              dialog.dismiss();
            }
          });
      mDialog.setOnDismissListener(mOnDismissListener);
    }
    // Runs on every show, so a null mText clears whatever was typed last time.
    mEditText.setText(mText);

    mDialog.show();

    return this;
  }

  public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
    this.mOnDismissListener = listener;
  }

  /**
   * Does nothing if the dialog was never built or is already hidden.
   */
  public void dismiss(){
    if(mDialog != null && mDialog.isShowing()){
      mDialog.dismiss();
    }
  }

  /**
   * 显示对话框，并填上指定文字
   */
  public SimpleEditDialog showDialog(String text) {
    setText(text);

    return showDialog();
  }

  public SimpleEditDialog setTitle(String title) {
    mTitle = title;
    return this;
  }

  public SimpleEditDialog setHint(String hint) {
    mHint = hint;
    return this;
  }

  public SimpleEditDialog setInputType(int inputType) {
    mInputType = inputType;
    return this;
  }

  public SimpleEditDialog setMaxInputLength(int length) {
    mMaxInputLength = length;
    return this;
  }

  public SimpleEditDialog setInputRequired(String message) {
    mInputRequiredMessage = message;
    return this;
  }

  public SimpleEditDialog setText(String text) {
    mText = text;
    return this;
  }

  /**
   * Both listener fields are read when a button is clicked, so they can still be changed after the
   * dialog is built.
   */
  public SimpleEditDialog setListener(OnDialogConfirmListener listener) {
    this.mListener = listener;
    return this;
  }

  protected String getTitle() {
    return mTitle;
  }

  protected String getHint() {
    return mHint;
  }

  /**
   * 对话框确认操作的回调
   */
  public interface OnDialogConfirmListener {
    /**
     * Return true to close the dialog after the input is confirmed.
     */
    public boolean onConfirm(String result);
  }

  public SimpleEditDialog setCancelListener(OnDialogCancelListener cancelListener) {
    this.mCancelListener = cancelListener;
    return this;
  }

  public interface OnDialogCancelListener {
    public boolean cancel();
  }
}
