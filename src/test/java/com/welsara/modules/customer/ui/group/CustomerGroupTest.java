package com.welsara.modules.customer.ui.group;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.cyrofen.baoyi.R;
import com.welsara.baixiaobang.home.HomeActivity;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.customer.data.columns.CustomerGroupColumns;
import com.welsara.modules.customer.data.columns.CustomerGroupLinkColumns;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.entity.CustomerGroup;
import com.welsara.modules.customer.data.entity.CustomerGroupLink;
import com.welsara.modules.customer.data.entity.data.Address;
import com.welsara.modules.customer.data.entity.data.LabelValue;
import com.welsara.modules.customer.data.entity.data.Name;
import com.welsara.modules.customer.data.model.CustomerSimpleInfo;
import com.welsara.modules.customer.data.model.section.BasicInfo;
import com.welsara.modules.customer.provider.CustomerQueryCriteria;
import com.welsara.modules.customer.provider.CustomerSelfQuery;
import com.welsara.modules.customer.provider.impl.CustomerProvider;
import com.welsara.modules.customer.service.CustomerEditHelper;
import com.welsara.modules.customer.ui.content.CustomerContentActivity;
import com.welsara.testing.TestAccounts;
import com.welsara.testing.TestServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static com.welsara.modules.customer.ui.CustomerHomeTest.savePerson;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A customer group made from the customer tab's tag entry, with its members linked. */
@RunWith(RobolectricTestRunner.class)
public class CustomerGroupTest {

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    @Before
    public void logIn() {
        TestAccounts.loggedIn();
    }

    private static Intent next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        while (intent != null && !intent.getComponent().getPackageName().equals(activity.getPackageName())
                || intent != null && intent.getComponent().getClassName().contains("tedpermission")) {
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return intent;
    }

    @Test
    public void createGroupWithMembers() {
        savePerson("孙一");
        savePerson("孙二");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                HomeActivity.getIntent(RuntimeEnvironment.getApplication(), 2)).setup().get();
        home.getSupportFragmentManager().findFragmentByTag("home_tab_2").getView()
                .findViewById(R.id.layout_customer_header_tag).performClick();
        Activity list = Robolectric.buildActivity(CustomerGroupTagListActivity.class, next(home)).setup().get();
        list.findViewById(R.id.titlebar_right_layout).performClick();
        Activity edit = Robolectric.buildActivity(CustomerGroupTagEditActivity.class, next(list)).setup().get();
        edit.findViewById(R.id.titlebar_right_layout).performClick();
        CustomerGroupTagCreateActivity create = Robolectric.buildActivity(CustomerGroupTagCreateActivity.class, next(edit)).setup().get();

