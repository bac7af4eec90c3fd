package com.welsara.base.ui.util;

import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.widget.TextView;

/**
 * TextView/EditText的输入工具
 */
public class TextViewUtil {

    private TextViewUtil() {
    }

    /**
     * 限制只能输入数字和小数点，且最多两位小数
     */
    public static void twoDecimal(TextView textView) {
        textView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        textView.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String result = dest.subSequence(0, dstart).toString()
                        + source.subSequence(start, end)
                        + dest.subSequence(dend, dest.length());
                int dot = result.indexOf('.');
                if (dot >= 0 && (result.indexOf('.', dot + 1) >= 0 || result.length() - dot - 1 > 2)) {
                    // 拒绝这次输入
                    return dest.subSequence(dstart, dend);
                }
                return null;
            }
        }});
    }
}
