package com.welsara.modules.customer.ui.edit;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrofen.baoyi.R;
import com.welsara.baixiaobang.home.HomeActivity;
import com.welsara.common.ui.InputActivity;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.customer.CustomerAddActivity;
import com.welsara.modules.customer.CustomerInfoActivity;
import com.welsara.modules.customer.MultiViewActivity;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.provider.impl.CustomerProvider;
import com.welsara.modules.customer.service.CustomerEditHelper;
import com.welsara.modules.customer.ui.CustomerHomeTest;
import com.welsara.modules.customer.ui.CustomerSendTest;
import com.welsara.modules.customer.ui.edit.items.NewFamilyAssetChildAddView;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A customer typed into the create form is saved in the customer table; the form edits a stored one. */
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

    /** On a new customer's form the children switch offers a child row; the child typed there is saved. */
    @Test
    public void newCustomerSavesChild() {
        CustomerCreateActivity activity = Robolectric.buildActivity(CustomerCreateActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.basic_info_layout).findViewById(R.id.edit_text)).setText("褚七");
        activity.findViewById(R.id.family_asset_layout).findViewById(R.id.contact_info_title).performClick();
        activity.findViewById(R.id.whetherChildStateButton).performClick();
        NewFamilyAssetChildAddView child = (NewFamilyAssetChildAddView) ((ViewGroup) activity.findViewById(R.id.child_add_layout)).getChildAt(0);
        child.childNameLayout.setText("褚小七");
        activity.findViewById(R.id.titlebar_right_layout).performClick();
        TestAccounts.await(activity::isFinishing);

        Customer saved = ProviderFactory.getProvider(CustomerProvider.class).get("name = ?", new String[]{"褚七"});
        assertEquals("褚小七", CustomerEditHelper.getNewFamilyAssetInfo(activity, saved.getTableId()).getAddChildList().get(0).getChildName());
    }

    /** The same form opened on a stored customer edits that row instead of adding one. */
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

    /** From home: customer tab menu, 批量添加客户; name and phone typed on their own screens, then 保存. */
    @Test
    public void batchAddFromCustomerMenu() {
        Intent open = fromCustomerMenu(RuntimeEnvironment.getApplication().getString(R.string.batch_add_customer));
        assertEquals(CustomerAddActivity.class.getName(), open.getComponent().getClassName());
        CustomerAddActivity add = Robolectric.buildActivity(CustomerAddActivity.class, open).setup().get();

        typeName(add, "郑十");


        add.findViewById(R.id.tv_phone).performClick();
        ShadowActivity.IntentForResult phone = shadowOf(add).getNextStartedActivityForResult();
        MultiViewActivity phones = Robolectric.buildActivity(MultiViewActivity.class, phone.intent).setup().get();
        ((EditText) phones.findViewById(R.id.lv_phone).findViewById(R.id.edit_phone)).setText("13800000031");
        phones.findViewById(R.id.titlebar_right_text).performClick();
        shadowOf(add).receiveResult(phone.intent, shadowOf(phones).getResultCode(), shadowOf(phones).getResultIntent());

        assertEquals("保存", ((TextView) add.findViewById(R.id.titlebar_right_text)).getText().toString());
        add.findViewById(R.id.titlebar_right_text).performClick();
        TestAccounts.await(add::isFinishing);
        Customer saved = ProviderFactory.getProvider(CustomerProvider.class).get("name = ?", new String[]{"郑十"});
        assertNotNull(saved);
        assertEquals("13800000031", saved.getPhoneLookup());
    }

    /** 编辑更多 saves the new customer and opens its detail screen, titled with its name and with its menu. */
    @Test
    public void editMoreOpensTheSavedCustomer() {
        Intent open = fromCustomerMenu(RuntimeEnvironment.getApplication().getString(R.string.batch_add_customer));
        CustomerAddActivity add = Robolectric.buildActivity(CustomerAddActivity.class, open).setup().get();
        typeName(add, "卫十一");
        // the name screen's intent is also in the started queue
        while (shadowOf(add).getNextStartedActivity() != null) {
        }

        add.findViewById(R.id.ll_edit_more).performClick();
        TestAccounts.await(() -> shadowOf(add).peekNextStartedActivity() != null);
        Intent detail = shadowOf(add).getNextStartedActivity();
        assertEquals(CustomerInfoActivity.class.getName(), detail.getComponent().getClassName());
        CustomerInfoActivity info = Robolectric.buildActivity(CustomerInfoActivity.class, detail).setup().get();
        assertEquals("卫十一", ((TextView) info.findViewById(R.id.titlebar_title)).getText().toString());
        assertEquals(View.VISIBLE, info.findViewById(R.id.titlebar_right_icon).getVisibility());
    }

    /** Opens home on the customer tab, taps item in its title-bar menu: the intent of the screen it starts. */
    public static Intent fromCustomerMenu(String item) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                HomeActivity.getIntent(RuntimeEnvironment.getApplication(), HomeActivity.TAB_CUSTOMER)).setup().get();
        home.findViewById(R.id.home_titlebar_action).performClick();
        ListView menu = CustomerSendTest.findList(home.getWindow().getDecorView(), item);
        int position = CustomerSendTest.indexOf(menu.getAdapter(), item);
        menu.performItemClick(menu.getChildAt(position), position, position);
        // the item runs once the sheet has closed; the tabs' permission requests come first
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().startsWith("com.welsara.")) {
                return next;
            }
        }
        throw new AssertionError(item + " started nothing");
    }

    /** On the add screen, taps the name row, types name on the input screen and saves it there. */
    private static void typeName(CustomerAddActivity add, String name) {
        add.findViewById(R.id.tv_name).performClick();
        ShadowActivity.IntentForResult input = shadowOf(add).getNextStartedActivityForResult();
        InputActivity screen = Robolectric.buildActivity(InputActivity.class, input.intent).setup().get();
        ((EditText) screen.findViewById(R.id.et_input)).setText(name);
        screen.findViewById(R.id.titlebar_right_text).performClick();
        shadowOf(add).receiveResult(input.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }
}
