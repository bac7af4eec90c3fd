package com.welsara.modules.contacts;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrofen.baoyi.R;
import com.welsara.baixiaobang.home.HomeActivity;
import com.welsara.base.android.Telephony;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.contacts.data.entity.Message;
import com.welsara.modules.contacts.listenting.CallObserverActivity;
import com.welsara.modules.contacts.listenting.CallPopupService;
import com.welsara.modules.contacts.listenting.MessageListenService;
import com.welsara.modules.contacts.listenting.SmsObserverActivity;
import com.welsara.modules.contacts.provider.impl.CallProvider;
import com.welsara.modules.contacts.provider.impl.MessageProvider;
import com.welsara.modules.contacts.ui.CallSummaryActivity;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.ui.CustomerDetailActivity;
import com.welsara.modules.customer.ui.CustomerHomeTest;
import com.welsara.modules.smscenter.data.SmsTemplate;
import com.welsara.modules.smscenter.ui.GroupSendSmsActivity;
import com.welsara.modules.smscenter.ui.GroupSendSmsActivityTest;
import com.welsara.modules.smscenter.ui.SmsTemplateListActivity;
import com.welsara.testing.TestAccounts;
import com.welsara.testing.TestServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A call or SMS with a customer's number, seen by the observers of the services HomeActivity
 * starts, is logged in the app's database; the customer's SMS action opens the SMS screen, also
 * after a template was picked in the SMS centre. The phone's call log and SMS store are a test
 * provider (Robolectric has none).
 */
@RunWith(RobolectricTestRunner.class)
public class CallLoggingTest {

