/*
 * Runs a two-stage sign-in form. First the account must be a valid mobile number and the network
 * must be up, the user accepts the terms in a dialog, and a background request checks whether the
 * account is registered. A registered account moves the form to the password stage:
 * isCheckAccountOk turns true, the account field is locked and the password panel animates open.
 * An unregistered mobile number goes to verification-code registration instead. In the password
 * stage the same button runs a login request, whose result is spread over config, push service,
 * sync settings and preferences before the next screen opens and the calling activity finishes.
 */
package com.welsara.modules.user.ui.account;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.baixiaobang.home.LoginTimePref;
import com.welsara.baixiaobang.lockpattern.GesturePwdConfig;
import com.welsara.baixiaobang.lockpattern.GesturePwdUnlockActivity;
import com.welsara.base.accounts.AccountAuthHelper;
import com.welsara.base.ui.SimpleFragment;
import com.welsara.base.ui.common.ViewFactory;
import com.welsara.base.util.DeviceUtil;
import com.welsara.base.util.ScreenUtil;
import com.welsara.base.util.TelephoneUtil;
import com.welsara.common.ConstantData;
import com.welsara.common.service.AuthHelper;
import com.welsara.common.util.AppUtils;
import com.welsara.common.util.CommonTask;
import com.welsara.common.util.PreferenceUtil;
import com.welsara.common.util.TextUtil;
import com.welsara.common.widget.MyInputView;
import com.welsara.config.AppConfig;
import com.welsara.config.SysConfig;
import com.welsara.config.UConfig;
import com.welsara.customize.datasync.batch.BatchSyncConfig;
import com.welsara.customize.umeng.UmPushUtil;
import com.welsara.modules.common.WebActivity;
import com.welsara.modules.user.data.model.LoginResult;
import com.welsara.modules.user.datasync.instant.UserCheckRegisterRequest;
import com.welsara.modules.user.datasync.instant.UserLoginRequest;
import com.welsara.modules.user.service.LoginAction;
import com.welsara.modules.user.service.UserPreferences;
import com.welsara.modules.user.ui.ChangePasswordActivity;
import com.welsara.net.APIService;
import com.welsara.net.NetUtils;
import com.welsara.net.api.CommonApi;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.cyrofen.baoyi.R;

import java.util.Set;

public class LoginRegisterFragment extends SimpleFragment {

    @ViewInject(R.id.input_password)
    MyInputView mPasswordInput;
    /**
     * What the button does depends on the stage. With the account checked, it logs in. Otherwise
     * the terms dialog appears only after the number and network checks pass, and only agreeing
     * starts the registration check.
     */
    @OnClick(R.id.textView_next_or_done_btn)
    private void onClickLoginOrRegister(View v){

        if (isCheckAccountOk) {
            onClickLoginAction();
        } else {
            final String account = mPhoneInput.getTextValue();
            if(isAccountValid(account) && isNetworkAvailable()){
                View view = View.inflate(mContext, R.layout.dialog_protocol, null);
                view.findViewById(R.id.tv_use_agreement).setOnClickListener(v1 -> {
                    WebActivity.redirect(mContext, "https://www.app-host.example/mobilecrm/acc/reg/usage_protocol/", null);
                });
                view.findViewById(R.id.tv_privacy_agreement).setOnClickListener(v1 -> {
                    WebActivity.redirect(mContext, "https://www.app-host.example/mobilecrm/acc/reg/privacy/", null);
                });
                // Agreeing runs validateRegistered with the account read before the dialog opened,
                // not the field's current text.
                ViewFactory.getAlertDialog(mContext, "服务协议与隐私政策",
                        null, view, "同意",
                        "暂不使用", (dialogInterface, i) -> {
                            validateRegistered(account);
                        }, null).show();
            }
        }
    }
    @ViewInject(R.id.input_account)
    MyInputView mPhoneInput;

    @ViewInject(R.id.textView_next_or_done_btn)
    TextView mNextOrDoneBtnTv;

    @ViewInject(R.id.layout_password)
    View mPasswordLayout;

    @ViewInject(R.id.tv_db_type)
    TextView tv_db_type;
    /**
     * True while the form is in the password stage. Only showInputPasswordAnim and
     * hideInputPasswordAnim change it, and both use it to ignore repeated calls.
     */
    protected boolean isCheckAccountOk;

    /**
     * Recovery is offered only once the account has been checked, and it passes the current
     * account text to the verification-code screen.
     */
    @OnClick(R.id.textView_froget_password)
    private void onClickFrogetPassword(View view){

        if (isCheckAccountOk) {
            SendVerificationCodeActivity.redirectToRecover(getActivity(), mPhoneInput.getTextValue());
        }
    }

    public static LoginRegisterFragment newInstance() {
        return new LoginRegisterFragment();
    }

