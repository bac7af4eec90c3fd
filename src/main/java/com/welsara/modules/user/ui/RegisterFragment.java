/*
 * Abstract base for the phone screens that get an SMS code and then submit a phone number and
 * password. The code button checks the phone and network, asks the server whether the number is
 * registered, and passes the answer to registeredResult. Subclasses call getVerificationCode from
 * there, which stores sms_key and starts a 60-second countdown. The submit button validates all
 * fields, checks the code against the server using sms_key, then calls validateInput and
 * registerOrRecover in order. The inflated view is cached and reused across onCreateView calls.
 */
package com.welsara.modules.user.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.welsara.base.ui.BaseFragment;
import com.welsara.base.util.TelephoneUtil;
import com.welsara.common.util.CommonTask;
import com.welsara.common.util.TextUtil;
import com.welsara.modules.user.datasync.instant.UserCheckRegisterRequest;
import com.welsara.modules.user.service.LoginAction;
import com.welsara.net.APIService;
import com.welsara.net.NetUtils;
import com.welsara.net.api.CommonApi;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.cyrofen.baoyi.R;

/**
 * 用户用手机号码注册，不成功返回错误信息.
 *
 * 注册成功之后跳转到登录界面， 当前登录界面显示之前注册的手机号和刚注册的密码.
 */

public abstract class RegisterFragment extends BaseFragment {
    @ViewInject(R.id.phone_et)
    protected EditText mPhoneEt;

    @ViewInject(R.id.verification_code_edit)
    protected EditText mVerificationCodeEt;
    /**
     * Null until a code request succeeds; it is sent with checkSmsCode, so submitting before
     * requesting a code sends no key.
     */
    String sms_key;
    /*由于用户的操作，如输入错误，注册失败，返回到注册界面，所要填写的东西不用再重新填写了，将注册界面的所有关键内容cache起来*/
    protected View mCacheView;
    @ViewInject(R.id.password_edit)
    protected EditText mPasswordEt;
    @ViewInject(R.id.verification_code)
    private Button mVerificationCodeBtn;

    @ViewInject(R.id.register)
    protected Button mRegisterBtn;
    private static final long COUNT_DOWN_MILLIS_INTERVAL = 1000;
    private static final long COUNT_DOWN_MILLIS_IN_FUTURE = 60 * 1000;
    /**
     * Ticks every 1000 ms for 60000 ms. Integer division shows whole seconds, so 59500 ms left
     * shows 59, and the button stays disabled until onFinish enables it again.
     */
    private CountDownTimer mCountDownTimer = new CountDownTimer(COUNT_DOWN_MILLIS_IN_FUTURE, COUNT_DOWN_MILLIS_INTERVAL) {

        @Override
        public void onTick(long millisUntilFinished) {
            if (mVerificationCodeBtn != null) {
                mVerificationCodeBtn.setText(String.format("(%d)秒后再次获取", millisUntilFinished / 1000));
                mVerificationCodeBtn.setEnabled(false);
            }
        }

        @Override
        public void onFinish() {
            mVerificationCodeBtn.setText(getString(R.string.register_getcode));
            mVerificationCodeBtn.setEnabled(true);
        }
    };

