/*
 * Console form that replaces the logged-in user with one typed in by hand: an id, a username and a
 * token. showSetting puts the current values into the field hints and logs them, masking the
 * token. applySetting builds a LoginResult from the three fields, applies it through LoginAction,
 * refreshes the hints, clears the form, and restarts the app after a delay.
 */
package com.welsara.baixiaobang.setting.console.items;

import android.text.TextUtils;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.baixiaobang.setting.console.ConsoleActivity;
import com.welsara.common.service.AuthHelper;
import com.welsara.modules.user.data.entity.User;
import com.welsara.modules.user.data.model.LoginResult;
import com.welsara.modules.user.service.LoginAction;

public class MockUserItem extends ConsoleActivity.SettingConsoleItem {

	@Override
	protected String[] getElementNames() {
		return new String[] { "ID", "Username", "Token"};
	}

	@Override
	protected boolean showSetting() {
		// A current user id of zero or less shows an empty hint.
		mElements[0].setHint(BaseApplication.getInstance().getCurrentUserId() > 0 ? String.valueOf(BaseApplication.getInstance().getCurrentUserId()) : "");
		mElements[1].setHint(BaseApplication.getInstance().getCurrentUser() != null ? BaseApplication.getInstance()
				.getCurrentUser().getUsername() : "");
		mElements[2].setHint(AuthHelper.getUserToken());
		
		logr.i("User ID: " + mElements[0].getHint());
		logr.i("Username: " + mElements[1].getHint());
		// The log records only whether a token exists, never the token text.
		logr.i("User Token: " + (TextUtils.isEmpty(mElements[2].getHint()) ? "" : "***"));
		
		return true;
	}

	@Override
	protected boolean applySetting() {
		// All three fields must be non-empty. Otherwise the user stays unchanged, a toast says so,
		// and true is still returned.
		if (!TextUtils.isEmpty(mElements[0].getText()) && !TextUtils.isEmpty(mElements[1].getText()) && !TextUtils.isEmpty(mElements[2].getText())) {

			// Verify if user id is number
			try {
				// A non-numeric or out-of-range id, such as "abc" or "99999999999", returns false
				// before any state changes.
				Integer.parseInt(mElements[0].getText().toString().trim());
			} catch (NumberFormatException e) {
				return false;
			}

			applyUser(Integer.parseInt(mElements[0].getText().toString().trim()), mElements[1].getText().toString().trim(), mElements[2]
					.getText().toString().trim());
			showSetting(); // refresh ui
			clearAll();

			mActivity.restartAppDelay();
		} else {
			toast("User not changed");
		}
		return true;
	}

	/**
	 * The token is stored as the result's detail, and the user is marked as not new. After the
	 * result is applied, the cached current user is set to null.
	 */
	private void applyUser(int userId, String username, String detail) {
		LoginResult result = new LoginResult();
		User user = new User();
		user.setId(userId);
		user.setUsername(username);
		result.setUser(user);
		result.setDetail(detail);
		result.setNew(false);
		LoginAction.applyLoginResult(mActivity, result, "dummy");
		BaseApplication.getInstance().setCurrentUser(null);
	}

	@Override
	protected String getActionName() {
		return "Mock User";
	}
}
