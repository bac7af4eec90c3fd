package com.welsara.modules.customer.ui.company;

import android.content.Intent;

import com.cyrofen.baoyi.R;
import com.welsara.baixiaobang.home.HomeActivity;
import com.welsara.common.widget.LabelValueEditLayout;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The customer tab's company entry; a company saved from the company form. */
@RunWith(RobolectricTestRunner.class)
public class CompanyTest {

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    @Before
    public void logIn() {
        TestAccounts.loggedIn();
    }

    @Test
    public void companyEntryAndSave() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                HomeActivity.getIntent(RuntimeEnvironment.getApplication(), 2)).setup().get();
        home.getSupportFragmentManager().findFragmentByTag("home_tab_2").getView()
                .findViewById(R.id.layout_customer_header_company).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        while (!next.getComponent().getClassName().equals(CompanyListActivity.class.getName())) {
            next = shadowOf(home).getNextStartedActivity();
        }
        Robolectric.buildActivity(CompanyListActivity.class, next).setup();

        // the list's "add company" item opens the company form
        CompanyEditActivity edit = Robolectric.buildActivity(CompanyEditActivity.class).setup().get();
        edit.findViewById(R.id.titlebar_right_layout).performClick();
        assertEquals(edit.getString(R.string.customer_company_name_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        ((LabelValueEditLayout) edit.findViewById(R.id.company_name)).setText("星河公司");
        edit.findViewById(R.id.titlebar_right_layout).performClick();
        TestAccounts.await(edit::isFinishing);
        List<Customer> saved = ProviderFactory.getProvider(CustomerProvider.class)
                .getList("name = ? and customer_type = 11", new String[]{"星河公司"}, null);
        assertEquals(1, saved.size());
    }
}
