/*
 * Base activity for forms that checks whether a text field is empty and shows a toast prompt when
 * it is.
 */
package com.welsara.common;

import android.text.TextUtils;
import android.widget.TextView;

public class BaseEditActivity extends BaseActivity {

    protected boolean checkEmpty(TextView textView, String tips) {
        if (isEmpty(textView)) {
            showToast("请填写" + tips);
            return true;
        }
        return false;
    }

    protected boolean isEmpty(TextView textView) {
        if (textView == null) {
            return true;
        }
        // Text holding only spaces is not empty here, so such a field passes.
        if (TextUtils.isEmpty(textView.getText().toString())) {
            return true;
        }
        return false;
    }
}
