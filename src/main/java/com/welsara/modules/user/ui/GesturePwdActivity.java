/*
 * Settings screen for the gesture lock: turn it off or on, change it, or handle a forgotten
 * gesture. Turning it on or off and changing it both open a shared dialog that asks for the
 * account password and re-runs login with it. mAction records which row opened the dialog, so the
 * login result can be routed. The ConfigPreferences flag decides the switch state, and each
 * failure or dismiss resets the switch from that flag. "Forgot" clears the saved pattern and
 * starts CheckDataTask without any password check.
 */
package com.welsara.modules.user.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.baixiaobang.lockpattern.GesturePwdCreateActivity;
import com.welsara.baixiaobang.lockpattern.GesturePwdGuideActivity;
import com.welsara.baixiaobang.lockpattern.LockPatternUtilsSingleton;
import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.BaseActivity;
import com.welsara.base.ui.common.CommonDialog;
import com.welsara.base.ui.common.ViewFactory;
import com.welsara.base.util.TelephoneUtil;
import com.welsara.common.ConfigPreferences;
import com.welsara.common.ConstantData.RequestCodes;
import com.welsara.common.util.CommonTask;
import com.welsara.common.util.TextUtil;
import com.welsara.modules.user.data.model.LoginResult;
import com.welsara.modules.user.datasync.instant.UserLoginRequest;
import com.welsara.modules.user.service.CheckDataTask;
import com.cyrofen.baoyi.R;

public class GesturePwdActivity extends BaseActivity implements ActivityCustomTitle.ActivityCustomTitleFeature, View.OnClickListener {

    /**
     * Values of mAction. ACTION_INVALID is set for the forgot path, so a later login result
     * matches neither branch in onTaskResult and does nothing.
     */
    public static final int ACTION_INVALID = -1;
    public static final int ACTION_TURNOFF_GESTURE_PASSWORD = 0;
    public static final int ACTION_MODIFY_GESTURE_PASSWORD = 1;

    /**
     * Set by onClick before the dialog shows and read when the login task finishes; the last row
     * clicked decides what a successful login does.
     */
    private int mAction = ACTION_INVALID;

    private RelativeLayout mModifyGesturePwd;
    private RelativeLayout mForgotGesturePwd;
    private CheckedTextView mGesturePwdTurnOff;

    /**
     * Built on first use and reused, together with mPasswordEdit, for every later verification.
     */
    private CommonDialog mVerifyDialog;
    private EditText mPasswordEdit;

    /**
     * Sent as the "from" extra to GesturePwdCreateActivity; only EXTRA_FROM_SETTINGS is used in
     * this class.
     */
    public static final int EXTRA_FROM_LOGIN = 0;
    public static final int EXTRA_FROM_SETTINGS = 1;
    /**
     * Intent extra that defaults to true, so the forgot row stays visible unless the caller passes
     * false.
     */
    public static final String SHOW_FORGET_GESTURE_PASSWORD = "show_forget_gesture_password";