    /** The phone's call log / SMS store: rows of {name, value, ...}, newest first. */
    public static class PhoneStore extends ContentProvider {
        public static final List<Object[]> ROWS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = null;
            for (Object[] row : ROWS) {
                if (cursor == null) {
                    String[] columns = new String[row.length / 2];
                    for (int i = 0; i < columns.length; i++) {
                        columns[i] = (String) row[2 * i];
                    }
                    cursor = new MatrixCursor(columns);
                }
                Object[] values = new Object[row.length / 2];
                for (int i = 0; i < values.length; i++) {
                    values[i] = row[2 * i + 1];
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    @Before
    public void logIn() {
        TestAccounts.loggedIn();
        PhoneStore.ROWS.clear();
    }

    /** The observed store changes; the started observer activity runs until it finishes. */
    private static Intent changeAndRun(Uri uri, Class<?> observerActivity) {
        Application app = RuntimeEnvironment.getApplication();
        app.getContentResolver().notifyChange(uri, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(observerActivity.getName(), started.getComponent().getClassName());
        android.app.Activity activity = Robolectric.buildActivity(
                observerActivity.asSubclass(android.app.Activity.class), started).setup().get();
        TestAccounts.await(activity::isFinishing);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void callWithCustomerIsLogged() {
        Customer customer = CustomerHomeTest.savePerson("钱七", "13700000007");
        Robolectric.setupContentProvider(PhoneStore.class, "call_log");
        Robolectric.buildService(CallPopupService.class).create().startCommand(0, 1);
        long date = 1700000000000L;
        PhoneStore.ROWS.add(new Object[]{CallLog.Calls.DATE, date, CallLog.Calls.DURATION, 65L,
                CallLog.Calls.NUMBER, "13700000007", CallLog.Calls.TYPE, CallLog.Calls.OUTGOING_TYPE});

        Intent summary = changeAndRun(CallLog.Calls.CONTENT_URI, CallObserverActivity.class);

        List<com.welsara.modules.contacts.data.entity.CallLog> logs = ProviderFactory.getProvider(CallProvider.class)
                .getByNumberAndCreateTime("13700000007", date);
        assertEquals(1, logs.size());
        assertEquals(customer.getId(), logs.get(0).getCalledId());
        assertEquals(65, logs.get(0).getDuration());
        // the answered call opens its summary editor
        assertEquals(CallSummaryActivity.class.getName(), summary.getComponent().getClassName());
        assertEquals(logs.get(0).getTableId(), summary.getIntExtra(CallSummaryActivity.EXTRA_TABLE_ID, 0));

        // the same call seen again is not logged twice
        assertNull(changeAndRun(CallLog.Calls.CONTENT_URI, CallObserverActivity.class));
        assertEquals(1, ProviderFactory.getProvider(CallProvider.class)
                .getByNumberAndCreateTime("13700000007", date).size());
    }

    @Test
    public void callWithoutCustomerIsNotLogged() {
        Robolectric.setupContentProvider(PhoneStore.class, "call_log");
        Robolectric.buildService(CallPopupService.class).create().startCommand(0, 1);
        long date = 1700000200000L;
        PhoneStore.ROWS.add(new Object[]{CallLog.Calls.DATE, date, CallLog.Calls.DURATION, 30L,
                CallLog.Calls.NUMBER, "13900009999", CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE});

        // a stranger's call is not stored; the summary screen gets it to create one
        Intent create = changeAndRun(CallLog.Calls.CONTENT_URI, CallObserverActivity.class);
        com.welsara.modules.contacts.data.entity.CallLog unsaved = (com.welsara.modules.contacts.data.entity.CallLog) create.getSerializableExtra(CallSummaryActivity.EXTRA_CALL_LOG);
        assertEquals("13900009999", unsaved.getPhoneNum());
        assertEquals(0, ProviderFactory.getProvider(CallProvider.class)
                .getByNumberAndCreateTime("13900009999", date).size());

        // a number shorter than 7 digits is ignored
        PhoneStore.ROWS.clear();
        PhoneStore.ROWS.add(new Object[]{CallLog.Calls.DATE, date + 60000, CallLog.Calls.DURATION, 30L,
                CallLog.Calls.NUMBER, "10086", CallLog.Calls.TYPE, CallLog.Calls.OUTGOING_TYPE});
        assertNull(changeAndRun(CallLog.Calls.CONTENT_URI, CallObserverActivity.class));
    }

    /** The next activity started of class cls (others started before it are passed over). */
    private static Intent started(Class<?> cls) {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && !cls.getName().equals(intent.getComponent().getClassName()));
        assertEquals(cls.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void smsWithCustomerIsLogged() {
        Customer customer = CustomerHomeTest.savePerson("孙八", "13700000008");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(new CheckPermissionUtils().HomePermissionArray);

        // home tile 短信中心 first: a classical template picked there opens the SMS screen with it; back
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                HomeActivity.getIntent(app, HomeActivity.TAB_HOME)).setup().get();
        RecyclerView tools = (RecyclerView) home.getSupportFragmentManager().findFragmentByTag("home_tab_0")
                .getView().findViewById(R.id.rv_tool);
        tools.findViewHolderForAdapterPosition(0).itemView.performClick();
        SmsTemplateListActivity centre = Robolectric.buildActivity(SmsTemplateListActivity.class,
                started(SmsTemplateListActivity.class)).setup().get();
        ListView templates = GroupSendSmsActivityTest.classicalTemplates(centre);
        templates.getAdapter().getView(0, null, templates).findViewById(R.id.btn_select).performClick();
        GroupSendSmsActivity picked = Robolectric.buildActivity(GroupSendSmsActivity.class,
                started(GroupSendSmsActivity.class)).setup().get();
        assertEquals(((SmsTemplate) templates.getAdapter().getItem(0)).getMessageContent(),
                ((TextView) picked.findViewById(R.id.editText_content)).getText().toString());
        picked.onBackPressed();

        // then the customer's 短信 action opens the SMS screen addressed to the customer's number
        CustomerDetailActivity detail = Robolectric.buildActivity(CustomerDetailActivity.class,
                new Intent(app, CustomerDetailActivity.class).putExtra("_id", customer.getTableId())
                        .putExtra("assoc_type", 11)).setup().get();
        TextView title = (TextView) detail.findViewById(R.id.details_title);
        TestAccounts.await(() -> "孙八".equals(title.getText().toString()));
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        detail.findViewById(R.id.tv_detail_send_msg).performClick();
        TestAccounts.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        GroupSendSmsActivity sms = Robolectric.buildActivity(GroupSendSmsActivity.class,
                started(GroupSendSmsActivity.class)).setup().get();
        assertEquals("孙八", ((TextView) sms.findViewById(R.id.tv_receiver_names)).getText().toString());
        assertEquals("", ((TextView) sms.findViewById(R.id.editText_content)).getText().toString());
        while (shadowOf(app).getNextStartedActivity() != null) {
        }

        // the text sent, the phone's SMS store changes and the message is logged with the customer
        Robolectric.setupContentProvider(PhoneStore.class, "sms");
        Robolectric.buildService(MessageListenService.class).create().startCommand(0, 1);
        long date = 1700000100000L;
        PhoneStore.ROWS.add(new Object[]{"_id", 1L, "type", 2, "address", "13700000008",
                "body", "明天见", "date", date});

        changeAndRun(Telephony.Sms.CONTENT_URI, SmsObserverActivity.class);

        List<Message> messages = ProviderFactory.getProvider(MessageProvider.class)
                .getList("phone_num = ?", new String[]{"13700000008"}, null);
        assertEquals(1, messages.size());
        assertEquals(customer.getId(), messages.get(0).getContactId());
        assertEquals("明天见", messages.get(0).getMsgBody());
    }
}
