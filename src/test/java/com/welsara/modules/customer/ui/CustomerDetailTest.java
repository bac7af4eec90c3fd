package com.welsara.modules.customer.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrofen.baoyi.R;
import com.welsara.baixiaobang.home.HomeActivity;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.contacts.CheckPermissionUtils;
import com.welsara.modules.customer.data.columns.data.IndustryColumns;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.entity.data.Industry;
import com.welsara.modules.customer.data.model.CustomerContentData;
import com.welsara.modules.customer.ui.content.CustomerContentLoader;
import com.welsara.testing.TestAccounts;
import com.welsara.testing.TestServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A tapped customer row opens the detail screen with the customer's name and tabs. */
@RunWith(RobolectricTestRunner.class)
public class CustomerDetailTest {

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    @Before
    public void logIn() {
        TestAccounts.loggedIn();
    }

    @Test
    public void rowOpensDetail() {
        CustomerHomeTest.savePerson("赵六", "13700000006");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                HomeActivity.getIntent(RuntimeEnvironment.getApplication(), 2)).setup().get();
        Fragment tab = home.getSupportFragmentManager().findFragmentByTag("home_tab_2");
        TestAccounts.await(() -> CustomerHomeTest.shownNames(tab).contains("赵六"));
        ListView list = (ListView) tab.getView().findViewById(android.R.id.list);
        int row = 0;
        while (!(list.getAdapter().getItem(row) instanceof com.welsara.modules.customer.data.model.CustomerSimpleInfo)
                || !"赵六".equals(((com.welsara.modules.customer.data.model.CustomerSimpleInfo) list.getAdapter().getItem(row)).getName())) {
            row++;
        }
        list.performItemClick(null, row, 0);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(CustomerDetailActivity.class.getName(), next.getComponent().getClassName());

        CustomerDetailActivity detail = Robolectric.buildActivity(CustomerDetailActivity.class, next).setup().get();
        TextView title = (TextView) detail.findViewById(R.id.details_title);
        TestAccounts.await(() -> "赵六".equals(title.getText().toString()));

        // the call action dials the customer's only number
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(new CheckPermissionUtils().HomePermissionArray);
        while (shadowOf(detail).getNextStartedActivity() != null) {
        }
        detail.findViewById(R.id.tv_detail_phone).performClick();
        TestAccounts.await(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13700000006", dial.getDataString());
    }

    /** The detail screen's loader gives a stored industry row with its ids, as it gives the other rows. */
    @Test
    public void industryLoadsWithItsIds() {
        Customer customer = CustomerHomeTest.savePerson("周八");
        Industry industry = new Industry();
        industry.setCustomerId(customer.getId());
        industry.setIndustry("制造业");
        ProviderFactory.getProvider(IndustryColumns.INSTANCE).insert(industry);

        CustomerContentData data = new CustomerContentLoader(RuntimeEnvironment.getApplication(), customer.getTableId()).doLoading();
        Industry loaded = (Industry) data.getDatas("industry").get(0);
        assertEquals("制造业", loaded.getIndustry());
        assertEquals(industry.getTableId(), loaded.getTableId());
        assertEquals(industry.getUUID(), loaded.getUUID());
    }
}
