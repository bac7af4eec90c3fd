/*
 * Serves two password flows on one screen, chosen by the is_reset_password extra. In modify mode
 * the user enters the old password, the new password and a confirmation, which are sent with the
 * current username to "password/change/". In reset mode the old password arrives as an extra, and
 * the first field is reused to collect the user's name. Back navigation is blocked with a toast
 * until the change succeeds. Both modes validate locally and stop at the first failure with a
 * toast, then send the request in a CommonTask and finish the activity on success.
 */
package com.welsara.modules.user.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.BaseActivity;
import com.welsara.base.util.TelephoneUtil;
import com.welsara.common.service.AuthHelper;
import com.welsara.common.util.CommonTask;
import com.welsara.common.util.TextUtil;
import com.welsara.customize.datasync.instant.NormalRequest;
import com.welsara.modules.user.datasync.instant.UserSimpleRequest;
import com.welsara.modules.user.service.LoginAction;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.cyrofen.baoyi.R;

public class ChangePasswordActivity extends BaseActivity implements
		ActivityCustomTitle.ActivityCustomTitleFeature {

	/**
	 * Extra keys written by redirectToResetPassword and read back by isResetPassword and
	 * getOldPassword.
	 */
	public static final String EXTRA_OLD_PASSWORD = "old_password";
	public static final String EXTRA_IS_RESET_PASSWORD = "is_reset_password";

	/**
	 * These three fields are filled by ViewUtils.inject in onCreate and are unset before that
	 * call.
	 */
	@ViewInject(R.id.et_comfirm_newpsd)
	private EditText et_comfirm_newpsd;

	@ViewInject(R.id.et_newpsd)
	private EditText et_newpsd;

	@ViewInject(R.id.et_oldpsd)
	private EditText et_oldpsd;
	
	/**
	 * Starts with no extras, so isResetPassword returns false and modify mode applies.
	 */
	public static void redirectToModifyPassword(Context context) {
		Intent intent = new Intent(context, ChangePasswordActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * Marks reset mode; oldpassword is never shown on screen, but it is sent as the original
	 * password and must differ from the new one.
	 */
	public static void redirectToResetPassword(Context context, String oldpassword) {
		Intent intent = new Intent(context, ChangePasswordActivity.class);
		intent.putExtra(EXTRA_IS_RESET_PASSWORD, true);
		intent.putExtra(EXTRA_OLD_PASSWORD, oldpassword);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset);
		// Injection must follow setContentView so the views exist, and must precede initUI, which
		// reads et_oldpsd and et_newpsd.
		ViewUtils.inject(this);
		
		initUI();
	}
	
	@Override
	public void doBackAction(View v) {
		// In reset mode, title-bar back and system back both only show the toast, so the screen
		// can close only through a successful save.
		if (isResetPassword()) {
			TextUtil.makeShortToast(this, "为保证您的账户安全，请修改登录密码!");
		} else {
			super.doBackAction(v);
		}
	}
	
	@Override
	public void onBackPressed() {
		if (isResetPassword()) {
			TextUtil.makeShortToast(this, "为保证您的账户安全，请修改登录密码!");
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration configuration) {
		// The title is chosen by mode, which is read from the intent extra on each call.
		configuration.showTitle(isResetPassword() ?
						R.string.pref_reset_password : R.string.pref_modify_password).disableAction();
	}
	
	private void initUI() {
		// In reset mode the old-password field becomes a plain-text name field capped by
		// LoginAction.getNameInputFilter(30), and its label changes to "姓名：" (name).
		if (isResetPassword()) {
			et_oldpsd.setInputType(InputType.TYPE_CLASS_TEXT);
			et_oldpsd.setFilters(new InputFilter[] {LoginAction.getNameInputFilter(30)});
			et_oldpsd.setHint(R.string.err_name_length);
			et_newpsd.setHint(R.string.err_password_format);
			
			TextView textview_label_1 = (TextView) findViewById(R.id.textview_label_1);
			textview_label_1.setText("姓名：");
		}
	}

	@OnClick(R.id.reset_group_layout_save)
	private void onClickSave(View v) {
		if (isResetPassword()) {
			resetPassword();
		} else {
			modifyPassword();
		}
	}
	
	private void resetPassword() {
		String name = et_oldpsd.getText().toString().trim();
		String newpassword = et_newpsd.getText().toString().trim();
		String comfirm = et_comfirm_newpsd.getText().toString().trim();

		// Network is checked before any field, so an offline user sees only the no-network toast.
		if (!TelephoneUtil.isNetworkAvailable(this)) {
			Toast.makeText(this, getString(R.string.no_network),
					Toast.LENGTH_SHORT).show();
			return;
		}
		if ("".equals(name)) {
			Toast.makeText(this, R.string.no_fullname, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		
		if ("".equals(newpassword)) {
			Toast.makeText(this, R.string.recover_no_newpsd, Toast.LENGTH_SHORT)
					.show();
			return;
		}

		if (!LoginAction.passwordFormat(newpassword)) {
			Toast.makeText(this, R.string.err_password_format, Toast.LENGTH_SHORT)
					.show();
			return;
		}

		// The new password must differ from the old one passed in the extra, and this is checked
		// before the confirmation field; if the extra is absent, equals(null) is false and the
		// check passes.
		if (newpassword.equals(getOldPassword())) {
			Toast.makeText(this, R.string.password_conformity,
					Toast.LENGTH_SHORT).show();
			return;
		}
		if ("".equals(comfirm)) {
			Toast.makeText(this, R.string.recover_no_comfirm_newpsd,
					Toast.LENGTH_SHORT).show();
			return;
		}

		if (!newpassword.equals(comfirm)) {
			Toast.makeText(this, R.string.password_inconformity,
					Toast.LENGTH_SHORT).show();
			return;
		}

		sendResetPassword(name, newpassword);
	}

	/**
	 * Order of checks: network, old filled, new filled, new format, confirmation filled,
	 * confirmation matches, new differs from old. If all three fields hold the same valid
	 * password, it passes the match check and is then rejected with password_conformity.
	 */
	private void modifyPassword() {
		String oldPsdToast = getResources().getString(R.string.recover_no_oldpsd);
		String newPsdToast = getResources().getString(R.string.recover_no_newpsd);
		String comfirmToast = getResources().getString(R.string.recover_no_comfirm_newpsd);
		String formatErr = getResources().getString(R.string.err_password_format);
		String notComfirmed = getResources().getString(R.string.password_inconformity);
		String isComfirmed = getResources().getString(R.string.password_conformity);

		if (!TelephoneUtil.isNetworkAvailable(this)) {
			Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
			return;
		}
		// 校验旧密码是否填写
		if ("".equals(et_oldpsd.getText().toString().trim())) {
			Toast.makeText(this, oldPsdToast, Toast.LENGTH_SHORT).show();
			return;
		}
		// 校验新密码是否填写
		if ("".equals(et_newpsd.getText().toString().trim())) {
			Toast.makeText(this, newPsdToast, Toast.LENGTH_SHORT).show();
			return;
		}
		// 校验新密码格式是否合法
		if (!LoginAction.passwordFormat(et_newpsd.getText().toString().trim())) {
			Toast.makeText(this, formatErr, Toast.LENGTH_SHORT).show();
			return;
		}

		// 校验确认密码是否填写
		if ("".equals(et_comfirm_newpsd.getText().toString().trim())) {
			Toast.makeText(this, comfirmToast, Toast.LENGTH_SHORT).show();
			return;
		}
		// 校验新密码和密码确认是否相等
		if (!et_newpsd.getText().toString().trim().equals(et_comfirm_newpsd.getText().toString().trim())) {
			Toast.makeText(this, notComfirmed, Toast.LENGTH_SHORT).show();
			return;
		}

		// 校验旧密码和新密码是否相同
		if (et_oldpsd.getText().toString().trim().equals(et_newpsd.getText().toString().trim())) {
			Toast.makeText(this, isComfirmed, Toast.LENGTH_SHORT).show();
			return;
		}

		// 校验完毕，准备发送修改密码指令
		sendModifyPassword();
	}
	
	/**
	 * Re-read from the intent on each call; it defaults to false when the extra is absent.
	 */
	public boolean isResetPassword() {
		return getIntent().getBooleanExtra(EXTRA_IS_RESET_PASSWORD, false);
	}
	
	public String getOldPassword() {
		return getIntent().getStringExtra(EXTRA_OLD_PASSWORD);
	}

	/**
	 * Values are taken from the trimmed fields before the task starts; the username comes from
	 * AuthHelper, not from the screen.
	 */
	private void sendModifyPassword() {
		NormalRequest.NormalParam param = new NormalRequest.NormalParam()
			.addData("username", AuthHelper.getUsername())
			.addEncryptedData("encrypted_original_password",
					et_oldpsd.getText().toString().trim())
			.addEncryptedData("encrypted_new_password",
					et_newpsd.getText().toString().trim());
		new CommonTask<NormalRequest.NormalParam, Void>(this) {
			@Override
			protected Void doTask(NormalRequest.NormalParam... params) throws Exception {
				// Both modes call the same endpoint; they differ only in where the original
				// password comes from and in the extra "name" entry that reset adds.
				UserSimpleRequest request = new UserSimpleRequest(
						"password/change/");
				return request.process(params[0]);
			}

			@Override
			protected void onTaskSuccess(Void result) {
				// The screen closes only on success.
				ChangePasswordActivity.this.finish();
			}
		}.execute(param);
	}
	
	private void sendResetPassword(String name, String newpassword) {
		// The original password comes from the extra rather than from a screen field, and the name
		// from the reused first field.
		NormalRequest.NormalParam param = new NormalRequest.NormalParam()
				.addData("username", AuthHelper.getUsername())
				.addEncryptedData("encrypted_original_password",
						getOldPassword())
				.addEncryptedData("encrypted_new_password",
						newpassword)
				.addData("name", name);		
		new CommonTask<NormalRequest.NormalParam, Void>(this) {
			@Override
			protected Void doTask(NormalRequest.NormalParam... params) throws Exception {
				UserSimpleRequest request = new UserSimpleRequest(
						"password/change/");
				return request.process(params[0]);
			}

			@Override
			protected void onTaskSuccess(Void result) {
				ChangePasswordActivity.this.finish();
			}
		}.execute(param);
	}
}
