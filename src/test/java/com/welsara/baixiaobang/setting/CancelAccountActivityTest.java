package com.welsara.baixiaobang.setting;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cyrofen.baoyi.R;
import com.welsara.common.service.AuthHelper;
import com.welsara.modules.user.datasync.instant.UserCheckRegisterRequest;
import com.welsara.modules.user.ui.account.LoginActivity2;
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

/** Cancel the account after the warning and a password check. */
@RunWith(RobolectricTestRunner.class)
public class CancelAccountActivityTest {

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    /** Confirms the warning and answers the password dialog, which is returned. */
    private static Dialog cancelWith(CancelAccountActivity activity, String password) {
        activity.findViewById(R.id.tv_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ViewGroup custom = ask.findViewById(R.id.common_dialog_custom_view_layout);
        ((EditText) custom.getChildAt(0)).setText(password);
        ask.findViewById(R.id.positive_button).performClick();
        return ask;
    }

    @Test
    public void cancelsAccountAfterPasswordCheck() throws Exception {
        TestAccounts.Account account = TestAccounts.loggedIn();
        CancelAccountActivity activity = Robolectric.buildActivity(CancelAccountActivity.class).setup().get();

        cancelWith(activity, "wrong-pass");
        TestAccounts.await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(new UserCheckRegisterRequest().process(account.username));

        Dialog ask = cancelWith(activity, TestAccounts.PASSWORD);
        TestAccounts.await(() -> ShadowDialog.getLatestDialog() != ask);
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();

        assertEquals(LoginActivity2.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(AuthHelper.hasToken());
        assertFalse(new UserCheckRegisterRequest().process(account.username));
    }
}
