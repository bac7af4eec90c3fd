package com.welsara.modules.customer.ui.edit;

import android.widget.EditText;
import android.widget.LinearLayout;

import com.cyrofen.baoyi.R;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.provider.impl.CustomerProvider;
import com.welsara.testing.TestAccounts;
import com.welsara.testing.TestServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** J9: a customer typed into the create form is saved in the customer table. */
@RunWith(RobolectricTestRunner.class)
public class CustomerCreateTest {

    @BeforeClass
    public static void server() {
        TestServer.get();
        org.robolectric.shadows.ShadowLog.stream = System.out;
        com.welsara.base.util.Logger.enable();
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
}
