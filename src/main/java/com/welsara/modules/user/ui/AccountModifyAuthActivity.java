/*
 * Confirms an account change to a phone number by SMS code. The old account, password and new
 * phone arrive as intent extras, and a code is sent to the new phone as soon as the screen is
 * created. The sms_key returned by that send is stored. On confirm, CommonApi.checkSmsCode checks
 * the typed code against that phone and sms_key, and then UsernameModifyHelper.modifyUsername is
 * called. On success the new username is saved in UserPreferences and RESULT_OK goes back to the
 * caller, while a 60-second countdown keeps the resend button disabled after each successful send.
 */
package com.welsara.modules.user.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.BaseActivity;
import com.welsara.common.util.TextUtil;
import com.welsara.modules.user.service.UserPreferences;
import com.welsara.net.APIService;
import com.welsara.net.NetUtils;
import com.welsara.net.api.CommonApi;
import com.cyrofen.baoyi.R;

/**
 * 修改账号-验证界面。
 * 当用户输入的新的账号是手机号时，跳转到此界面。
 * 
 */
public class AccountModifyAuthActivity extends BaseActivity implements View.OnClickListener, ActivityCustomTitle.ActivityCustomTitleFeature {

	/**
	 * Extra keys shared by redirectToAccountModifyAuth and onCreate; both sides must use these
	 * same constants.
	 */
	public static final String ARGUEMNT_OLDACCOUNT = "oldAccount";
	public static final String ARGUEMNT_PASSWORD = "password";
	public static final String ARGUEMNT_NEWACCOUNT = "newAccount";
	
	/**
	 * The resend lock lasts 60 000 ms, and the button label is refreshed every 1 000 ms.
	 */
	private static final long COUNT_DOWN_MILLIS_IN_FUTURE = 60000;
	private static final long COUNT_DOWN_MILLIS_INTERVAL = 1000;

	private TextView mModifyTipTv;
	private EditText mVerificationCodeEt;
	private Button mGetVerificationCodeBtn;
	private Button mConfirmModifyBtn;
	
	/**
	 * Set from the extras in onCreate; mNewAccountPhone is both the SMS target and the new
	 * username.
	 */
	private String mNewAccountPhone;
	private String mOldAccount;
	private String mPassword;
	
	
	
	/**
	 * Call this method to redirect to AccountModifyAuthActivity.
	 * @param activity
	 * @param oldAccount	原账号
	 * @param password	密码
	 * @param newAccount	新账号
	 * @param requestCode	用于startActivityForResult
	 */
	public static void redirectToAccountModifyAuth(Activity activity, String oldAccount, String password, String newAccount, int requestCode) {
		Intent intent = new Intent(activity, AccountModifyAuthActivity.class);
		intent.putExtra(ARGUEMNT_OLDACCOUNT, oldAccount);
		intent.putExtra(ARGUEMNT_PASSWORD, password);
		intent.putExtra(ARGUEMNT_NEWACCOUNT, newAccount);
		// Started for a result so that the caller's onActivityResult receives the RESULT_OK set
		// after a successful change.
		activity.startActivityForResult(intent, requestCode);
	}
	
