package com.welsara.modules.customer.ui.category;

import android.support.v4.app.FragmentActivity;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.entity.data.EventEntity;
import com.welsara.modules.customer.data.entity.data.Name;
import com.welsara.modules.customer.data.model.CustomerSimpleInfo;
import com.welsara.modules.customer.data.model.section.BasicInfo;
import com.welsara.modules.customer.data.model.section.NewPersonalInfo;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

/** The birthday list holds the customers whose birthday falls within the next 30 days. */
@RunWith(RobolectricTestRunner.class)
public class BirthdayCustomerTest {

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    @Before
    public void logIn() {
        TestAccounts.loggedIn();
    }

    /** A person customer with a birthday daysAhead days from today (in 1990), saved as the personal section does. */
    private static void saveWithBirthday(String name, int daysAhead) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, daysAhead);
        EventEntity birthday = new EventEntity();
        birthday.setCreate(true);
        birthday.setIndex(1);
        birthday.setType(1);
        birthday.setMimeType("event");
        birthday.setValue("1990-" + new SimpleDateFormat("MM-dd", Locale.US).format(day.getTime()));
        BasicInfo info = new BasicInfo();
        Name n = new Name();
        n.setName(name);
        info.setName(n);
        Customer customer = ProviderFactory.getProvider(CustomerProvider.class).insertOrUpdatePersonCustomer(info);
        NewPersonalInfo personal = new NewPersonalInfo();
        personal.setEventList(new ArrayList<>(Collections.singletonList(birthday)));
        CustomerEditHelper.insertOrUpdateNewPersonalInfo(personal, customer);
    }

    private static List<String> shownNames(FragmentActivity activity) {
        List<String> names = new ArrayList<>();
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        ListAdapter adapter = list == null ? null : list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof CustomerSimpleInfo) {
                names.add(((CustomerSimpleInfo) adapter.getItem(i)).getName());
            }
        }
        return names;
    }

    @Test
    public void upcomingBirthdaysOnly() {
        saveWithBirthday("郑今", 0);
        saveWithBirthday("郑远", 60);
        saveWithBirthday("郑昨", -1);
        FragmentActivity activity = Robolectric.buildActivity(BirthdayCustomerActivity.class).setup().get();
        TestAccounts.await(() -> !shownNames(activity).isEmpty());
        assertEquals(Collections.singletonList("郑今"), shownNames(activity));
    }
}
