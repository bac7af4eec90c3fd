/*
 * Runs the step where a user proves control of an account before choosing a password. onCreate
 * reads the account and the mode from two intent extras: register mode, or recovery mode when the
 * register extra is absent. For phone accounts, the get-code button calls sendSmsCode, which
 * stores the returned sms_key and starts a 60-second countdown that keeps the button disabled. The
 * next button then checks the typed code against that key and opens SetPasswordActivity with the
 * same account and mode. In recovery with an email account the code row is hidden, and the next
 * button sends a retrieve request and closes this screen on success.
 */
package com.welsara.modules.user.ui.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.BaseSherlockFragmentActivity;
import com.welsara.base.util.TelephoneUtil;
import com.welsara.common.util.CommonTask;
import com.welsara.common.widget.MyInputView;
import com.welsara.customize.datasync.instant.NormalRequest;
import com.welsara.modules.user.datasync.instant.UserSimpleRequest;
import com.welsara.net.APIService;
import com.welsara.net.NetUtils;
import com.welsara.net.api.CommonApi;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.cyrofen.baoyi.R;

/**
 * 用户输入手机号或者邮箱，获取手机验证码，或者发送密码重置邮箱
 * 邮箱重置密码发出，结束此Activity
 * 手机注册或者重置密码情况下，输入验证码后跳转到 {@link SetPasswordActivity}
 */
