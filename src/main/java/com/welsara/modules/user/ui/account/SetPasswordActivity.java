/*
 * Creates a phone account in register mode or sets a new password in recovery mode, then signs the
 * user in. The account and mode arrive as intent extras, normally from
 * SendVerificationCodeActivity after a code was checked. onNextAction first checks that the
 * password is non-empty, passes LoginAction.passwordFormat and that a network is available.
 * Register mode then posts to password/ with the device id, and recovery posts to retrieve/.
 * Either request, on success, hands the username and plain password to
 * LoginRegisterFragment.login.
 */
package com.welsara.modules.user.ui.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.BaseSherlockFragmentActivity;
import com.welsara.base.util.TelephoneUtil;
import com.welsara.common.util.CommonTask;
import com.welsara.common.util.PreferenceUtil;
import com.welsara.common.util.TextUtil;
import com.welsara.common.widget.MyInputView;
import com.welsara.customize.datasync.instant.NormalRequest;
import com.welsara.modules.common.WebActivity;
import com.welsara.modules.user.datasync.instant.UserSimpleRequest;
import com.welsara.modules.user.service.LoginAction;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.cyrofen.baoyi.R;

/**
 * 设置密码：注册时创建新账号，否则重置密码，成功后自动登录
 */
public class SetPasswordActivity extends BaseSherlockFragmentActivity implements
      ActivityCustomTitle.ActivityCustomTitleFeature {

   /**
    * intent extra key of account
    */
   public static final String EXTRA_ACCOUNT_VALUE = "account_value";
   /**
    * intent extra key of account register status
    */
   public static final String EXTRA_ACCOUNT_IS_REGISTER = "account_is_register";

   @ViewInject(R.id.tv_set_pwd_account_value)
   protected TextView mAccountTv;
   /**
    * Holds the agreement links handled in onClick, and is hidden in recovery mode.
    */
   @ViewInject(R.id.layout_service_tip)
   protected View mServiceTipLayout;

   @ViewInject(R.id.input_set_pwd_password)
   protected MyInputView mPasswordInput;
   @ViewInject(R.id.textView_set_pwd_next_btn)
   protected TextView mNextOrDoneBtnTv;
   protected String mAccountValue;
   protected boolean isRegister;

   /**
    * start SetPasswordActivity in register or recover state
    *
    * @param accountValue mobile number or email
    */
   public static void redirectToRegister(Context context, String accountValue, boolean accountIsRegister) {
      // The context must be an Activity, because of the cast after startActivity.
      Intent intent = new Intent(context, SetPasswordActivity.class);
      intent.putExtra(EXTRA_ACCOUNT_VALUE, accountValue);
      intent.putExtra(EXTRA_ACCOUNT_IS_REGISTER, accountIsRegister);
      context.startActivity(intent);
      ((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
   }

   @Override
   public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration configuration) {
      configuration.showTitle(getTitleHint()).disableAction();
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.fragment_login_set_pwd);
      ViewUtils.inject(this);
      mAccountValue = getIntent().getStringExtra(EXTRA_ACCOUNT_VALUE);
      // Defaults to false, so a missing extra means recovery.
      isRegister = getIntent().getBooleanExtra(EXTRA_ACCOUNT_IS_REGISTER, false);
      initUI();
   }

   private String getTitleHint() {
      boolean isRegister = getIntent().getBooleanExtra(EXTRA_ACCOUNT_IS_REGISTER, false);
      return isRegister ? "注册新账号" : "修改密码";
   }

   protected void initUI() {
      mAccountTv.setText(mAccountValue);

      if(isRegister) {
         // The hint mentions a length range, but the rule actually enforced is
         // LoginAction.passwordFormat in onNextAction.
         mPasswordInput.setPasswordType("设置密码(6~15个字符)");
         mNextOrDoneBtnTv.setText("注册");
      } else {
         mPasswordInput.setPasswordType("设置新密码(6~15个字符)");
         mServiceTipLayout.setVisibility(View.GONE);
         mNextOrDoneBtnTv.setText("确定");
      }
   }

   @OnClick(R.id.textView_set_pwd_next_btn)
   private void onClickNext(View view) {
      onNextAction();
   }

   @OnClick({R.id.tv_privacy_agreement, R.id.tv_use_agreement})
   public void onClick(View v) {
      // Each agreement id opens a fixed page in WebActivity. Other ids fall through and do
      // nothing.
      switch (v.getId()) {
         case R.id.tv_use_agreement:
            WebActivity.redirect(SetPasswordActivity.this, "https://www.vendor.example/mobilecrm/acc/reg/usage_protocol/", null);
            break;
         case R.id.tv_privacy_agreement:
            WebActivity.redirect(SetPasswordActivity.this, "https://www.vendor.example/mobilecrm/acc/reg/privacy/", null);
            break;
      }
   }

   protected void onNextAction() {
      final String passwordValue = mPasswordInput.getTextValue();
      // Each failed check shows a toast and returns before any request is made. The checks run in
      // order: empty, then format, then network.
      if(TextUtils.isEmpty(passwordValue)) {
         TextUtil.makeShortToast(this, R.string.no_password);
         return;
      }

      if(!LoginAction.passwordFormat(passwordValue)) {
         TextUtil.makeShortToast(this, R.string.err_password_format);
         return;
      }

      // The application context is used for the check rather than this activity.
      if(!TelephoneUtil.isNetworkAvailable(BaseApplication.getInstance())) {
         TextUtil.makeShortToast(this, R.string.no_network);
         return;
      }

      if(isRegister) {
         // In register mode, an account that fails checkMobilePhoneNum sends nothing and shows no
         // toast, so tapping the button has no visible effect.
         if(TelephoneUtil.checkMobilePhoneNum(mAccountValue)) {
            registerOrRecoverByPhone(mAccountValue, passwordValue);
         }
      } else {
         // Recovery skips the mobile-number check and sends whatever account was passed in.
         recoverPassword(mAccountValue, passwordValue);
      }
   }

   protected void registerOrRecoverByPhone(final String phoneNumber, final String password) {
      // Only the password goes through addEncryptedData. account_type is the literal string
      // "null", not a Java null, and client_id comes from the stored device id.
      NormalRequest.NormalParam param = new NormalRequest.NormalParam()
            .addData("client_id", PreferenceUtil.getLocaldeviceId(BaseApplication.getInstance()))
            .addData("logintype", "phone")
            .addData("username", phoneNumber)
            .addEncryptedData("encrypted_password", password)
            .addData("account_type", "null")
            .addData("init_preset", new Integer(1))
            .addData("email", "");
      // doTask sends the request. onTaskSuccess runs only when it finishes without an exception.
      new CommonTask<NormalRequest.NormalParam, Void>(SetPasswordActivity.this) {
         @Override
         protected Void doTask(NormalRequest.NormalParam... params) throws Exception {
            // The password/ endpoint creates the account here, while recovery uses retrieve/.
            UserSimpleRequest normalRequest = new UserSimpleRequest("password/");
            return normalRequest.process(params[0]);
         }

         @Override
         protected void onTaskSuccess(Void aVoid) {
            // On success the plain password is reused right away to sign in.
            setResultDataForLogin(phoneNumber, password);
         }
      }.execute(param);
   }

   /**
    * Despite the parameter name, the value goes in as username whatever form the account has.
    */
   protected void recoverPassword(final String phoneNumber, final String password) {
      NormalRequest.NormalParam param = new NormalRequest.NormalParam()
            .addData("username", phoneNumber)
            .addData("logintype", "phone")
            .addData("app_id", "<APP_ID>")
            .addEncryptedData("encrypted_password", password);
      new CommonTask<NormalRequest.NormalParam, Void>(SetPasswordActivity.this) {
         @Override
         protected Void doTask(NormalRequest.NormalParam... params) throws Exception {
            UserSimpleRequest normalRequest = new UserSimpleRequest("retrieve/");
            return normalRequest.process(params[0]);
         }

         @Override
         protected void onTaskSuccess(Void aVoid) {
            setResultDataForLogin(phoneNumber, password);
         }
      }.execute(param);
   }

   protected void setResultDataForLogin(String username, String password) {
      // Sign-in is handed to LoginRegisterFragment with the credentials just set.
      LoginRegisterFragment.login(this, username, password);
   }
}
