package com.welsara.modules.customer.ui.phone;

import android.support.v4.app.FragmentActivity;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.contacts.CallLoggingTest;
import com.welsara.modules.contacts.data.entity.Message;
import com.welsara.modules.contacts.provider.impl.MessageProvider;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.model.MsgRecentContact;
import com.welsara.testing.TestAccounts;
import com.welsara.testing.TestServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.welsara.modules.customer.ui.CustomerHomeTest.savePerson;
import static org.junit.Assert.assertEquals;

/** The week's SMS screen lists the logged messages of customers from the last seven days. */
@RunWith(RobolectricTestRunner.class)
public class RecentContactMessageTest {

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    @Before
    public void logIn() {
        TestAccounts.loggedIn();
    }

    private static void logSms(Customer customer, String number, String body, long at) {
        Message message = new Message();
        message.setContactId(customer.getId());
        message.setContactType(customer.getCustomerType());
        message.setPhoneNum(number);
        message.setMsgBody(body);
        message.setMsgType(1);
        message.setCreateTime(at);
        ProviderFactory.getProvider(MessageProvider.class).insertMsgLogs(message, false);
    }

    private static List<String> shown(FragmentActivity activity) {
        List<String> rows = new ArrayList<>();
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        ListAdapter adapter = list == null ? null : list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof MsgRecentContact) {
                MsgRecentContact sms = (MsgRecentContact) adapter.getItem(i);
                rows.add(sms.getName() + ":" + sms.getContent());
            }
        }
        return rows;
    }

    @Test
    public void weeksMessagesOfCustomers() {
        Customer customer = savePerson("钱八", "13500000008");
        long now = System.currentTimeMillis();
        logSms(customer, "13500000008", "明天见", now - 3600 * 1000L);
        logSms(customer, "13500000008", "上月的短信", now - 8 * 24 * 3600 * 1000L);
        FragmentActivity activity = Robolectric.buildActivity(RecentContactMessageActivity.class).setup().get();
        TestAccounts.await(() -> !shown(activity).isEmpty());
        assertEquals(Collections.singletonList("钱八:明天见"), shown(activity));
    }

    /** A message to a number no customer has, logged by the app and in the phone's SMS store, counts once. */
    @Test
    public void weeksCountTakesAMessageOnce() {
        Customer customer = savePerson("钱九", "13500000010");
        long at = System.currentTimeMillis() - 3600 * 1000L;
        logSms(customer, "13500000009", "旧号码的短信", at);
        Robolectric.setupContentProvider(CallLoggingTest.PhoneStore.class, "sms");
        CallLoggingTest.PhoneStore.ROWS.clear();
        CallLoggingTest.PhoneStore.ROWS.add(new Object[]{"type", 1, "address", "13500000009", "body", "旧号码的短信", "date", at});
        assertEquals(1, RecentContactsHelper.queryMsgRecentContactCount(RuntimeEnvironment.getApplication())[0]);
    }
}
