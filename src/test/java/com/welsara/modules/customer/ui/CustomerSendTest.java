package com.welsara.modules.customer.ui;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrofen.baoyi.R;
import com.welsara.common.ui.CommonSendRequestActivity;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.datasync.batch.CustomerMatchingRequest;
import com.welsara.modules.request.data.columns.RequestColumns;
import com.welsara.modules.user.data.model.UserSimpleInfo;
import com.welsara.testing.TestAccounts;
import com.welsara.testing.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A customer shared from its detail menu to another app user leaves a share request. */
@RunWith(RobolectricTestRunner.class)
public class CustomerSendTest {

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    @Test
    public void shareCustomerToUser() {
        String other = TestAccounts.register();
        int otherId = TestAccounts.logIn(other).userId;
        TestAccounts.loggedIn();
        Customer customer = CustomerHomeTest.savePerson("孙七", other);
        // the phone matches another app user (as the console's matching item runs it)
        new CustomerMatchingRequest().process(null);

        // the extras CustomerDetailActivity.buildIntent gives
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CustomerDetailActivity.class)
                .putExtra("_id", customer.getTableId()).putExtra("assoc_type", 11);
        CustomerDetailActivity detail = Robolectric.buildActivity(CustomerDetailActivity.class, open).setup().get();
        TextView title = (TextView) detail.findViewById(R.id.details_title);
        TestAccounts.await(() -> "孙七".equals(title.getText().toString()));
        detail.findViewById(R.id.details_tag).performClick();
        String share = detail.getString(R.string.customer_share);
        ListView menu = findList(detail.getWindow().getDecorView(), share);
        menu.performItemClick(null, indexOf(menu.getAdapter(), share), 0);
        TestAccounts.await(() -> shadowOf(detail).peekNextStartedActivityForResult() != null);
        Intent next = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(CommonSendRequestActivity.class.getName(), next.getComponent().getClassName());

        CommonSendRequestActivity send = Robolectric.buildActivity(CommonSendRequestActivity.class, next).setup().get();
        ListView users = (ListView) send.findViewById(android.R.id.list);
        TestAccounts.await(() -> userRow(users, otherId) >= 0);
        int row = userRow(users, otherId);
        users.performItemClick(users.getAdapter().getView(row, null, users), row, 0);
        send.findViewById(R.id.assoc_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        TestAccounts.await(send::isFinishing);

        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(RequestColumns.CONTENT_URI, null,
                RequestColumns.COLUMN_PROCESS_USER_ID + " = ?", new String[]{String.valueOf(otherId)}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(11, c.getInt(c.getColumnIndexOrThrow(RequestColumns.COLUMN_ASSOC_TYPE)));
            assertTrue(c.getString(c.getColumnIndexOrThrow(RequestColumns.COLUMN_DATA)).contains("孙七"));
        }
    }

    private static int userRow(ListView list, int userId) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof UserSimpleInfo && ((UserSimpleInfo) adapter.getItem(i)).getUserId() == userId) {
                return i;
            }
        }
        return -1;
    }

    public static int indexOf(ListAdapter adapter, Object item) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (item.equals(adapter.getItem(i))) {
                return i;
            }
        }
        throw new AssertionError(item + " not in menu");
    }

    /** The list view under root whose adapter holds item. */
    public static ListView findList(View root, Object item) {
        if (root instanceof ListView && ((ListView) root).getAdapter() != null) {
            ListAdapter adapter = ((ListView) root).getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                if (item.equals(adapter.getItem(i))) {
                    return (ListView) root;
                }
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) root).getChildAt(i), item);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
