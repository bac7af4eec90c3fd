package com.welsara.modules.user.ui.account;

import android.content.Intent;
import android.view.View;

import com.cyrofen.baoyi.R;
import com.welsara.baixiaobang.BaseApplication;
import com.welsara.common.service.AuthHelper;
import com.welsara.common.widget.MyInputView;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.customize.umeng.UmPushUtil;
import com.welsara.modules.user.data.columns.UserColumns;
import com.welsara.testing.TestAccounts;
import com.welsara.testing.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivity2Test {

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    /** Types the account, agrees to the terms, waits for the registration check. */
    private static LoginActivity2 enterAccount(String account) {
        LoginActivity2 activity = Robolectric.buildActivity(LoginActivity2.class).setup().get();
        ((MyInputView) activity.findViewById(R.id.input_account)).setTextValue(account);
        activity.findViewById(R.id.textView_next_or_done_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        return activity;
    }

    private static void enterPassword(LoginActivity2 activity, String password) {
        View panel = activity.findViewById(R.id.layout_password);
        TestAccounts.await(() -> panel.getVisibility() == View.VISIBLE);
        ((MyInputView) activity.findViewById(R.id.input_password)).setTextValue(password);
        activity.findViewById(R.id.textView_next_or_done_btn).performClick();
    }

    /** A registered number logs in: user, account, push alias and user row set; a new user gets the walkthrough. */
    @Test
    public void registeredNumberLogsIn() {
        String phone = TestAccounts.register();
        LoginActivity2 activity = enterAccount(phone);
        enterPassword(activity, TestAccounts.PASSWORD);
        TestAccounts.await(activity::isFinishing);

        int userId = BaseApplication.getInstance().getCurrentUserId();
        assertTrue(userId > 0);
        assertEquals(phone, AuthHelper.getUsername());
        assertTrue(AuthHelper.hasToken());
        assertEquals(String.valueOf(userId), UmPushUtil.getAlias("user_id"));
        assertEquals(phone, ProviderFactory.getProvider(UserColumns.INSTANCE).getById(userId).getUsername());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReadyActivity.class.getName(), next.getComponent().getClassName());
    }

    /** A wrong password shows the server's refusal and keeps the login screen; a too short one is refused before asking. */
    @Test
    public void wrongPasswordIsRefused() {
        String phone = TestAccounts.register();
        LoginActivity2 activity = enterAccount(phone);
        enterPassword(activity, "123");
        assertEquals(activity.getString(R.string.err_password_format), ShadowToast.getTextOfLatestToast());

        int toasts = ShadowToast.shownToastCount();
        ((MyInputView) activity.findViewById(R.id.input_password)).setTextValue("wrong-pass");
        activity.findViewById(R.id.textView_next_or_done_btn).performClick();
        TestAccounts.await(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertFalse(phone.equals(AuthHelper.getUsername()));
    }

    /** An unknown number goes to SMS-code registration; a malformed one is refused with a toast. */
    @Test
    public void unknownNumberGoesToRegistration() {
        LoginActivity2 activity = Robolectric.buildActivity(LoginActivity2.class).setup().get();
        ((MyInputView) activity.findViewById(R.id.input_account)).setTextValue("12345");
        activity.findViewById(R.id.textView_next_or_done_btn).performClick();
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());

        LoginActivity2 again = enterAccount("13700000001");
        TestAccounts.await(() -> shadowOf(again).peekNextStartedActivity() != null);
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(SendVerificationCodeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(SendVerificationCodeActivity.EXTRA_ACCOUNT_IS_REGISTER, false));
    }
}