    @Override
    protected int getCacheViewRes() {
        return R.layout.fragment_login;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        mPhoneInput.setPhoneType();
        // The listener sends the form back to the account stage, which collapses the password
        // panel and clears what was typed there.
        mPhoneInput.setIMyInputViewListener(()->hideInputPasswordAnim());

        // Prefills the last username from AuthHelper when one is stored; an empty value leaves the
        // field blank.
        final String historyAccount = AuthHelper.getUsername();
        if (!TextUtils.isEmpty(historyAccount)) {
            mPhoneInput.setTextValue(historyAccount);
        }

        mPasswordInput.setPasswordType("请输入密码");
        // The database type label is filled only when AppUtils.isDebug() is true.
        if (AppUtils.isDebug()) {
            tv_db_type.setText(ConstantData.getDbType());
        }
    }

    /**
     * Handles the two agreement links placed in the fragment layout, opening the same pages as the
     * terms dialog.
     */
    @OnClick({R.id.tv_privacy_agreement,R.id.tv_use_agreement})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_privacy_agreement:
                WebActivity.redirect(mContext, "https://www.app-host.example/mobilecrm/acc/reg/privacy/", null);
                break;
            case R.id.tv_use_agreement:
                WebActivity.redirect(mContext, "https://www.app-host.example/mobilecrm/acc/reg/usage_protocol/", null);
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure with a toast: empty account, an account
     * that is neither a mobile number nor an email, empty password, and a password rejected by
     * LoginAction.passwordFormat. Unlike the first stage, this stage accepts an email account.
     */
    protected void onClickLoginAction() {

        String account = mPhoneInput.getTextValue();
        String password = mPasswordInput.getTextValue();
        if (TextUtil.isEmpty(account)) { // 账号为空
            TextUtil.makeShortToast(getActivity(), R.string.no_account);
            return;
        } else if (!(TelephoneUtil.checkMobilePhoneNum(account) ||
                TelephoneUtil.isEmail(account))) { // 检查账号是否是手机号或邮箱
            TextUtil.makeShortToast(getActivity(), R.string.error_account_format);
            return;
        } else if (TextUtil.isEmpty(password)) { // 密码为空
            TextUtil.makeShortToast(getActivity(), R.string.no_password);
            return;
        } else if (!LoginAction.passwordFormat(password)) { // 检查密码格式是否正确
            TextUtil.makeShortToast(getActivity(), R.string.err_password_format);
            return;
        }

        login(getActivity(), account, password);
    }
    /**
     * Asks the server through UserCheckRegisterRequest inside a CommonTask. The account passed to
     * execute arrives as params[0], and the boolean handed to onTaskSuccess goes on to
     * registeredResult.
     */
    protected void validateRegistered(final String account){

        new CommonTask<String, Boolean>(getActivity()) {

            @Override
            protected Boolean doTask(String... params) throws Exception {
                final UserCheckRegisterRequest request = new UserCheckRegisterRequest();
                return request.process(params[0]);
            }

            @Override
            protected void onTaskSuccess(Boolean result) {
                registeredResult(account, result);
            }

        }.execute(account);
    }
    /**
     * A registered account moves to the password stage. An unregistered account that is not a
     * mobile number gets a toast asking new users to register with a phone number. An unregistered
     * mobile number opens the registration code screen.
     */
    protected void registeredResult(String account,Boolean isReget){
        if (isReget) {
           showInputPasswordAnim();
            return;
        }
        else  if (!TelephoneUtil.checkMobilePhoneNum(account)) {
            TextUtil.makeShortToast(getActivity(), "该邮箱未被注册过，新用户请输入手机号注册！");
            return;
        }
        SendVerificationCodeActivity.redirectToRegister(getActivity(), account);
    }

    private boolean isNetworkAvailable(){

        if (!TelephoneUtil.isNetworkAvailable(getActivity())) {
            TextUtil.makeShortToast(getActivity(), R.string.no_network);
            return false;
        }

        return true;
    }

    /**
     * Only mobile numbers pass this first-stage check; an empty or non-mobile account shows a
     * toast and returns false.
     */
    private boolean isAccountValid(String account) {
        if (TextUtils.isEmpty(account)) {
            TextUtil.makeShortToast(getActivity(), R.string.no_account);
            return false;
        }
        if (!TelephoneUtil.checkMobilePhoneNum(account)) {
            TextUtil.makeShortToast(getActivity(), "请输入正确手机号");
            return false;
        }
        return true;
    }

    /**
     * Static, so any screen holding an Activity can log in. Account and password go to execute in
     * that order and come back as params[0] and params[1]; the same values are also captured for
     * the success handler.
     */
    public static void login(final Activity activity, final String account, final String password) {
        new CommonTask<String, LoginResult>(activity) {

            @Override
            protected LoginResult doTask(String... params) throws Exception {
                final UserLoginRequest request = new UserLoginRequest();
                return request.process(params[0], params[1]);
            }

            @Override
            protected void onTaskSuccess(LoginResult result) {
                processLoginResult(activity, result, account, password);
            }

        }.execute(account, password);
    }


    private static void processLoginResult(final Activity activity, LoginResult result,
                                    String account, String password) {

        applyLoginResult(activity, result, account, password);
    }

