/*
 * Wraps an edit field, a state icon and a bottom line into one input widget whose behavior is
 * chosen after construction by calling a type setter. The constructor reads colors and three
 * resource ids, inflates the layout, hides the icon and colors the line. Each type setter fixes
 * the hint and input type. The nickname, phone and password setters also add a text watcher that
 * clears the red error line on the next edit. The password setter caps the text at 15 characters,
 * limits input to ASCII letters and digits, and turns the icon into a show-or-hide toggle.
 */
package com.welsara.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyrofen.baoyi.R;

public class MyInputView extends LinearLayout {
    /**
     * 普通类型输入框
     */
     protected final byte TYPE_NORMAL = 0;
    /**
     * 数字类型输入框  仅支持数字
     */
     protected final byte TYPE_NUMBER = 1;

    /**
     * 邮箱输入框
     */
     protected final byte TYPE_EMAIL = 2;
    /**
     * 密码类型
     */
     protected final byte TYPE_PASSWORD = 3;

    /**
     * 账号类型
     */
     protected final byte TYPE_NICK_NAME = 4;
    /**
     * 当前输入框类型
     */
     protected byte currentType;

    /**
     * Opaque white, used when no text color is given or the given color is 0.
     */
    private static final int DEFAULT_TEXT_COLOR = Color.rgb(255, 255, 255);
    /**
     * White with alpha 0x99 (153 of 255), about 60% opaque, so the hint reads dimmer than the
     * entered text.
     */
    private static final int DEFAULT_TEXT_HINT_COLOR = Color.argb(0x99, 0xFF, 0xFF, 0xFF);


    protected EditText mEditText;
    protected ImageView mStateImgV;

    /**
     * true 为  state2  false 为 state1
     */
    protected boolean isShow;
    /**
     * 是否错误提示
     */
    protected boolean isErrorTip;

    protected View mBottomLineView;

    /**
     * The line's normal background, kept so showErrorTip(false) can restore it after the red error
     * color.
     */
    protected int mBottomLineBgResId;

    /**
     * The first image is shown while the password is masked; mState2ImgResId is shown while it is
     * visible.
     */
    protected int mStateImgResId;
    protected int mState2ImgResId;

    protected IMyInputViewListener mIMyInputViewListener;

    /**
     * Restyles an already built view. A color of 0 means use the default, so an explicitly
     * transparent color (0x00000000) also ends up as the default. isErrorTip is left unchanged, so
     * a red line is replaced here but the flag is still cleared by the next edit.
     */
    public void setInitView (int textColor,int textColorHintColor,int bottomLineBgResId){
        mEditText.setBackground(null);

        if (textColor != 0) {
            mEditText.setTextColor(textColor);
        } else {
            mEditText.setTextColor(DEFAULT_TEXT_COLOR);
        }
        if (textColorHintColor != 0) {
            mEditText.setHintTextColor(textColorHintColor);
        } else {
            mEditText.setHintTextColor(DEFAULT_TEXT_HINT_COLOR);
        }

        if (bottomLineBgResId == 0) {
            mBottomLineBgResId = com.welsara.base.R.color.white;
        } else {
            mBottomLineBgResId = bottomLineBgResId;
        }

        mBottomLineView.setBackgroundResource(mBottomLineBgResId);

    }


    /**
     * Stores both icons for the password toggle and shows the first one at once, without changing
     * the icon's visibility.
     */
    public void setStateImgResId(int mStateImgResId, int mState2ImgResId) {
        this.mStateImgResId = mStateImgResId;
        this.mState2ImgResId = mState2ImgResId;
        mStateImgV.setImageResource(mStateImgResId);
    }


    public MyInputView(Context context) {
        this(context, null);
    }