	@Override
	public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration configuration) {
		configuration.showTitle("填写验证码").disableAction();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modfiy_account_auth);
		
		// Extras must be read before initUI, because getTipSpannableString builds its text from
		// mNewAccountPhone.
		mOldAccount = getIntent().getStringExtra(ARGUEMNT_OLDACCOUNT);
		mPassword = getIntent().getStringExtra(ARGUEMNT_PASSWORD);
		mNewAccountPhone = getIntent().getStringExtra(ARGUEMNT_NEWACCOUNT);
		
		initUI();
		
		// 跳转到该界面时发送短信
		getVerificationCode(mNewAccountPhone);
	}
	
	@Override
	protected void onDestroy() {
		// Stops a running countdown so that its callbacks no longer update this activity's button
		// after it is destroyed.
		mCountDownTimer.cancel();
		super.onDestroy();
	}
	
	private void initUI() {
		mModifyTipTv = (TextView)findViewById(R.id.textview_modfiy_account_auth_tip);
		mVerificationCodeEt = (EditText)findViewById(R.id.edittext_modfiy_account_auth_verification);
		mGetVerificationCodeBtn = (Button)findViewById(R.id.button_modfiy_account_auth_verification_code);
		mConfirmModifyBtn = (Button)findViewById(R.id.button_modfiy_account_auth_confirm);
		
		mGetVerificationCodeBtn.setOnClickListener(this);
		mConfirmModifyBtn.setOnClickListener(this);
		
		mModifyTipTv.setText(getTipSpannableString());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_modfiy_account_auth_confirm:	/* 确认修改 */
			onCllickConfirmModifyBtnAction();
			break;
		case R.id.button_modfiy_account_auth_verification_code:	/* 获取验证码 */
			onClickGetVerificationCodeBtnAction();
			break;
		}
	}
	
	private void onClickGetVerificationCodeBtnAction() {
		getVerificationCode(mNewAccountPhone);
	}
	
	private void onCllickConfirmModifyBtnAction() {
		// The text is trimmed, so a code made only of spaces counts as empty.
		String verificationCode = mVerificationCodeEt.getText() == null ? "" : mVerificationCodeEt.getText().toString().trim();
		if ("".equals(verificationCode)) {
			TextUtil.makeShortToast(this, "请输入验证码");
			return;
		}

		// The username change runs only after the server accepts the code; a failed check goes to
		// NetUtils.onThrowableMsg, and no change is attempted.
		new NetUtils<>(APIService.create(CommonApi.class).checkSmsCode(mNewAccountPhone, sms_key, verificationCode)).subscribe(code -> UsernameModifyHelper.modifyUsername(AccountModifyAuthActivity.this, mOldAccount, mPassword, mNewAccountPhone, mModifyListener), NetUtils.onThrowableMsg);
	}
	
	/**
	 * Builds the tip "我们已经给您的手机号码" + phone + "发送了一条短信" and highlights the phone number inside it.
	 */
	private SpannableString getTipSpannableString() {
		String phoneNum = mNewAccountPhone;
		SpannableString tipText = new SpannableString("我们已经给您的手机号码"+phoneNum+"发送了一条短信");
		// Size and base color cover the whole text: with the 11-character prefix, an 11-digit
		// phone and the 7-character suffix, the span runs from 0 to 29.
		tipText.setSpan(new AbsoluteSizeSpan(24), 0, "我们已经给您的手机号码".length()+phoneNum.length()+"发送了一条短信".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tipText.setSpan(new ForegroundColorSpan(0xffadadad), 0, "我们已经给您的手机号码".length()+phoneNum.length()+"发送了一条短信".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Only the phone digits get the second color: for an 11-digit number, characters 11 to 22.
		tipText.setSpan(new ForegroundColorSpan(0xffff8900), "我们已经给您的手机号码".length(), "我们已经给您的手机号码".length()+phoneNum.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return tipText;
	}
	
	private CountDownTimer mCountDownTimer = new CountDownTimer(COUNT_DOWN_MILLIS_IN_FUTURE, COUNT_DOWN_MILLIS_INTERVAL) {

		@Override
		public void onTick(long millisUntilFinished) {
			if (mGetVerificationCodeBtn != null) {
				// Integer division truncates, so 59 500 ms remaining shows 59; every tick also
				// keeps the button disabled.
				mGetVerificationCodeBtn.setText(String.format("再次获取(%d)", millisUntilFinished/1000));
				mGetVerificationCodeBtn.setEnabled(false);
			}
		}

		@Override
		public void onFinish() {
			// Restores the default label and re-enables resend once the countdown ends.
			mGetVerificationCodeBtn.setText(getString(R.string.register_getcode));
			mGetVerificationCodeBtn.setEnabled(true);
		}
	};
	/**
	 * Set only when a send succeeds, and replaced on each later successful send, so the code check
	 * uses the key from the latest send.
	 */
	String sms_key;
	private void getVerificationCode(String phone) {
		// The countdown starts only on a successful send, so a failed send leaves the button
		// usable for an immediate retry.
		new NetUtils<>(APIService.create(CommonApi.class).sendSmsCode(phone)).subscribe(code -> {
			mCountDownTimer.start();
			sms_key = code.sms_key;
		}, NetUtils.onThrowableMsg);
	}
	
	/**
	 * Saves the new username, then returns RESULT_OK so that AccountModifyActivity logs out and
	 * closes.
	 */
	private UsernameModifyHelper.ModifyResultListener mModifyListener = new UsernameModifyHelper.ModifyResultListener() {
		@Override
		public void onModifyResult(String oldAccount, String password, String newAccount) {
			// 修改成功，将新账号保存到本地
			UserPreferences.getInstance().setUsername(newAccount);
			// 返回RESULT_OK，由调用界面进行处理
			AccountModifyAuthActivity.this.setResult(RESULT_OK);
			AccountModifyAuthActivity.this.finish();
		}
	};
	
}
