package com.welsara.modules.customer.ui.phone;

import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrofen.baoyi.R;
import com.welsara.modules.contacts.CallLoggingTest;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.model.RecentContact;
import com.welsara.modules.customer.ui.edit.sections.ServiceMangerActivity;
import com.welsara.testing.TestAccounts;
import com.welsara.testing.TestServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.welsara.modules.customer.ui.CustomerHomeTest.savePerson;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The week's calls screen lists the phone's call log, naming the calls of customers. */
@RunWith(RobolectricTestRunner.class)
public class RecentContactCallTest {

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    @Before
    public void logIn() {
        TestAccounts.loggedIn();
        CallLoggingTest.PhoneStore.ROWS.clear();
    }

    private static Object[] call(String number, String name, long date, int type) {
        return new Object[]{CallLog.Calls.TYPE, type, CallLog.Calls.CACHED_NAME, name, CallLog.Calls.NUMBER, number,
                CallLog.Calls.DATE, date, CallLog.Calls.DURATION, 40L};
    }

    private static List<String> shown(FragmentActivity activity) {
        List<String> rows = new ArrayList<>();
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        ListAdapter adapter = list == null ? null : list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof RecentContact) {
                RecentContact call = (RecentContact) adapter.getItem(i);
                rows.add(call.getName() + ":" + call.getNumber() + ":" + call.getState());
            }
        }
        return rows;
    }

    @Test
    public void weeksCallsNameCustomers() {
        Customer customer = savePerson("周九", "13600000009");
        long now = System.currentTimeMillis();
        // the phone's log, newest first as the screen asks for it; the stranger's number carries a separator
        CallLoggingTest.PhoneStore.ROWS.add(call("139-0000-8888", "路人", now - 60000L, CallLog.Calls.INCOMING_TYPE));
        CallLoggingTest.PhoneStore.ROWS.add(call("13600000009", null, now - 3600000L, CallLog.Calls.OUTGOING_TYPE));
        Robolectric.setupContentProvider(CallLoggingTest.PhoneStore.class, "call_log");

        FragmentActivity activity = Robolectric.buildActivity(RecentContactActivity.class).setup().get();
        TestAccounts.await(() -> shown(activity).size() == 2);

        assertEquals(Arrays.asList("路人:13900008888:" + RecentContact.RecentState.Add,
                "周九:13600000009:" + RecentContact.RecentState.Added), shown(activity));

        // the customer's row opens its menu from the arrow, as a user does; the menu shows the five buttons
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        TestAccounts.await(() -> list.getChildCount() == 2);
        View row = list.getChildAt(1);
        row.findViewById(R.id.img_right_menu_arrow).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View menu = row.findViewById(R.id.layout_menu_bottom);
        assertEquals(View.VISIBLE, menu.getVisibility());
        String[] words = {"电话", "短信", "笔记", "工作", "管理"};
        int[] buttons = {R.id.layout_btn_phone, R.id.layout_btn_sms, R.id.layout_btn_note, R.id.layout_btn_work, R.id.layout_btn_manager};
        for (int i = 0; i < buttons.length; i++) {
            TextView button = (TextView) menu.findViewById(buttons[i]);
            assertTrue(words[i], button.isShown() && button.getHeight() > 0);
            assertEquals(words[i], button.getText().toString());
        }
        // 电话 dials the contact's number
        menu.findViewById(R.id.layout_btn_phone).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13600000009", dial.getDataString());

        // only the customer's row offers its service section (ServiceMangerActivity)
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.layout_btn_manager).getVisibility());
        row.findViewById(R.id.img_right_menu_arrow).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(menu.findViewById(R.id.layout_btn_manager).isShown());
        menu.findViewById(R.id.layout_btn_manager).performClick();
        Intent service = shadowOf(activity).getNextStartedActivity();
        assertEquals(ServiceMangerActivity.class.getName(), service.getComponent().getClassName());
        assertEquals(customer.getTableId(), service.getIntExtra("customerTableId", 0));
    }
}
