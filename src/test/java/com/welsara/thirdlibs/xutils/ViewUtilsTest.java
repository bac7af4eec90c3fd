package com.welsara.thirdlibs.xutils;

import android.content.Intent;
import android.widget.EditText;

import com.cyrofen.baoyi.R;
import com.welsara.modules.user.ui.ChangePasswordActivity;
import com.welsara.testing.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/**
 * @ViewInject fields and @OnClick methods (private ones too) bound by ViewUtils.inject(activity),
 * read through the change-password screen and the mistakes it checks for.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewUtilsTest {

    /** The app reads the server's address when its classes load, so the server comes first. */
    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    @Test
    public void injectedFieldsAndClickHandlerWork() {
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        screen.findViewById(R.id.reset_group_layout_save).performClick();
        assertEquals(screen.getString(R.string.recover_no_oldpsd), ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.et_oldpsd)).setText("oldpass1");
        ((EditText) screen.findViewById(R.id.et_newpsd)).setText("newpass1");
        ((EditText) screen.findViewById(R.id.et_comfirm_newpsd)).setText("newpass2");
        screen.findViewById(R.id.reset_group_layout_save).performClick();
        assertEquals(screen.getString(R.string.password_inconformity), ShadowToast.getTextOfLatestToast());

        // fields are injected before onCreate goes on: the reset mode sets them up right away
        Intent reset = new Intent(RuntimeEnvironment.getApplication(), ChangePasswordActivity.class)
                .putExtra(ChangePasswordActivity.EXTRA_IS_RESET_PASSWORD, true);
        ChangePasswordActivity resetScreen = Robolectric.buildActivity(ChangePasswordActivity.class, reset).setup().get();
        assertEquals(resetScreen.getString(R.string.err_name_length),
                ((EditText) resetScreen.findViewById(R.id.et_oldpsd)).getHint().toString());
    }
}