        ((EditText) create.findViewById(R.id.group_name_edit)).setText("重要客户");
        // the tag's colour, picked from the colour dialog's grid (its second colour is orange red)
        create.findViewById(R.id.rl_group_color).performClick();
        GridView colors = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.tag_color_gridview);
        colors.performItemClick(colors.getAdapter().getView(1, null, colors), 1, 1);
        create.doTagGridAddAction(null);
        ShadowActivity.IntentForResult pick = shadowOf(create).getNextStartedActivityForResult();
        ArrayList<CustomerSimpleInfo> chosen = new ArrayList<>(CustomerSelfQuery.querySelfCustomers(create,
                (CustomerQueryCriteria) new CustomerQueryCriteria().setSearch("孙")));
        assertEquals(2, chosen.size());
        shadowOf(create).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("selectionReturn", chosen));
        create.findViewById(R.id.titlebar_right_layout).performClick();
        TestAccounts.await(create::isFinishing);

        CustomerGroup group = ProviderFactory.getProvider(CustomerGroupColumns.INSTANCE)
                .get("group_name = ?", new String[]{"重要客户"});
        assertNotNull(group);
        assertEquals(0xFFFF4500, group.getGroupColor());
        List<CustomerGroupLink> links = ProviderFactory.getProvider(CustomerGroupLinkColumns.INSTANCE)
                .getList("group_id = ?", new String[]{String.valueOf(group.getId())}, null);
        Set<Integer> members = new HashSet<>();
        for (CustomerGroupLink link : links) {
            members.add(link.getCustomerId());
        }
        Set<Integer> expected = new HashSet<>();
        for (CustomerSimpleInfo info : chosen) {
            expected.add(info.getId());
        }
        assertEquals(expected, members);
    }

    /**
     * A group's member not yet on the server opens, as the group's list opens it, on its content
     * board; its Weibo account row shows the Weibo logo.
     */
    @Test
    public void memberOpensOnItsBoard() {
        BasicInfo info = new BasicInfo();
        Name name = new Name();
        name.setName("孙三");
        info.setName(name);
        LabelValue weibo = new LabelValue();
        weibo.setCreate(true);
        weibo.setIndex(1);
        weibo.setType(3);
        weibo.setMimeType("im");
        weibo.setValue("sunsan");
        info.setIMList(new ArrayList<>(Collections.singletonList(weibo)));
        CustomerContentActivity content = openOnBoard(info);
        TestAccounts.await(() -> shownLogo(content.getWindow().getDecorView()) != null);
        assertEquals("sunsan", ((TextView) ((View) shownLogo(content.getWindow().getDecorView()).getParent())
                .findViewById(R.id.valueTextView)).getText().toString());
    }

    /** Every address with a place shows on the board, also after an address that has none. */
    @Test
    public void boardShowsAddressesAfterOneWithoutPlace() {
        BasicInfo info = new BasicInfo();
        Name name = new Name();
        name.setName("孙四");
        info.setName(name);
        Address noPlace = new Address(1, null);
        noPlace.setCountry("中国");
        info.setAddressList(new ArrayList<>(Arrays.asList(new Address(1, "南京西路", null), noPlace,
                new Address(1, "徐汇滨江", null))));
        CustomerContentActivity content = openOnBoard(info);
        TestAccounts.await(() -> shownValues(content.getWindow().getDecorView()).contains("孙四"));
        List<String> shown = shownValues(content.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("南京西路", "徐汇滨江")));
    }

    /** Saves the person, not yet on the server, and opens it, as the group's list opens it, on its content board. */
    private static CustomerContentActivity openOnBoard(BasicInfo info) {
        Customer customer = ProviderFactory.getProvider(CustomerProvider.class).insertOrUpdatePersonCustomer(info);
        CustomerEditHelper.insertOrUpdateBasicInfo(RuntimeEnvironment.getApplication(), info, customer);
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        CustomerContentActivity.redirectTo(list, customer.getTableId(), false);
        return Robolectric.buildActivity(CustomerContentActivity.class, next(list)).setup().get();
    }

    private static List<String> shownValues(View view) {
        List<String> values = new ArrayList<>();
        if (view.getId() == R.id.valueTextView) {
            values.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            values.addAll(shownValues(((ViewGroup) view).getChildAt(i)));
        }
        return values;
    }

    private static View shownLogo(View view) {
        if (view.getId() == R.id.imageview_logo && view.getVisibility() == View.VISIBLE) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shownLogo(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The tag editor's list of the local groups holds a saved group. */
    @Test
    public void localGroupsListed() {
        CustomerGroup group = new CustomerGroup();
        group.setGroupName("老客户");
        ProviderFactory.getProvider(CustomerGroupColumns.INSTANCE).insert(group);
        List<String> names = new ArrayList<>();
        for (CustomerGroup listed : CustomerGroupTagEditActivity.getDocuments()) {
            names.add(listed.getGroupName());
        }
        assertEquals(Collections.singletonList("老客户"), names);
    }

    @Test
    public void tooLongNameIsRefused() {
        CustomerGroupTagCreateActivity create = Robolectric.buildActivity(CustomerGroupTagCreateActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.group_name_edit)).setText("一二三四五六七八九十一二三四五六");
        create.findViewById(R.id.titlebar_right_layout).performClick();
        assertEquals("输入的标签名字超过最大长度限制", ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());
    }
}