    /**
     * Steps run in this order. Amount and dates go to UConfig. The push service gets the user id
     * as alias and the app version as tag. A log line with user id, version and push device token
     * is sent, with success ignored and errors passed to NetUtils.onThrowableMsg. Then
     * LoginAction.applyLoginResult stores the session.
     */
    private static void applyLoginResult(Activity activity, LoginResult result,
                                  String account, String password) {
        UConfig.setSurplusAmount(result.amount);
        UConfig.setDateJoined(result.dateJoined);
        UConfig.setFirstPaytime(result.firstPaytime);

        // 绑定用户
        int userId = result.getUser().getId();
        UmPushUtil.addAlias(activity, userId + "", "user_id");

        // 标签
        String versionName = DeviceUtil.getVersionName(activity);
        UmPushUtil.addTags(activity, versionName);

        // 上报推送Token
        String uploadMsg = "userId：" + userId + " versionName：" + versionName + " UmDeviceToken：" + SysConfig.getUmDeviceToken();
        CommonApi commonApi  =  APIService.create(CommonApi.class);
        new NetUtils<>(commonApi.log_api(uploadMsg) ).subscribe(data_return_int -> {
        }, NetUtils.onThrowableMsg);

        LoginAction.applyLoginResult(activity, result, password);
        // Automatic account sync is switched off when BatchSyncConfig says not to sync
        // automatically; otherwise nothing changes.
        if(!BatchSyncConfig.isSyncAutomatically()){
            AccountAuthHelper.setSyncAutomatically(activity,false);
        }


        // In debug config the account joins the stored history set, which is written back only
        // when the account was not already in it.
        if (AppConfig.configMode.isDebug) {
            Set<String> set = UserPreferences.getInstance().getHistoryAccounts();
            if (!set.contains(account)) {
                set.add(account);
                UserPreferences.getInstance().setHistoryAccounts(set);
            }
        }


        LoginTimePref.clearLoginTime();

        // New users also get the login day count reset to 0 and go to the walkthrough. Others go
        // to gesture unlock in a fresh task, so back cannot return to login.
        if(UserPreferences.getInstance().isNewUser()){

            GesturePwdConfig.SKIP_GUIDE_SCREEN = true; // 跳手势密码引导
            PreferenceUtil.setIsRequestSendHelp(true); // 发送互助请求
            PreferenceUtil.setLoginDayTimes(0);

            ReadyActivity.redirectTo(activity);
        }else{
            Intent intent = new Intent(activity, GesturePwdUnlockActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
        }

        // The reset-password screen is started after the next screen, using the password just
        // entered.
        if (result.isResetPassword()) {
            ChangePasswordActivity.redirectToResetPassword(activity, password);
        }

        // Closes the activity passed in, whichever next screen was chosen.
        activity.finish();
    }

    /**
     * Returns early when already in the password stage so the panel never animates twice.
     * Otherwise it locks the account field, sets the login label and grows the password panel to
     * 80 dp converted to pixels.
     */
    public void showInputPasswordAnim(){
        if (isCheckAccountOk) {
            return;
        }
        isCheckAccountOk = true;

        mPhoneInput.setEditTextEnabled(false);
        mPhoneInput.showEditEmailStateImg();
        mNextOrDoneBtnTv.setText("登录");

        int height = ScreenUtil.dip2px(BaseApplication.getInstance(), 80);

        animateOpen(mPasswordLayout, height);

    }

    /**
     * Undoes showInputPasswordAnim, but only from the password stage. It unlocks the account
     * field, restores the register-or-login label, clears the typed password and collapses the
     * panel.
     */
    public void hideInputPasswordAnim(){
        if (!isCheckAccountOk) {
            return;
        }
        isCheckAccountOk = false;

        mPhoneInput.setEditTextEnabled(true);
        mPhoneInput.hideStateImg();
        mNextOrDoneBtnTv.setText("免费注册或登录");

        mPasswordInput.clearData();
        animateClose(mPasswordLayout);
    }



    /**
     * The view is made visible before the animator starts so the growth from height 0 can be seen.
     */
    private ValueAnimator animateOpen(View view, int height) {
        view.setVisibility(View.VISIBLE);
        ValueAnimator animator = createDropAnimator(view, 0, height);
        animator.start();
        return animator;
    }



    /**
     * Starts from the view's current height and sets GONE only when the animation ends, so the
     * collapse stays visible while it runs.
     */
    private ValueAnimator animateClose(final View view) {
        int origHeight = view.getHeight();
        ValueAnimator animator = createDropAnimator(view, origHeight, 0);

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }
        });
        animator.start();
        return animator;
    }



    /**
     * Builds an int animator but does not start it. Each frame writes the animated value into the
     * view's layout height and reapplies the params so the layout updates. For example, from 0 to
     * 160 the frames set heights rising from 0 to 160.
     */
    private ValueAnimator createDropAnimator(final View view, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = Integer.parseInt(animation.getAnimatedValue().toString());
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = value;
                view.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }
}