    public MyInputView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MyInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);


        TypedArray array;

        int textColor = 0;
        int textColorHintColor = 0;
        int bottomLineBgResId = 0;
        // Absent color attributes already yield the defaults, so the 0 checks below matter only
        // for colors explicitly set to 0. Resource ids default to 0, which means no icon, or the
        // white line for the bottom line.
        if ((array = context.obtainStyledAttributes(attrs, R.styleable.MyInputView)) != null) {
            textColor = array.getColor(R.styleable.MyInputView_mivTextColor, DEFAULT_TEXT_COLOR);
            textColorHintColor = array.getColor(R.styleable.MyInputView_mivTextColorHint, DEFAULT_TEXT_HINT_COLOR);

            bottomLineBgResId = array.getResourceId(R.styleable.MyInputView_mivBottomLineBg, 0);
            mStateImgResId = array.getResourceId(R.styleable.MyInputView_mivStateImg, 0);
            mState2ImgResId = array.getResourceId(R.styleable.MyInputView_mivState2Img, 0);

            array.recycle();
        }

        View rootView = LayoutInflater.from(context).inflate(R.layout.view_input, this, true);
        //输入框
        mEditText = (EditText) rootView.findViewById(R.id.edit_input);
        mEditText.setBackground(null);
        // Text size is fixed at 13sp here and has no attribute.
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

        if (textColor != 0) {
            mEditText.setTextColor(textColor);
        } else {
            mEditText.setTextColor(DEFAULT_TEXT_COLOR);
        }

        if (textColorHintColor != 0) {
            mEditText.setHintTextColor(textColorHintColor);
        } else {
            mEditText.setHintTextColor(DEFAULT_TEXT_HINT_COLOR);
        }

        //状态图标
        mStateImgV = (ImageView) rootView.findViewById(R.id.img_state);
        // Stays hidden until setPasswordType or showEditEmailStateImg makes it visible.
        mStateImgV.setVisibility(View.GONE);



        mBottomLineView = rootView.findViewById(R.id.view_bottom_line);

        if (bottomLineBgResId == 0) {
            mBottomLineBgResId = com.welsara.base.R.color.white;
        } else {
            mBottomLineBgResId = bottomLineBgResId;
        }

        mBottomLineView.setBackgroundResource(mBottomLineBgResId);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();


    }

    /**
     * 仅支持数字类型
     */

    public void setNumberType(int hintResId) {
        // hintResId is a string resource id, not text.
        currentType = TYPE_NUMBER;
        mEditText.setHint(hintResId);
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    /**
     * 账号
     */
    public void setNickNameType() {
        currentType = TYPE_NICK_NAME;
        mEditText.setHint("账号");

        // Each call adds another watcher. Its before and on callbacks only print the text to
        // standard output; afterTextChanged clears an error line once the user edits.
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                System.out.println("-2-beforeTextChanged-->" + s);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                System.out.println("-2-onTextChanged-->" + s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isErrorTip) {
                    showErrorTip(false);
                }
            }
        });
    }


    /**
     * 手机号码输入
     */

    public void setPhoneType() {
        // Phone input shares TYPE_NUMBER with setNumberType, so currentType alone cannot tell the
        // two apart.
        currentType = TYPE_NUMBER;
        mEditText.setHint("请输入手机号码");
        mEditText.setInputType(InputType.TYPE_CLASS_PHONE);

        //不展示状态按钮
        hideStateImg();

        // The listener is read at click time, so setIMyInputViewListener may be called before or
        // after this. Clicks reach this handler only after something makes the hidden icon visible
        // again, such as showEditEmailStateImg.
        mStateImgV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIMyInputViewListener != null) {
                    mIMyInputViewListener.onClickStateAction();
                }
            }
        });


        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isErrorTip) {
                    showErrorTip(false);
                }
            }
        });
    }


    public void setPasswordType(String hint) {
        currentType = TYPE_PASSWORD;
        mEditText.setHint(hint);
        mEditText.setLines(1);
        mEditText.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
        // Masking starts on; the icon handler below swaps it with HideReturnsTransformationMethod
        // to show the text.
        mEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Editable editable = mEditText.getText();
                int len = editable.length();
                // Caps the password at 15 characters by keeping the first 15. Calling setText here
                // re-enters this watcher, which then sees length 15 and stops. For example, typing
                // a 16th character at the end leaves the cursor at 16, which is clamped to 15.
                // Pasting into the middle keeps the cursor where it was but drops whatever falls
                // beyond 15.
                if (len > 15) {
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String str = editable.toString();
                    //截取新字符串
                    String newStr = str.substring(0, 15);
                    mEditText.setText(newStr);
                    editable = mEditText.getText();

                    //新字符串的长度
                    int newLen = editable.length();
                    //旧光标位置超过字符串长度
                    if (selEndIndex > newLen) {
                        selEndIndex = editable.length();
                    }
                    //设置新光标所在的位置
                    Selection.setSelection(editable, selEndIndex);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isErrorTip) {
                    showErrorTip(false);
                }
            }
        });


        synchronized (mStateImgV) {
            // The toggle always starts masked with the first icon, whatever state an earlier call
            // left.
            isShow = false;
            mStateImgV.setImageResource(mStateImgResId);
            mStateImgV.setVisibility(View.VISIBLE);
            mStateImgV.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isShow) {
                        isShow = false;
                        mStateImgV.setImageResource(mStateImgResId);
                        //隐藏密码
                        mEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        // The cursor is placed after the last character after each swap, so typing
                        // continues at the end.
                        mEditText.setSelection(mEditText.length());

                    } else {
                        isShow = true;
                        mStateImgV.setImageResource(mState2ImgResId);
                        //密码可见
                        mEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        mEditText.setSelection(mEditText.length());
                    }
                }
            });
        }
        //设置只能输入英文字母 +数字
        mEditText.setKeyListener(new DigitsKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                char[] contents = "qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM1234567890".toCharArray();
                return contents;
            }

            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
            }
        });

    }



    /*********************************公共方法*********************************/


    public void setTextValue(String text) {
        // Moves the cursor to the end of the new text. For null or empty text there is nothing to
        // move past, so setSelection is skipped.
        mEditText.setText(text);
        if (!TextUtils.isEmpty(text)) {
            mEditText.setSelection(text.length());
        }
    }

    public void setTextHint(String text) {
        mEditText.setHint(text);
    }

    public String getTextValue() {
        // Returns trimmed text and never null: an absent Editable gives the empty string.
        return mEditText.getText() == null ? "" : mEditText.getText().toString().trim();
    }

    public void clearData() {
        mEditText.setText("");
    }

    public void hideStateImg() {
        mStateImgV.setVisibility(View.GONE);
    }

    /**
     * Shows the first state image, the same one the password toggle uses while masked.
     */
    public void showEditEmailStateImg() {
        mStateImgV.setImageResource(mStateImgResId);
        mStateImgV.setVisibility(View.VISIBLE);
    }

    public void setEditTextEnabled(boolean isEnable) {
        mEditText.setEnabled(isEnable);
    }

    /**
     * 用红色显示错误提示
     */
    public void showErrorTip(boolean isErrorTip) {
        // The nickname, phone and password watchers test this flag, so an error set here is
        // cleared by the next edit in those modes.
        this.isErrorTip = isErrorTip;
        if (this.isErrorTip) {
            mBottomLineView.setBackgroundResource(R.color.red_F66241);
        } else {
            mBottomLineView.setBackgroundResource(mBottomLineBgResId);
        }
    }

    /**********************************
     * IMyInputViewListener
     ***********************************/

    public interface IMyInputViewListener {
        public void onClickStateAction();
    }

    /**
     * Only one listener is kept; a new call replaces the old one, and null stops icon clicks from
     * being forwarded.
     */
    public void setIMyInputViewListener(IMyInputViewListener iMyInputViewListener) {
        this.mIMyInputViewListener = iMyInputViewListener;
    }


}