    @Override
    public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration configuration) {
        configuration.showTitle(R.string.gesture_password).disableAction();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_pwd_settings);
        setupViews();
    }

    private void setupViews() {
        mGesturePwdTurnOff = (CheckedTextView) findViewById(R.id.gesture_pwd_switch);
        mModifyGesturePwd = (RelativeLayout) findViewById(R.id.gesture_pwd_modify);
        mForgotGesturePwd = (RelativeLayout) findViewById(R.id.gesture_pwd_forgot);

        if(getIntent() != null && !getIntent().getBooleanExtra(SHOW_FORGET_GESTURE_PASSWORD, true)) {
            findViewById(R.id.gesture_pwd_forgot_layout).setVisibility(View.GONE);
        }

        mGesturePwdTurnOff.setOnClickListener(this);
        mModifyGesturePwd.setOnClickListener(this);
        mForgotGesturePwd.setOnClickListener(this);

        // The switch starts from the saved preference, not from any saved view state.
        mGesturePwdTurnOff.setChecked(ConfigPreferences.getInstance(this).isTurnOnGesturePassword());
    }

    @Override
    public void onClick(View v) {
        if (mModifyGesturePwd == v) {
            mAction = ACTION_MODIFY_GESTURE_PASSWORD;
            initVerifyDialog();
        } else if (mForgotGesturePwd == v) {
            mAction = ACTION_INVALID;
            forgotGesturePwd();
        } else if (mGesturePwdTurnOff == v) {
            mAction = ACTION_TURNOFF_GESTURE_PASSWORD;
            // The switch flips at once as visual feedback only; the preference changes only after
            // a successful login, and the dismiss listener or a failure puts the switch back.
            mGesturePwdTurnOff.setChecked(!mGesturePwdTurnOff.isChecked());
            initVerifyDialog();
        }
    }

    private void forgotGesturePwd() {
        ViewFactory.getAlertDialog(this, -1,
                getString(R.string.gesture_password_forget),
                getString(R.string.gesture_password_forget_hint),
                getString(R.string.gesture_password_forget_relogin),
                getString(R.string.common_button_cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int indexId) {
                        // The pattern is cleared before CheckDataTask starts, so the lock is gone
                        // even if that task fails.
                        LockPatternUtilsSingleton.getLockPatternUtils().clearLock();
                        new CheckDataTask(GesturePwdActivity.this).checkData();
                    }
                }, null).show();
    }

    private void initVerifyDialog() {
        // The username label is filled only when the dialog is first built; an empty username
        // leaves the layout's default text.
        if (mVerifyDialog == null) {
            View layoutView = LayoutInflater.from(this).inflate(R.layout.view_gesture_password_verify, null);

            TextView userName = (TextView) layoutView.findViewById(R.id.user_name);
            mPasswordEdit = (EditText) layoutView.findViewById(R.id.user_password);

            String username = BaseApplication.getInstance().getCurrentUser().getUsername();
            if (!TextUtils.isEmpty(username)) {
                userName.setText(username);
            }
            mVerifyDialog = ViewFactory.getAlertDialog(GesturePwdActivity.this, -1,
                    getString(R.string.input_password),
                    null, layoutView,
                    getString(R.string.common_button_confirm),getString(R.string.common_button_cancel),
                    true, true, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int indexId) {
                            verifyPassword();
                        }
                    }, null);

            mVerifyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Resets the switch to the stored flag and empties the password field, so each
                    // showing starts clean and a flipped but unconfirmed switch is undone.
                    mGesturePwdTurnOff.setChecked(ConfigPreferences.getInstance(GesturePwdActivity.this).isTurnOnGesturePassword());
                    mPasswordEdit.setText("");
                }
            });
        }
        mVerifyDialog.show();
    }

    protected void verifyPassword() {
        // Taken before any check, so both early returns can roll the switch back to the stored
        // state.
        boolean gesturePasswordOn = ConfigPreferences.getInstance(GesturePwdActivity.this).isTurnOnGesturePassword();
        if(!TelephoneUtil.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
            mGesturePwdTurnOff.setChecked(gesturePasswordOn);
            return;
        }

        // Trimmed, so a password of only spaces counts as empty and is rejected before any network
        // call.
        String password = mPasswordEdit.getText().toString().trim();
        if(TextUtils.isEmpty(password)) {
            Toast.makeText(GesturePwdActivity.this, R.string.err_password_format, Toast.LENGTH_SHORT).show();
            mGesturePwdTurnOff.setChecked(gesturePasswordOn);
            return;
        }

        // Verification means logging in again as the current user with the typed password; the
        // login response is used only for success or failure.
        String account = BaseApplication.getInstance().getCurrentUser().getUsername();

        login(account, password);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful change of pattern closes this screen, passing RESULT_OK back; other
        // results are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == RequestCodes.GESTURE_PASSWORD_MOFIDY) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back always reports RESULT_OK to the caller, whatever was changed.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    public void login(final String account, final String password) {
        new CommonTask<String, LoginResult>(this) {

            // account and password arrive in execute order as params[0] and params[1].
            protected LoginResult doTask(String... params) throws Exception {
                UserLoginRequest request = new UserLoginRequest();
                return request.process(params[0], params[1]);
            }

            @Override
            protected void onTaskResult(CommonTask.TaskResult<LoginResult> result) {
                boolean success = result.isSuccess();

                // Example: the flag is true and login succeeds, so the flag becomes false and the
                // switch is unchecked. If login fails, the flag stays true and the switch is
                // re-checked.
                if (mAction == ACTION_TURNOFF_GESTURE_PASSWORD) {
                    boolean gesturePasswordOn = ConfigPreferences.getInstance(GesturePwdActivity.this).isTurnOnGesturePassword();
                    if(success) {
                        ConfigPreferences.getInstance(GesturePwdActivity.this).setTurnOnGesturePassword(!gesturePasswordOn);
                    }

                    mGesturePwdTurnOff.setChecked(success ? !gesturePasswordOn : gesturePasswordOn);

                    if(success) {
                        // gesturePasswordOn holds the value before the flip. If it was true, the
                        // lock is now off, so the pattern is cleared and the screen closes.
                        // Otherwise the lock was just turned on, and the guide opens only if no
                        // pattern is saved yet.
                        if(gesturePasswordOn) {
                            LockPatternUtilsSingleton.getLockPatternUtils().clearLock();
                            TextUtil.makeShortToast(GesturePwdActivity.this, "手势解锁已关闭");
                            setResult(RESULT_OK);
                            finish();
                        } else if(!LockPatternUtilsSingleton.getLockPatternUtils().savedPatternExists()) {
                            startActivity(new Intent(GesturePwdActivity.this, GesturePwdGuideActivity.class));
                        }
                    }
                } else if (success && mAction == ACTION_MODIFY_GESTURE_PASSWORD) {
                    Intent gesturePwdCreateIntent = new Intent(GesturePwdActivity.this, GesturePwdCreateActivity.class);
                    gesturePwdCreateIntent.putExtra("from", EXTRA_FROM_SETTINGS);
                    startActivityForResult(gesturePwdCreateIntent, RequestCodes.GESTURE_PASSWORD_MOFIDY);
                }
            }
        }.execute(account, password);
    }
}
