package com.welsara.common.ui.batchremove;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrofen.baoyi.R;
import com.welsara.base.provider.ContentProviderUtil;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.customer.data.columns.CustomerColumns;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.task.data.columns.TaskColumns;
import com.welsara.modules.task.data.entity.Task;
import com.welsara.testing.TestAccounts;
import com.welsara.testing.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** J17: batch delete of customers: tick two of three customers in the list, confirm: those two are gone. */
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
}