public class SendVerificationCodeActivity extends BaseSherlockFragmentActivity implements
      ActivityCustomTitle.ActivityCustomTitleFeature {

   /** intent extra key of account */
   public static final String EXTRA_ACCOUNT_VALUE = "account_value";
   /** intent extra key of account register status */
   public static final String EXTRA_ACCOUNT_IS_REGISTER = "account_is_register";

   /**
    * The countdown ticks once per second.
    */
   private static final long COUNT_DOWN_MILLIS_INTERVAL = 1000L;
   /**
    * The countdown lasts 60 000 ms, so a new code can be requested at most once a minute while
    * this screen is alive.
    */
   private static final long COUNT_DOWN_MILLIS_IN_FUTURE = 60 * 1000L;

   @ViewInject(R.id.tv_send_code_account_value)
   protected TextView mAccountTv;
   @ViewInject(R.id.tv_send_code_account_tip)
   protected TextView mAccountTipTv;

   @ViewInject(R.id.layout_send_vercode)
   protected View mVercodeLayout;
   @ViewInject(R.id.input_verification_code)
   protected MyInputView mVerCodeInput;
   @ViewInject(R.id.textView_reset_send_get_code)
   protected TextView mGetVerCodeTvBtn;
   @ViewInject(R.id.textView_send_next_btn)
   protected TextView mNextOrDoneBtnTv;

   @ViewInject(R.id.tv_send_email_tip)
   protected TextView mSendEmailTip;

   protected String mAccountValue;
   protected boolean isRegister;

   /**
    * Shared by sendSmsCode, which starts the countdown after each successful send, and onDestroy,
    * which cancels it.
    */
   private CountDownTimer mCountDownTimer = new CountDownTimer(COUNT_DOWN_MILLIS_IN_FUTURE,
         COUNT_DOWN_MILLIS_INTERVAL) {
      @Override
      public void onTick(long millisUntilFinished) {
         // Whole seconds are found by integer division, so 45 300 ms left shows as 45.
         mAccountTipTv.setText(String.format("验证码已发送至手机(%d秒后可再次获取)", millisUntilFinished / 1000));
         // The button is disabled on every tick, so it cannot request another code until onFinish
         // enables it again.
         if(mGetVerCodeTvBtn != null) {
            mGetVerCodeTvBtn.setEnabled(false);
            mGetVerCodeTvBtn.setText("验证码已发");
         }
      }

      @Override
      public void onFinish() {
         // When the countdown ends, the tip drops the seconds and the button is enabled again for
         // a new request.
         mAccountTipTv.setText("验证码已发送至手机");
         mGetVerCodeTvBtn.setEnabled(true);
         mGetVerCodeTvBtn.setText("获取验证码");
      }
   };

   /**
    * start SendVerificationCodeActivity as register state
    *
    * @param accountValue mobile number or email
    */
   public static void redirectToRegister(Context context, String accountValue) {
      // The context must be an Activity: the cast after startActivity throws ClassCastException
      // otherwise, after the new screen has already been started.
      Intent intent = new Intent(context, SendVerificationCodeActivity.class);
      intent.putExtra(EXTRA_ACCOUNT_VALUE, accountValue);
      intent.putExtra(EXTRA_ACCOUNT_IS_REGISTER, true);
      context.startActivity(intent);
      ((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
   }

   /**
    * start SendVerificationCodeActivity as recover state
    *
    * @param accountValue mobile number or email
    */
   public static void redirectToRecover(Context context, String accountValue) {
      // The register extra is left out, so onCreate reads false and the screen opens in recovery
      // mode.
      Intent intent = new Intent(context, SendVerificationCodeActivity.class);
      intent.putExtra(EXTRA_ACCOUNT_VALUE, accountValue);
      context.startActivity(intent);
      ((Activity) context).overridePendingTransition(R.anim.left_in, R.anim.left_out);
   }

   @Override
   public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration configuration) {
      // The title is taken from the intent extra, so it matches the mode onCreate later reads.
      configuration.showTitle(getTitleHint()).disableAction();
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.fragment_login_send_vercode);
      // Injection must come before initUI, because the view fields stay null until it runs.
      ViewUtils.inject(this);
      mAccountValue = getIntent().getStringExtra(EXTRA_ACCOUNT_VALUE);
      // Defaults to false, so a missing extra means recovery.
      isRegister = getIntent().getBooleanExtra(EXTRA_ACCOUNT_IS_REGISTER, false);
      initUI();
   }

   @Override
   protected void onDestroy() {
      // Cancelling stops pending ticks from updating views after the activity is gone.
      mCountDownTimer.cancel();
      super.onDestroy();
   }

   private String getTitleHint() {
      boolean isRegister = getIntent().getBooleanExtra(EXTRA_ACCOUNT_IS_REGISTER, false);
      return isRegister ? "输入验证码" : "修改密码";
   }

   protected void initUI() {
      mAccountTv.setText(mAccountValue);
      // The tip stays hidden until a code is sent, or until the email branch below shows it.
      mAccountTipTv.setVisibility(View.GONE);

      if(isRegister) {
         mVerCodeInput.setTextHint("点击右侧按钮获取手机验证码");
         mNextOrDoneBtnTv.setText("下一步");
         mGetVerCodeTvBtn.setText("获取验证码");
      } else {
         // Only recovery checks for an email address. Register mode always uses SMS, whatever the
         // account looks like.
         if(TelephoneUtil.isEmail(mAccountValue)) {
            mNextOrDoneBtnTv.setText("确定");
            mAccountTipTv.setText("重置密码链接将发至邮箱");
            mAccountTipTv.setVisibility(View.VISIBLE);
            mVercodeLayout.setVisibility(View.GONE);
            mSendEmailTip.setVisibility(View.VISIBLE);
         } else {
            mVerCodeInput.setTextHint("点击右侧按钮获取手机验证码");
            mNextOrDoneBtnTv.setText("下一步");
         }
      }
   }

   @OnClick(R.id.textView_reset_send_get_code)
   private void onClickGetVerCodeTvBtn(View view) {
      sendSmsCode();
   }

   private void sendSmsCode() {
      // On success the countdown starts, the key is stored and the tip is shown. On error
      // NetUtils.onThrowableMsg handles it and the countdown is not started, so the button stays
      // enabled.
      new NetUtils<>(APIService.create(CommonApi.class).sendSmsCode(mAccountValue)).subscribe(code -> {
         mCountDownTimer.start();
         sms_key = code.sms_key;
         mAccountTipTv.setVisibility(View.VISIBLE);
         mVerCodeInput.setTextHint("输入验证码点击下一步");
      }, NetUtils.onThrowableMsg);
   }

   /**
    * Stays null until the first successful send, and each later send overwrites it. If next is
    * tapped before any code was sent, null is passed to checkSmsCode.
    */
   String sms_key;

   @OnClick(R.id.textView_send_next_btn)
   private void onClickNext(View view) {
      onNextAction();
   }

   protected void onNextAction() {
      // This condition matches initUI. Register mode, or recovery with a non-email account, goes
      // through the SMS check, and only a successful check moves on to SetPasswordActivity.
      if(isRegister || !TelephoneUtil.isEmail(mAccountValue)) {
         new NetUtils<>(APIService.create(CommonApi.class).checkSmsCode(mAccountValue, sms_key, mVerCodeInput.getTextValue()))
               .subscribe(response -> SetPasswordActivity.redirectToRegister(SendVerificationCodeActivity.this, mAccountValue, isRegister),
                     NetUtils.onThrowableMsg);
      } else {
         emailRecover();
      }
   }

   private void emailRecover() {
      // Email recovery sends no password. The server is asked to mail a reset link, and logintype
      // marks the account as an email.
      NormalRequest.NormalParam param = new NormalRequest.NormalParam()
            .addData("username", mAccountValue)
            .addData("app_id", "<APP_ID>")
            .addData("logintype", "email");
      new CommonTask<NormalRequest.NormalParam, Void>(SendVerificationCodeActivity.this) {
         @Override
         protected Void doTask(NormalRequest.NormalParam... params) throws Exception {
            // This is the same retrieve/ endpoint that SetPasswordActivity uses for phone
            // recovery, there with an encrypted password.
            UserSimpleRequest normalRequest = new UserSimpleRequest("retrieve/");
            return normalRequest.process(params[0]);
         }

         @Override
         protected void onTaskSuccess(Void aVoid) {
            // The screen closes only on success. On failure it stays open so the user can retry.
            finish();
         }
      }.execute(param);
   }
}
