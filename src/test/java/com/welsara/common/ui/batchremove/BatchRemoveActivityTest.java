package com.welsara.common.ui.batchremove;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrofen.baoyi.R;
import com.welsara.base.provider.ContentProviderUtil;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.customer.data.columns.CustomerColumns;
import com.welsara.modules.customer.data.columns.CustomerGroupColumns;
import com.welsara.modules.customer.data.columns.CustomerGroupLinkColumns;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.entity.CustomerGroup;
import com.welsara.modules.customer.ui.ContactsImportTest;
import com.welsara.modules.customer.ui.CustomerHomeTest;
import com.welsara.modules.customer.ui.edit.CustomerCreateTest;
import com.welsara.modules.customer.ui.group.CustomerGroupTagSelectActivity;
import com.welsara.modules.task.data.columns.TaskColumns;
import com.welsara.modules.task.data.entity.Task;
import com.welsara.testing.TestAccounts;
import com.welsara.testing.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** Batch delete of customers: tick two of three customers in the list, confirm: those two are gone. */
@RunWith(RobolectricTestRunner.class)
public class BatchRemoveActivityTest {

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    @Test
    public void batchDeleteCustomers() {
        TestAccounts.loggedIn();
        ContentProviderUtil<Customer> customers = ProviderFactory.getProvider(CustomerColumns.INSTANCE);
        String[] gids = new String[3];
        for (int i = 0; i < 3; i++) {
            Customer c = new Customer();
            c.setName("客户" + i);
            c.setCustomerType(10);
            customers.insert(c);
            gids[i] = c.getUUID();
        }

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BatchRemoveActivity.redirectToCustomer(host, host.getString(R.string.batch_delete_customer));
        BatchRemoveActivity screen = Robolectric.buildActivity(BatchRemoveActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        TestAccounts.await(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 3);
        View removeLayout = screen.findViewById(R.id.remove_layout);
        assertEquals(View.GONE, removeLayout.getVisibility()); // nothing ticked yet

        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String name = ((Customer) list.getAdapter().getItem(i)).getName();
            if (name.equals("客户0") || name.equals("客户1")) {
                shadowOf(list).performItemClick(i);
            }
        }
        assertEquals("下一步(2)", ((TextView) screen.findViewById(R.id.remove_hint)).getText().toString());

        removeLayout.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.positive_button).performClick();
        TestAccounts.await(() -> customers.getAvailableByUUID(gids[0]) == null);
        assertNull(customers.getAvailableByUUID(gids[1]));
        assertNotNull(customers.getAvailableByUUID(gids[2]));
        assertEquals(View.GONE, removeLayout.getVisibility());
    }

    /** Tasks: the bar stays grey and inert until a task is ticked; the ticked one is deleted. */
    @Test
    public void batchDeleteTasks() {
        TestAccounts.loggedIn();
        ContentProviderUtil<Task> tasks = ProviderFactory.getProvider(TaskColumns.INSTANCE);
        Task gone = new Task();
        gone.setContent("删掉的任务");
        tasks.insert(gone);
        Task kept = new Task();
        kept.setContent("留下的任务");
        tasks.insert(kept);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BatchRemoveActivity.redirectTo(host, BatchRemoveActivity.RemoveItem.Task.code);
        BatchRemoveActivity screen = Robolectric.buildActivity(BatchRemoveActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        TestAccounts.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        View removeLayout = screen.findViewById(R.id.remove_layout);
        TextView hint = (TextView) screen.findViewById(R.id.remove_hint);
        assertEquals("删除", hint.getText().toString());
        Dialog before = ShadowDialog.getLatestDialog();
        removeLayout.performClick(); // nothing ticked: no question asked
        assertSame(before, ShadowDialog.getLatestDialog());

        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("删掉的任务".equals(((Task) list.getAdapter().getItem(i)).getContent())) {
                shadowOf(list).performItemClick(i);
            }
        }
        assertEquals("删除(1)", hint.getText().toString());
        removeLayout.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        TestAccounts.await(() -> tasks.getAvailableByUUID(gone.getUUID()) == null);
        assertNotNull(tasks.getAvailableByUUID(kept.getUUID()));
        assertEquals("删除", hint.getText().toString());
    }

    /** From the customer tab's menu: 添加到分组 links the ticked customer to the group picked; 转为手机联系人 writes it to the phone's contacts. */
    @Test
    public void addToGroupThenSaveToPhone() {
        TestAccounts.loggedIn();
        ContactsImportTest.FakeContacts contacts = Robolectric.setupContentProvider(ContactsImportTest.FakeContacts.class, ContactsContract.AUTHORITY);
        Customer customer = CustomerHomeTest.savePerson("钱批量", "13800000041");
        CustomerGroup group = new CustomerGroup();
        group.setGroupName("批量分组");
        group.setSeqId(1);
        ProviderFactory.getProvider(CustomerGroupColumns.INSTANCE).insert(group);

        BatchRemoveActivity screen = tickAndGo(RuntimeEnvironment.getApplication().getString(R.string.customer_add_to_group), "钱批量");
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        CustomerGroupTagSelectActivity picker = Robolectric.buildActivity(CustomerGroupTagSelectActivity.class, pick.intent).setup().get();
        ListView groups = (ListView) picker.findViewById(android.R.id.list);
        TestAccounts.await(() -> groups.getAdapter() != null && groups.getAdapter().getCount() > groups.getHeaderViewsCount());
        for (int i = 0; i < groups.getAdapter().getCount(); i++) {
            if (groups.getAdapter().getItem(i) instanceof CustomerGroup
                    && "批量分组".equals(((CustomerGroup) groups.getAdapter().getItem(i)).getGroupName())) {
                shadowOf(groups).performItemClick(i);
            }
        }
        picker.findViewById(R.id.titlebar_right_layout).performClick();
        shadowOf(screen).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        TestAccounts.await(screen::isFinishing);
        assertNotNull(ProviderFactory.getProvider(CustomerGroupLinkColumns.INSTANCE).get("customer_id = ? and group_id = ?",
                new String[]{String.valueOf(customer.getId()), String.valueOf(group.getId())}));

        BatchRemoveActivity convert = tickAndGo(RuntimeEnvironment.getApplication().getString(R.string.customer_converted_to_contact), "钱批量");
        TestAccounts.await(convert::isFinishing);
        assertEquals(1, contacts.count(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, "钱批量"));
        assertEquals(1, contacts.count(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "13800000041"));
    }

    /** Opens the batch screen from the customer tab's menu item, ticks the customer named and taps the bottom bar. */
    private static BatchRemoveActivity tickAndGo(String menuItem, String name) {
        Intent open = CustomerCreateTest.fromCustomerMenu(menuItem);
        BatchRemoveActivity screen = Robolectric.buildActivity(BatchRemoveActivity.class, open).setup().get();
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        TestAccounts.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((Customer) list.getAdapter().getItem(i)).getName())) {
                shadowOf(list).performItemClick(i);
            }
        }
        screen.findViewById(R.id.remove_layout).performClick();
        return screen;
    }
}
