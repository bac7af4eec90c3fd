package com.welsara.baixiaobang.home;

import android.app.Activity;
import android.view.View;

import com.welsara.baixiaobang.lockpattern.GesturePwdGuideActivity;
import com.welsara.modules.user.data.entity.UserExtension;
import com.welsara.testing.TestAccounts;
import com.welsara.testing.TestServer;
import com.cyrofen.baoyi.R;

import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The membership-expiry notice HomeActivity shows from the user's expiry dates. */
@RunWith(RobolectricTestRunner.class)
public class HomeHelperTest {

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    @After
    public void closeNotice() {
        if (HomeHelper.mAlertDialog != null) {
            HomeHelper.mAlertDialog.dismiss();
            HomeHelper.mAlertDialog = null;
        }
    }

    private static UserExtension ext(String key, String value) {
        UserExtension extension = new UserExtension();
        extension.setKey(key);
        extension.setValue(value);
        return extension;
    }

    private static boolean noticeShown() {
        return HomeHelper.mAlertDialog != null && HomeHelper.mAlertDialog.isShowing();
    }

    private static boolean skippable() {
        return HomeHelper.mAlertDialog.findViewById(R.id.tv_skip).getVisibility() == View.VISIBLE;
    }

    @Test
    public void teamEndingTodayShowsASkippableNoticeOnHome() {
        TestAccounts.loggedIn("team_exp_time", LocalDate.now().toString());
        Robolectric.buildActivity(HomeActivity.class).setup();
        TestAccounts.await(HomeHelperTest::noticeShown);
        assertTrue(skippable());
        HomeHelper.mAlertDialog.findViewById(R.id.tv_skip).performClick();
        assertNull(HomeHelper.mAlertDialog);
    }

    @Test
    public void noticeRulesFollowTheExpiryDates() {
        Activity activity = Robolectric.buildActivity(GesturePwdGuideActivity.class).setup().get();
        String today = LocalDate.now().toString();
        String nextYear = LocalDate.now().plusYears(1).toString();
        String yesterday = LocalDate.now().minusDays(1).toString();
        LoginTimePref.setTodayFirstLogin();

        // nothing bought, or only expired: a notice that cannot be skipped
        HomeHelper.loadAdvanceInfo(activity, new ArrayList<UserExtension>());
        assertTrue(noticeShown());
        assertFalse(skippable());
        assertFalse(shadowOf(HomeHelper.mAlertDialog).isCancelable());
        HomeHelper.loadAdvanceInfo(activity, Arrays.asList(ext("team_exp_time", yesterday), ext("advance_exp_time", yesterday)));
        assertFalse(skippable());

        // a valid package closes it; tomorrow's end is not near
        HomeHelper.loadAdvanceInfo(activity, Arrays.asList(ext("advance_exp_time", nextYear)));
        assertNull(HomeHelper.mAlertDialog);
        HomeHelper.loadAdvanceInfo(activity, Arrays.asList(ext("team_exp_time", LocalDate.now().plusDays(1).toString())));
        assertNull(HomeHelper.mAlertDialog);

        // both valid: only both ending today gives the notice
        HomeHelper.loadAdvanceInfo(activity, Arrays.asList(ext("team_exp_time", today), ext("advance_exp_time", nextYear)));
        assertNull(HomeHelper.mAlertDialog);
        HomeHelper.loadAdvanceInfo(activity, Arrays.asList(ext("team_exp_time", today), ext("advance_exp_time", today)));
        assertTrue(skippable());
        closeNotice();

        // a valid offline package decides alone
        HomeHelper.loadAdvanceInfo(activity, Arrays.asList(ext("offline_exp_time", nextYear), ext("team_exp_time", yesterday)));
        assertNull(HomeHelper.mAlertDialog);

        // the skippable notice shows only at the first login of the day
        LoginTimePref.setTodayFirstLogin();
        HomeHelper.loadAdvanceInfo(activity, Arrays.asList(ext("offline_exp_time", today)));
        assertNull(HomeHelper.mAlertDialog);
    }
}
