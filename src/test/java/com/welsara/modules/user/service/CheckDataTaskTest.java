package com.welsara.modules.user.service;

import android.preference.Preference;

import com.cyrofen.baoyi.R;
import com.welsara.baixiaobang.BaseApplication;
import com.welsara.baixiaobang.setting.SettingActivity;
import com.welsara.common.service.AuthHelper;
import com.welsara.modules.user.ui.account.LoginActivity2;
import com.welsara.testing.TestAccounts;
import com.welsara.testing.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** J5: log out from the settings screen; pending data is pushed first when sync runs automatically. */
@RunWith(RobolectricTestRunner.class)
public class CheckDataTaskTest {

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    @Test
    public void logsOutFromSettings() {
        TestAccounts.loggedIn();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Preference logout = settings.findPreference(settings.getString(R.string.pref_logout));
        settings.onPreferenceClick(logout);
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();

        TestAccounts.await(() -> shadowOf(settings).peekNextStartedActivity() != null);
        assertEquals(LoginActivity2.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertFalse(AuthHelper.hasToken());
        assertEquals(0, BaseApplication.getInstance().getCurrentUserId());
    }
}
