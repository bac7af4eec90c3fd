package com.welsara.modules.customer.ui.edit;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cyrofen.baoyi.R;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.provider.impl.CustomerProvider;
import com.welsara.modules.customer.ui.CustomerHomeTest;
import com.welsara.testing.TestAccounts;
import com.welsara.testing.TestServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J9, J10: a customer typed into the create form is saved in the customer table; the form edits a stored one. */
@RunWith(RobolectricTestRunner.class)
public class CustomerCreateTest {

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    @Before
    public void logIn() {
        TestAccounts.loggedIn();
    }

    @Test
    public void savesNameAndPhones() {
        final CustomerCreateActivity activity = Robolectric.buildActivity(CustomerCreateActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.basic_info_layout).findViewById(R.id.edit_text)).setText("张三");
        LinearLayout phones = (LinearLayout) activity.findViewById(R.id.contact_phone_layout);
        ((EditText) phones.getChildAt(0).findViewById(R.id.edit_phone)).setText("13800000001");

        activity.findViewById(R.id.titlebar_right_layout).performClick();
        TestAccounts.await(activity::isFinishing);

        assertTrue(activity.isFinishing());
        Customer saved = ProviderFactory.getProvider(CustomerProvider.class).get("name = ?", new String[]{"张三"});
        assertNotNull(saved);
        assertEquals(10, saved.getCustomerType());
        assertEquals("13800000001", saved.getPhoneLookup());
        assertTrue(saved.getSortKey().endsWith(" 张三"));
    }

    @Test
    public void emptyNameSavesNothing() {
        int before = ProviderFactory.getProvider(CustomerProvider.class).getList(null, null).size();
        CustomerCreateActivity activity = Robolectric.buildActivity(CustomerCreateActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edit_text)).setText("   ");
        activity.findViewById(R.id.titlebar_right_layout).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.customer_name_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(before, ProviderFactory.getProvider(CustomerProvider.class).getList(null, null).size());
    }

    /** J10: the same form opened on a stored customer edits that row instead of adding one. */
    @Test
    public void editsStoredCustomer() {
        Customer stored = CustomerHomeTest.savePerson("冯九");
        CustomerProvider customers = ProviderFactory.getProvider(CustomerProvider.class);
        int before = customers.getList(null, null).size();
        // the customer list's "edit" action opens the form this way
        CustomerCreateActivity.redirectTo(Robolectric.buildActivity(CustomerCreateActivity.class).setup().get(),
                new CustomerCreateActivity.CustomerEditConfig().setTableId(stored.getTableId()));
        Intent edit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CustomerCreateActivity activity = Robolectric.buildActivity(CustomerCreateActivity.class, edit).setup().get();
        EditText name = (EditText) activity.findViewById(R.id.edit_text);
        TestAccounts.await(() -> "冯九".equals(name.getText().toString()));
        name.setText("冯十");
        activity.findViewById(R.id.titlebar_right_layout).performClick();
        TestAccounts.await(activity::isFinishing);

        assertEquals(before, customers.getList(null, null).size());
        assertEquals("冯十", customers.getById(stored.getId()).getName());
    }
}
