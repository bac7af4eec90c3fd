package com.welsara.modules.activities;

import android.content.Intent;

import com.welsara.modules.activities.new21days.New21DaysHomeActivity;
import com.welsara.modules.activities.new7days.New7DaysHomeActivity;
import com.welsara.modules.calendar.ui.CalendarHomeActivity;
import com.welsara.net.APIService;
import com.welsara.net.api.CommonApi;
import com.welsara.testing.TestAccounts;
import com.welsara.testing.TestServer;
import com.cyrofen.baoyi.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J37: the campaigns screen opens the 7-day and 21-day plans; using the workbench records progress on the server. */
@RunWith(RobolectricTestRunner.class)
public class CampaignTest {

    private static final TimeZone DEVICE_ZONE = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(DEVICE_ZONE);
    }

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    @Test
    public void campaignsOpenAndProgressIsSaved() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        TestAccounts.loggedIn();

        final MyActivitiesActivity seven = Robolectric.buildActivity(MyActivitiesActivity.class).setup().get();
        TestAccounts.await(() -> seven.new7DaysEnable && seven.new21DaysEnable);
        seven.findViewById(R.id.ll_7).performClick();
        assertEquals(New7DaysHomeActivity.class.getName(), shadowOf(seven).getNextStartedActivity().getComponent().getClassName());
        assertTrue(seven.isFinishing());

        MyActivitiesActivity list = Robolectric.buildActivity(MyActivitiesActivity.class).setup().get();
        list.findViewById(R.id.ll_21).performClick();
        Intent plan = shadowOf(list).getNextStartedActivity();
        assertEquals(New21DaysHomeActivity.class.getName(), plan.getComponent().getClassName());
        // the 21-day screen joins the plan on the server
        Robolectric.buildActivity(New21DaysHomeActivity.class, plan).setup();
        TestAccounts.await(() -> status(2) == 2);

        // opening the workbench is a 21-day step; its progress goes to the server
        Robolectric.buildActivity(CalendarHomeActivity.class).setup();
        TestAccounts.await(() -> process(2) != null);
        assertNotNull(process(1));
    }

    private static UserActivityBean bean(int id) {
        List<UserActivityBean> beans = APIService.create(CommonApi.class).get_useractivities().toBlocking().first().getData();
        for (UserActivityBean bean : beans) {
            if (bean.activity_id == id) {
                return bean;
            }
        }
        return null;
    }

    private static int status(int id) {
        return bean(id).status;
    }

    private static String process(int id) {
        return bean(id).process;
    }
}
