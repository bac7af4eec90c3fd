package com.welsara.modules.customer.ui.group;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cyrofen.baoyi.R;
import com.welsara.baixiaobang.home.HomeActivity;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.entity.CustomerState;
import com.welsara.modules.customer.data.model.section.ServiceMangerInfo;
import com.welsara.modules.customer.service.CustomerEditHelper;
import com.welsara.modules.tags.data.model.Tag;
import com.welsara.modules.tags.service.CustomTagsProvider;
import com.welsara.testing.TestAccounts;
import com.welsara.testing.TestServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import static com.welsara.modules.customer.ui.CustomerHomeTest.savePerson;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The customer tab's stage entry lists the preset stages with their customer counts. */
@RunWith(RobolectricTestRunner.class)
public class CustomerStateListTest {

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    @Before
    public void logIn() {
        TestAccounts.loggedIn();
    }

    private static Map<String, Integer> shownStates(FragmentActivity activity) {
        Map<String, Integer> states = new LinkedHashMap<>();
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        ListAdapter adapter = list == null ? null : list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof CustomerState) {
                CustomerState state = (CustomerState) adapter.getItem(i);
                states.put(state.getGroupName(), state.getMemberCount());
            }
        }
        return states;
    }

    @Test
    public void stagesWithCounts() {
        String[] stages = new CustomTagsProvider().getTag(268435492).getValue().split(",");
        String firstStage = stages[0].split("@seqid=")[0];
        for (String name : new String[]{"吴一", "吴二"}) {
            Customer customer = savePerson(name);
            ServiceMangerInfo info = new ServiceMangerInfo();
            Tag stage = new Tag(firstStage);
            stage.setChecked(true);
            info.setCustomerStateList(new ArrayList<>(Collections.singletonList(stage)));
            CustomerEditHelper.insertOrUpdateServiceMangerInfo(RuntimeEnvironment.getApplication(), info, customer);
        }

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                HomeActivity.getIntent(RuntimeEnvironment.getApplication(), 2)).setup().get();
        home.getSupportFragmentManager().findFragmentByTag("home_tab_2").getView()
                .findViewById(R.id.layout_customer_header_states).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        while (!next.getComponent().getClassName().equals(CustomerStateListActivity.class.getName())) {
            next = shadowOf(home).getNextStartedActivity();
        }
        FragmentActivity list = Robolectric.buildActivity(CustomerStateListActivity.class, next).setup().get();
        TestAccounts.await(() -> shownStates(list).size() == stages.length);
        assertEquals(Integer.valueOf(2), shownStates(list).get(firstStage));
    }
}