    public static String MOCK_VERIFICATION_CODE;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation, injection and setupViews run only for the first view; the view is bound on
        // this instance so subclass fields are filled before their setupViews uses them.
        if (mCacheView == null) {
            mCacheView = View.inflate(getActivity(), R.layout.user_phone_register_fragment, null);
            ViewUtils.injectCurrAndSuperClss(this, mCacheView);
            setupViews();
        }
        final ViewGroup parent = (ViewGroup) mCacheView.getParent();
        // A reused view may still be attached to the old container; Android refuses to add a view
        // that already has a parent, so it is detached first.
        if (parent != null) {
            parent.removeView(mCacheView);
        }
        return mCacheView;
    }

    /**
     * Hook called once after injection; the default leaves the layout as inflated.
     */
    protected void setupViews() {
    }

    @OnClick(R.id.verification_code)
    private void verificate(View view) {
        if (!isPhoneNumberValid() || !isNetworkAvailable())
            return;
        // The registration lookup runs in the background; subclasses decide in registeredResult
        // whether to send a code.
        validateRegistered(getPhoneNumber(),false);
    }

    protected void validateRegistered(String phone, final boolean needVerificate) {
        new CommonTask<String, Boolean>(getActivity()) {

            @Override
            protected Boolean doTask(String... params) throws Exception {
                return new UserCheckRegisterRequest().process(params[0]);
            }

            @Override
            protected void onTaskSuccess(Boolean isRegistered) {
                registeredResult(isRegistered);
            }
        }.execute(phone);
    }

    protected void getVerificationCode(String phone) {

        // On success the key is kept and the countdown starts. On error, NetUtils.onThrowableMsg
        // handles it and the button stays enabled.
        new NetUtils<>(APIService.create(CommonApi.class).sendSmsCode(phone))
                .subscribe(result -> {
                    sms_key = result.sms_key;
                    mCountDownTimer.start();
                }, NetUtils.onThrowableMsg);
    }

    @OnClick(R.id.register)
    private void register(View view) {
        // Checks run in order: network, phone, code, then password. Each failure shows its own
        // toast and stops the rest.
        if (!isNetworkAvailable())
            return;
        if (!isPhoneNumberValid())
            return;
        if (!isVerificationCodeValid())
            return;
        if (!isPasswordValid())
            return;


        // The server checks the typed code against this phone and sms_key. Only on success do
        // validateInput and registerOrRecover run, reading the phone and password from the fields
        // at that moment.
        new NetUtils<>(APIService.create(CommonApi.class).
                checkSmsCode(getPhoneNumber(),sms_key, TextUtil.getEditTextContent(mVerificationCodeEt))
                ).subscribe(result -> {
                    if (!validateInput())
                        return;
                    registerOrRecover(getPhoneNumber(), getPassword());
        }, NetUtils.onThrowableMsg);
    }

    /**
     * Last hook before registerOrRecover; returning false stops the submit silently after the code
     * has already been accepted.
     */
    protected boolean validateInput() {
        return true;
    }


    protected abstract void registeredResult(Boolean isRegistered);


    protected abstract void registerOrRecover(String phone, String password);

    protected String getPhoneNumber() {
        return TextUtil.getEditTextContent(mPhoneEt);
    }

    protected String getPassword() {
        return TextUtil.getEditTextContent(mPasswordEt);
    }

    private boolean isNetworkAvailable() {
        if (!TelephoneUtil.isNetworkAvailable(getActivity())) {
            TextUtil.makeShortToast(getActivity(), R.string.no_network);
            return false;
        }
        return true;
    }

    private boolean isPhoneNumberValid() {
        if (TextUtils.isEmpty(getPhoneNumber())) {
            TextUtil.makeShortToast(getActivity(), R.string.no_phonenumber);
            return false;
        }
        if (!TelephoneUtil.checkMobilePhoneNum(getPhoneNumber())) {
            TextUtil.makeShortToast(getActivity(), R.string.err_phone_format);
            return false;
        }
        return true;
    }

    private boolean isVerificationCodeValid() {
        if (TextUtils.isEmpty(TextUtil.getEditTextContent(mVerificationCodeEt))) {
            TextUtil.makeShortToast(getActivity(), R.string.no_code_password);
            return false;
        }
        return true;
    }

    private boolean isPasswordValid() {
        String nameStr = TextUtil.getEditTextContent(mPasswordEt);
        if (TextUtils.isEmpty(nameStr)) {
            TextUtil.makeShortToast(getActivity(), R.string.no_password);
            return false;
        }

        // Rejects a non-empty password that fails the rule in LoginAction.passwordFormat.
        if (!LoginAction.passwordFormat(nameStr)) {
            TextUtil.makeShortToast(getActivity(), R.string.err_password_format);
            return false;
        }

        return true;
    }

    /**
     * Returns the account, the password and whether it was a phone account as RESULT_OK extras,
     * then closes the activity; the caller reads these three keys.
     */
    public static void setResultDataForLogin(Activity activity, String account, String password, boolean phone) {
        Intent i = new Intent();
        i.putExtra("registerAccount", account);
        i.putExtra("registerPassword", password);
        i.putExtra("isPhoneRegistered", phone);
        activity.setResult(Activity.RESULT_OK, i);
        activity.finish();
    }

    @Override
    public void onDestroy() {
        // Cancels the countdown so no tick touches the views after destroy; any exception is only
        // printed so super.onDestroy still runs.
        try {
            mCountDownTimer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
