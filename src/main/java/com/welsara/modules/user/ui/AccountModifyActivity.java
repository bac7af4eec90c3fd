/*
 * Lets a signed-in user change the login account after checking the old account, password and new
 * account entered on one screen. A new account that is an email is sent straight to
 * UsernameModifyHelper.modifyUsername, and the screen closes on success. A new account that is a
 * phone number is first checked with modifyUsernameCheck. If that passes,
 * AccountModifyAuthActivity is opened for a result to confirm an SMS code. When that screen
 * returns RESULT_OK, this activity logs the user out and closes.
 */
package com.welsara.modules.user.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.BaseActivity;
import com.welsara.base.util.TelephoneUtil;
import com.welsara.common.service.AuthHelper;
import com.welsara.common.util.TextUtil;
import com.welsara.modules.user.service.LoginAction;
import com.cyrofen.baoyi.R;

/**
 * 修改登录账号界面。
 * 
 */
public class AccountModifyActivity extends BaseActivity implements View.OnClickListener, ActivityCustomTitle.ActivityCustomTitleFeature {
	
	/**
	 * Request code passed to AccountModifyAuthActivity; onActivityResult acts only when this code
	 * comes back together with RESULT_OK.
	 */
	public static final int REQUEST_MODIFY_AUTH = 100;

	private EditText mOldAccountEt;
	private EditText mPasswordEt;
	private EditText mNewAccountEt;
	private Button mConfirmBtn;
	
	/**
	 * Call this method to redirect to AccountModifyActivity.
	 */
	public static void redirectToDetail(Context context) {
		Intent intent = new Intent(context, AccountModifyActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result, such as the user backing out of the code screen, leaves this screen
		// open with its input intact. A successful change ends in logout, so the next sign-in uses
		// the new account.
		if (resultCode == RESULT_OK && requestCode == REQUEST_MODIFY_AUTH) {
			LoginAction.logout(this);
			finish();
			return;
		}
	}

	@Override
	public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration configuration) {
		configuration.showTitle("修改账号").disableAction();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_account);
		
		initUI();
	}
	
	private void initUI() {
		mOldAccountEt = (EditText)findViewById(R.id.editText_modify_account_oldAccount);
		mPasswordEt = (EditText)findViewById(R.id.editText_modify_account_password);
		mNewAccountEt = (EditText)findViewById(R.id.editText_modify_account_newAccount);
		mConfirmBtn = (Button)findViewById(R.id.button_modify_account_confirm);
		
		mConfirmBtn.setOnClickListener(this);
		
		// Pre-fills the old account with the current signed-in username; the field stays editable,
		// and validation reads it as edited.
		mOldAccountEt.setText(AuthHelper.getUsername());
		
		mNewAccountEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { }
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			
			@Override
			public void afterTextChanged(Editable s) {
				if (mConfirmBtn != null) {
					// A phone-number new account leads to the SMS step, so the button reads "下一步"
					// (next); anything else reads "确认" (confirm).
					if (TelephoneUtil.checkMobilePhoneNum(s.toString())) {
						mConfirmBtn.setText("下一步");
					} else {
						mConfirmBtn.setText("确认");
					}
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button_modify_account_confirm) {	/* 确定按钮 */
			onClickConfirmModifyAction();
		}
	}
	
	/**
	 * Checks run in a fixed order and stop at the first failure, so only one toast shows; for
	 * example, an empty old account and an empty password report only the old account.
	 */
	private void onClickConfirmModifyAction() {
		String oldAccount = mOldAccountEt.getText().toString();
		String password = mPasswordEt.getText().toString();
		String newAccount = mNewAccountEt.getText().toString();
		if (TextUtil.isEmpty(oldAccount)) {
			Toast.makeText(this, "请输入原账号（手机号/邮箱）", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// The phone test runs on trimmed text but the email test on the raw text; an account
		// passes if either test accepts it.
		if (!TelephoneUtil.checkMobilePhoneNum(oldAccount.trim()) && !TelephoneUtil.isEmail(oldAccount)) {
			Toast.makeText(this, "请输入正确的原账号（手机号/邮箱）", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (TextUtil.isEmpty(password)) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (TextUtil.isEmpty(newAccount)) {
			Toast.makeText(this, "请输入新的账号（手机号）", Toast.LENGTH_SHORT).show();
			return;
		}
		
		
		if (!TelephoneUtil.checkMobilePhoneNum(newAccount.trim()) && !TelephoneUtil.isEmail(newAccount)) {
			Toast.makeText(this, "请输入正确的新的账号（手机号）", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// isNetworkAvailable has already shown the no-network toast, so nothing more is needed
		// here.
		if (!isNetworkAvailable()) {
			return;
		}
		
		// An email goes to the direct change; anything reaching the next line passed the phone
		// test and needs SMS verification.
		if (TelephoneUtil.isEmail(newAccount)) {	/* 输入邮箱账号，直接修改 */
			modifyAccount(oldAccount, password, newAccount);
			return;
		}
		
		verification(oldAccount, password, newAccount);
	}
	
	private void modifyAccount(String oldAccount, String password, String newAccount) {
		UsernameModifyHelper.modifyUsername(this, oldAccount, password, newAccount, mModifyListener);

	}
	
	private void verification(String oldAccount, String password, String newAccount) {
		UsernameModifyHelper.modifyUsernameCheck(this, oldAccount, password, newAccount, mCheckListener);
	}
	
	/**
	 * This listener itself only closes the screen once the direct change reports success.
	 */
	private UsernameModifyHelper.ModifyResultListener mModifyListener = new UsernameModifyHelper.ModifyResultListener() {
		@Override
		public void onModifyResult(String oldAccount, String password, String newAccount) {
			AccountModifyActivity.this.finish();
		}
	};
	
	/**
	 * The values received here are handed to the verification screen, which submits them again
	 * together with the SMS code.
	 */
	private UsernameModifyHelper.ModifyResultListener mCheckListener = new UsernameModifyHelper.ModifyResultListener() {
		@Override
		public void onModifyResult(String oldAccount, String password, String newAccount) {
			// 验证通过（原账号、密码、新账号的合法性都满足），跳转到【账号修改验证界面】
			AccountModifyAuthActivity.redirectToAccountModifyAuth(AccountModifyActivity.this, oldAccount, password, newAccount, REQUEST_MODIFY_AUTH);
		}
	};
	
	/**
	 * Shows the no-network toast before returning false, so callers need not show their own
	 * message.
	 */
	private boolean isNetworkAvailable() {
		if (!TelephoneUtil.isNetworkAvailable(this)) {
			TextUtil.makeShortToast(this, R.string.no_network);
			return false;
		}
		return true;
	}
}
