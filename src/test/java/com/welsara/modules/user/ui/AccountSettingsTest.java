package com.welsara.modules.user.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.cyrofen.baoyi.R;
import com.welsara.common.service.AuthHelper;
import com.welsara.common.util.EncryptUtil;
import com.welsara.modules.user.ui.account.LoginActivity2;
import com.welsara.net.APIService;
import com.welsara.net.api.CommonApi;
import com.welsara.testing.TestAccounts;
import com.welsara.testing.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Change the password and the login account of the logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    /** The server's password check (app/check_passwd) for username and password. */
    private static boolean passwordIs(String username, String password) {
        try {
            return APIService.create(CommonApi.class).checkPwd(username, EncryptUtil.getRsaStr(password))
                    .toBlocking().first().getCode() == 200;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void changesPassword() {
        TestAccounts.Account account = TestAccounts.loggedIn();
        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        type(activity, R.id.et_oldpsd, TestAccounts.PASSWORD);
        type(activity, R.id.et_newpsd, "changed-1");
        type(activity, R.id.et_comfirm_newpsd, "changed-2");
        activity.findViewById(R.id.reset_group_layout_save).performClick();
        assertEquals(activity.getString(R.string.password_inconformity), ShadowToast.getTextOfLatestToast());

        type(activity, R.id.et_comfirm_newpsd, "changed-1");
        activity.findViewById(R.id.reset_group_layout_save).performClick();
        TestAccounts.await(activity::isFinishing);
        assertTrue(passwordIs(account.username, "changed-1"));
        assertFalse(passwordIs(account.username, TestAccounts.PASSWORD));
    }

    @Test
    public void changesLoginAccountBySmsCode() {
        TestAccounts.Account account = TestAccounts.loggedIn();
        String newPhone = "13500000001";
        AccountModifyActivity modify = Robolectric.buildActivity(AccountModifyActivity.class).setup().get();
        assertEquals(account.username, ((EditText) modify.findViewById(R.id.editText_modify_account_oldAccount)).getText().toString());
        type(modify, R.id.editText_modify_account_password, TestAccounts.PASSWORD);
        type(modify, R.id.editText_modify_account_newAccount, newPhone);
        modify.findViewById(R.id.button_modify_account_confirm).performClick();
        TestAccounts.await(() -> shadowOf(modify).peekNextStartedActivityForResult() != null);

        Intent next = shadowOf(modify).getNextStartedActivityForResult().intent;
        AccountModifyAuthActivity auth = Robolectric.buildActivity(AccountModifyAuthActivity.class, next).setup().get();
        Button resend = auth.findViewById(R.id.button_modfiy_account_auth_verification_code);
        TestAccounts.await(() -> !resend.isEnabled());
        type(auth, R.id.edittext_modfiy_account_auth_verification, TestServer.get().lastSmsCode(newPhone));
        auth.findViewById(R.id.button_modfiy_account_auth_confirm).performClick();
        TestAccounts.await(auth::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());

        // the account screen logs out so the user signs in again with the new account
        shadowOf(modify).receiveResult(next, Activity.RESULT_OK, null);
        assertTrue(modify.isFinishing());
        assertEquals(LoginActivity2.class.getName(), shadowOf(modify).getNextStartedActivity().getComponent().getClassName());
        assertFalse(AuthHelper.hasToken());
        assertEquals(newPhone, AuthHelper.getUsername()); // kept to fill in the login screen
        assertTrue(passwordIs(newPhone, TestAccounts.PASSWORD));
        assertFalse(passwordIs(account.username, TestAccounts.PASSWORD));
    }
}
