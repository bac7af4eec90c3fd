package com.welsara.modules.customer.ui.duplicate;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cyrofen.baoyi.R;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.entity.data.LabelValue;
import com.welsara.modules.customer.provider.impl.CustomerProvider;
import com.welsara.modules.customer.service.CustomerEditHelper;
import com.welsara.modules.customer.ui.edit.CustomerCreateActivity;
import com.welsara.modules.remind.data.columns.RemindColumns;
import com.welsara.modules.remind.data.entity.Remind;
import com.welsara.testing.TestAccounts;
import com.welsara.testing.TestServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static com.welsara.modules.customer.ui.CustomerHomeTest.savePerson;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Two customers with one name are merged into the chosen one, which keeps both phones. */
@RunWith(RobolectricTestRunner.class)
public class RemoveDuplicateTest {

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    @Before
    public void logIn() {
        TestAccounts.loggedIn();
    }

    /** Waits until the list shows count check boxes, collected into checks. */
    private static void awaitChecks(Activity activity, List<CheckedTextView> checks, int count) {
        TestAccounts.await(() -> {
            checks.clear();
            findChecks(activity.getWindow().getDecorView(), checks);
            return checks.size() == count;
        });
    }

    private static void findChecks(View view, List<CheckedTextView> found) {
        if (view instanceof CheckedTextView && view.getId() == R.id.remove_check) {
            found.add((CheckedTextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findChecks(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /** Duplicates of two names, all picked, are merged into one customer; the list drops the merged rows. */
    @Test
    public void mergesDuplicatesOfTwoNames() {
        savePerson("孙八", "13600000011");
        savePerson("孙八", "13600000012");
        savePerson("李九", "13600000013");
        savePerson("李九", "13600000014");
        RemoveDuplicateListActivity activity = Robolectric.buildActivity(RemoveDuplicateListActivity.class).setup().get();
        List<CheckedTextView> checks = new ArrayList<>();
        awaitChecks(activity, checks, 2);
        // the second name's group opens on a tap of its header
        View list = checks.get(0);
        while (!(list instanceof ExpandableListView)) {
            list = (View) list.getParent();
        }
        ExpandableListView groups = (ExpandableListView) list;
        groups.performItemClick(null, groups.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1)), 0);
        awaitChecks(activity, checks, 4);
        for (CheckedTextView check : checks) {
            check.performClick();
        }
        activity.findViewById(R.id.next_step_layout).performClick();
        PopupWindow choose = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) choose.getContentView().findViewById(android.R.id.list)).performItemClick(null, 0, 0);
        TestAccounts.await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(1, ProviderFactory.getProvider(CustomerProvider.class)
                .getList("name in (?, ?) and delete_flag = 0", new String[]{"孙八", "李九"}, null).size());
    }

    @Test
    public void mergesSelectedDuplicates() {
        savePerson("周七", "13600000001");
        savePerson("周七", "13600000002");
        RemoveDuplicateListActivity activity = Robolectric.buildActivity(RemoveDuplicateListActivity.class).setup().get();
        List<CheckedTextView> checks = new ArrayList<>();
        awaitChecks(activity, checks, 2);

        // one selected customer is not enough
        checks.get(0).performClick();
        activity.findViewById(R.id.next_step_layout).performClick();
        assertEquals("请选择两个以上客户进行合并", ShadowToast.getTextOfLatestToast());

        checks.get(1).performClick();
        activity.findViewById(R.id.next_step_layout).performClick();
        PopupWindow choose = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView targets = (ListView) choose.getContentView().findViewById(android.R.id.list);
        targets.performItemClick(null, 0, 0);
        TestAccounts.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(CustomerCreateActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        CustomerProvider customers = ProviderFactory.getProvider(CustomerProvider.class);
        List<Customer> left = customers.getList("name = ? and delete_flag = 0", new String[]{"周七"}, null);
        assertEquals(1, left.size());
        Set<String> phones = new HashSet<>();
        for (LabelValue phone : CustomerEditHelper.getBasicInfo(activity, left.get(0).getTableId()).getPhoneList()) {
            phones.add(phone.getValue());
        }
        Set<String> expected = new HashSet<>();
        expected.add("13600000001");
        expected.add("13600000002");
        assertEquals(expected, phones);
    }

    /** Reminds of the merged customers follow them to the customer kept. */
    @Test
    public void mergeMovesReminds() {
        for (Customer customer : new Customer[]{savePerson("吴十", "13600000021"), savePerson("吴十", "13600000022")}) {
            Remind remind = new Remind();
            remind.setAssocType(30);
            remind.setAssocUUID(customer.getUUID());
            ProviderFactory.getProvider(RemindColumns.INSTANCE).insertOrUpdate(remind);
        }
        RemoveDuplicateListActivity activity = Robolectric.buildActivity(RemoveDuplicateListActivity.class).setup().get();
        List<CheckedTextView> checks = new ArrayList<>();
        awaitChecks(activity, checks, 2);
        checks.get(0).performClick();
        checks.get(1).performClick();
        activity.findViewById(R.id.next_step_layout).performClick();
        PopupWindow choose = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) choose.getContentView().findViewById(android.R.id.list)).performItemClick(null, 0, 0);
        TestAccounts.await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Customer kept = ProviderFactory.getProvider(CustomerProvider.class)
                .getList("name = ? and delete_flag = 0", new String[]{"吴十"}, null).get(0);
        assertEquals(2, ProviderFactory.getProvider(RemindColumns.INSTANCE)
                .getList("assoc_uuid = ?", new String[]{kept.getUUID()}, null).size());
    }
}
