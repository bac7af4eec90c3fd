package com.welsara.modules.customer.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrofen.baoyi.R;
import com.welsara.baixiaobang.home.HomeActivity;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.customer.CustomerListFragment;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.entity.data.LabelValue;
import com.welsara.modules.customer.data.entity.data.Name;
import com.welsara.modules.customer.data.model.CustomerSimpleInfo;
import com.welsara.modules.customer.data.model.section.BasicInfo;
import com.welsara.modules.customer.provider.impl.CustomerProvider;
import com.welsara.modules.customer.service.CustomerEditHelper;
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

import java.util.ArrayList;
import java.util.List;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The customer tab lists the user's customers; its search box opens the search screen. */
@RunWith(RobolectricTestRunner.class)
public class CustomerHomeTest {

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    @Before
    public void logIn() {
        TestAccounts.loggedIn();
    }

    /** Saves a person customer the way the create form does. */
    public static Customer savePerson(String name, String... phones) {
        BasicInfo info = new BasicInfo();
        Name n = new Name();
        n.setName(name);
        info.setName(n);
        List<LabelValue> phoneList = new ArrayList<>();
        for (String phone : phones) {
            LabelValue value = new LabelValue();
            value.setCreate(true);
            value.setIndex(1);
            value.setType(2);
            value.setMimeType("phone");
            value.setValue(phone);
            phoneList.add(value);
        }
        info.setPhoneList(phoneList);
        Customer customer = ProviderFactory.getProvider(CustomerProvider.class).insertOrUpdatePersonCustomer(info);
        CustomerEditHelper.insertOrUpdateBasicInfo(RuntimeEnvironment.getApplication(), info, customer);
        return customer;
    }

    /** Names of the customers a fragment's list shows. */
    static List<String> shownNames(Fragment fragment) {
        List<String> names = new ArrayList<>();
        if (fragment.getView() == null) {
            return names;
        }
        ListAdapter adapter = ((ListView) fragment.getView().findViewById(android.R.id.list)).getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof CustomerSimpleInfo) {
                names.add(((CustomerSimpleInfo) adapter.getItem(i)).getName());
            }
        }
        return names;
    }

    @Test
    public void customerTabListsAndSearches() {
        savePerson("李四");
        savePerson("王五");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                HomeActivity.getIntent(RuntimeEnvironment.getApplication(), 2)).setup().get();
        Fragment tab = home.getSupportFragmentManager().findFragmentByTag("home_tab_2");
        TestAccounts.await(() -> shownNames(tab).contains("王五"));
        assertTrue(shownNames(tab).contains("李四"));

        tab.getView().findViewById(R.id.search_layout).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(CustomerSearchActivity.class.getName(), next.getComponent().getClassName());
        FragmentActivity search = Robolectric.buildActivity(CustomerSearchActivity.class, next).setup().get();
        ((EditText) search.findViewById(R.id.search_edit)).setText("李");
        Fragment results = search.getSupportFragmentManager().findFragmentById(R.id.empty_fragment);
        TestAccounts.await(() -> shownNames(results).contains("李四"));
        assertEquals(1, shownNames(results).size());
    }

    /** The search box counts the listed contacts and the stored companies. */
    @Test
    public void searchHintCountsCompanies() {
        savePerson("赵六");
        ProviderFactory.getProvider(CustomerProvider.class).insertCompanyCustomer("赵氏公司");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                HomeActivity.getIntent(RuntimeEnvironment.getApplication(), 2)).setup().get();
        Fragment tab = home.getSupportFragmentManager().findFragmentByTag("home_tab_2");
        TestAccounts.await(() -> shownNames(tab).contains("赵六"));
        String hint = ((TextView) tab.getView().findViewById(R.id.search_edit)).getText().toString();
        assertTrue(hint, hint.endsWith("|1家单位"));
    }

    /** The customer list left before its unfinished-customer count arrives takes no count. */
    @Test
    public void listLeftBeforeItsCountArrives() {
        List<Throwable> crashes = new ArrayList<>();
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        try {
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            CustomerListFragment list = new CustomerListFragment();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
            host.getSupportFragmentManager().beginTransaction().remove(list).commitNow();
            ShadowLooper.idleMainLooper();
        } finally {
            RxJavaHooks.setOnIOScheduler(null);
            Thread.currentThread().setUncaughtExceptionHandler(null);
        }
        assertEquals(new ArrayList<Throwable>(), crashes);
    }
}
