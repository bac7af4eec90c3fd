package com.welsara.modules.user.ui.account;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cyrofen.baoyi.R;
import com.welsara.baixiaobang.BaseApplication;
import com.welsara.common.service.AuthHelper;
import com.welsara.common.widget.MyInputView;
import com.welsara.testing.TestAccounts;
import com.welsara.testing.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SendVerificationCodeActivityTest {

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    /** Gets a code for phone on the code screen, types it and returns the set-password screen it opens. */
    private static SetPasswordActivity verify(String phone, boolean register) {
        Intent intent = new Intent(BaseApplication.getInstance(), SendVerificationCodeActivity.class)
                .putExtra(SendVerificationCodeActivity.EXTRA_ACCOUNT_VALUE, phone)
                .putExtra(SendVerificationCodeActivity.EXTRA_ACCOUNT_IS_REGISTER, register);
        SendVerificationCodeActivity send = Robolectric.buildActivity(SendVerificationCodeActivity.class, intent).setup().get();
        send.findViewById(R.id.textView_reset_send_get_code).performClick();
        TextView tip = send.findViewById(R.id.tv_send_code_account_tip);
        TestAccounts.await(() -> tip.getVisibility() == View.VISIBLE);
        MyInputView code = send.findViewById(R.id.input_verification_code);
        String right = TestServer.get().lastSmsCode(phone);

        // a wrong code is refused by the server: nothing opens
        code.setTextValue(right.equals("000000") ? "111111" : "000000");
        send.findViewById(R.id.textView_send_next_btn).performClick();
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
        }
        assertNull(shadowOf(send).getNextStartedActivity());

        code.setTextValue(right);
        send.findViewById(R.id.textView_send_next_btn).performClick();
        TestAccounts.await(() -> shadowOf(send).peekNextStartedActivity() != null);
        Intent next = shadowOf(send).getNextStartedActivity();
        assertEquals(SetPasswordActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SetPasswordActivity.class, next).setup().get();
    }

    private static void setPassword(SetPasswordActivity activity, String password) {
        ((MyInputView) activity.findViewById(R.id.input_set_pwd_password)).setTextValue(password);
        activity.findViewById(R.id.textView_set_pwd_next_btn).performClick();
        TestAccounts.await(activity::isFinishing);
    }

    /** A new number gets an SMS code, sets a password, is registered and logged in; the walkthrough opens. */
    @Test
    public void registersBySmsCode() {
        String phone = "13600000001";
        SetPasswordActivity activity = verify(phone, true);
        setPassword(activity, "first-pass");

        assertEquals(phone, AuthHelper.getUsername());
        assertFalse(BaseApplication.getInstance().getCurrentUserId() == 0);
        assertEquals(ReadyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** A forgotten password is reset by SMS code and the new one logs in. */
    @Test
    public void recoversPasswordBySmsCode() {
        String phone = TestAccounts.register();
        SetPasswordActivity activity = verify(phone, false);
        setPassword(activity, "new-pass-1");

        assertEquals(phone, AuthHelper.getUsername());
        assertEquals(phone, BaseApplication.getInstance().getCurrentUser().getUsername());
    }
}
