/*
 * Single-field text entry screen started for a result. Callers pass a title and optional starting
 * text, resId and key, plus an optional requestCode extra that picks a numeric or phone keyboard.
 * Save returns the trimmed text with the key and resId echoed back, or shows a toast when the text
 * is blank.
 */
package com.welsara.common.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.welsara.common.BaseActivity;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.cyrofen.baoyi.R;

public class InputActivity extends BaseActivity {
    @ViewInject(R.id.et_input)
    EditText et_input;
    public static final int RQ_INPUT = 51607;
    /**
     * onCreate compares the "requestCode" extra against these: RQ_TEACH_YEAR gives a numeric
     * keyboard and CODE_PHONE gives phone mode.
     */
    private static final int RQ_TEACH_YEAR = 1005;
    private static final int CODE_PHONE = 3;
    /**
     * These keys match the literal strings used by the launch helpers and by the result intent.
     */
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_KEY = "key";
    public static final String EXTRA_RESID = "resId";
    int resId;
    String content;
    String key;

    public InputActivity() {
    }

    /**
     * The requestCode parameter is only the startActivityForResult code and is not stored as the
     * requestCode extra, so it never changes the keyboard type.
     */
    public static void start(Activity activity, String title, String content, int resId, int requestCode) {
        Intent intent = new Intent(activity, InputActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("resId", resId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens with an empty field, since no content extra is set.
     */
    public static void goTo(Activity from, String title, int resId, int requestCode) {
        Intent intent = new Intent(from, InputActivity.class).putExtra("title", title).putExtra("resId", resId);
        from.startActivityForResult(intent, requestCode);
    }

    /**
     * The getIntent builders set no resId, so the result carries the default 0.
     */
    public static Intent getIntent(Context from, String title, String content) {
        return (new Intent(from, InputActivity.class)).putExtra("title", title).putExtra("content", content);
    }

    public static Intent getIntent(Context from, String title, String content, String key) {
        return (new Intent(from, InputActivity.class)).putExtra("title", title).putExtra("content", content).putExtra("key", key);
    }

    /**
     * Only this builder sets the requestCode extra that onCreate checks: 1005 gives digits and 3
     * gives phone mode.
     */
    public static Intent getIntent(Context from, String title, String content, int code) {
        return (new Intent(from, InputActivity.class)).putExtra("title", title).putExtra("content", content).putExtra("requestCode", code);
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_input);
        String title = this.getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            this.setTitle(title);
        }

        this.content = this.getIntent().getStringExtra("content");
        this.resId = this.getIntent().getIntExtra("resId", 0);
        this.key = this.getIntent().getStringExtra("key");
        // A missing extra reads as 0, which matches neither mode, so plain text input stays.
        int code = this.getIntent().getIntExtra("requestCode", 0);
        if (!TextUtils.isEmpty(this.content)) {
            this.et_input.setText(this.content);
        }

        if (code == RQ_TEACH_YEAR) {
            this.et_input.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        if (code == CODE_PHONE) {
            this.setPhoneType();
        }

        // Places the cursor after any prefilled text; e.g. content abc puts it at position 3.
        this.et_input.setSelection(this.et_input.getText().toString().length());
        this.setRight("保存", (view) -> {
            // Input of only spaces counts as blank because the text is trimmed before the check.
            if (TextUtils.isEmpty(this.et_input.getText().toString().trim())) {
                this.showToast("请输入内容");
            } else {
                Intent data = new Intent();
                data.putExtra("content", this.et_input.getText().toString().trim());
                data.putExtra("key", this.key);
                data.putExtra("resId", this.resId);
                // -1 is Activity.RESULT_OK.
                this.setResult(-1, data);
                this.finish();
            }

        });
    }

    private void setPhoneType() {
        this.et_input.setInputType(InputType.TYPE_CLASS_PHONE);
        this.et_input.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the first character is checked. A field holding a single character other
                // than 1 is cleared, so typing 5 into an empty field erases it, while a leading 1
                // stays and later digits are free.
                if (s.toString().length() == 1 && !s.toString().equals("1")) {
                    InputActivity.this.et_input.setText("");
                }

            }

            public void afterTextChanged(Editable s) {
            }
        });
    }
}
