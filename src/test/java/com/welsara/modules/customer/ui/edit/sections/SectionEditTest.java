package com.welsara.modules.customer.ui.edit.sections;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;

import com.cyrofen.baoyi.R;
import com.welsara.common.ui.button.CustomerSwitchSelectButton;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.entity.data.NewFamilyAssetAddOther;
import com.welsara.modules.customer.data.model.section.NewFamilyAssetInfo;
import com.welsara.modules.customer.data.model.section.NewWorkInfo;
import com.welsara.modules.customer.provider.impl.CustomerDataProvider;
import com.welsara.modules.customer.provider.impl.CustomerProvider;
import com.welsara.modules.customer.service.CustomerEditHelper;
import com.welsara.modules.customer.ui.CustomerHomeTest;
import com.welsara.modules.customer.ui.edit.items.NewFamilyAssetChildAddView;
import com.welsara.modules.tags.data.model.Tag;
import com.welsara.modules.tags.service.TagProvider;
import com.welsara.modules.tags.ui.TagsActivity;
import com.welsara.modules.tags.ui.TagsConfig;
import com.welsara.modules.tags.ui.TagsSelectActivity;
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

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One section of a stored customer is edited through its section screen and saved in the customer table. */
@RunWith(RobolectricTestRunner.class)
public class SectionEditTest {

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    @Before
    public void logIn() {
        TestAccounts.loggedIn();
    }

    /** Opens a section screen the way the detail screen does (redirectToFull with the customer's table id). */
    private static <A extends BaseSectionEditActivity<?>> A open(Class<A> clazz, int tableId) {
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        BaseSectionEditActivity.redirectToFull(detail, clazz, tableId);
        Intent intent = shadowOf(detail).getNextStartedActivity();
        return Robolectric.buildActivity(clazz, intent).setup().get();
    }

    @Test
    public void basicInfoSectionRenamesCustomer() {
        Customer stored = CustomerHomeTest.savePerson("陈一", "13800000011");
        CustomerProvider customers = ProviderFactory.getProvider(CustomerProvider.class);
        int before = customers.getList(null, null).size();
        BasicInfoEditActivity activity = open(BasicInfoEditActivity.class, stored.getTableId());
        EditText name = (EditText) activity.findViewById(R.id.edit_text);
        TestAccounts.await(() -> "陈一".equals(name.getText().toString()));

        name.setText("陈二");
        activity.findViewById(R.id.titlebar_right_layout).performClick();
        TestAccounts.await(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(before, customers.getList(null, null).size());
        assertEquals("陈二", customers.getById(stored.getId()).getName());
        assertEquals("陈二", CustomerEditHelper.getBasicInfo(RuntimeEnvironment.getApplication(), stored.getTableId()).getName().getName());
    }

    @Test
    public void basicInfoSectionKeepsNameWhenEmptied() {
        Customer stored = CustomerHomeTest.savePerson("陈三");
        BasicInfoEditActivity activity = open(BasicInfoEditActivity.class, stored.getTableId());
        EditText name = (EditText) activity.findViewById(R.id.edit_text);
        TestAccounts.await(() -> "陈三".equals(name.getText().toString()));

        name.setText(" ");
        activity.findViewById(R.id.titlebar_right_layout).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(activity.isFinishing());
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        assertEquals("陈三", ProviderFactory.getProvider(CustomerProvider.class).getById(stored.getId()).getName());
    }

    /** The service manager section stores the customer state picked in the tag picker. */
    @Test
    public void serviceManagerSectionSavesPickedState() {
        Customer stored = CustomerHomeTest.savePerson("陈四");
        ServiceMangerActivity activity = open(ServiceMangerActivity.class, stored.getTableId());
        ServiceMangerView view = (ServiceMangerView) ((ScrollView) activity.findViewById(R.id.customer_edit_scrollview)).getChildAt(0);
        TestAccounts.await(() -> view.getServiceMangerInfo().getCustomerStateList() != null);

        activity.findViewById(R.id.layout_service_customer_state).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(TagsSelectActivity.class.getName(), picker.getComponent().getClassName());
        // the picker's single-mode answer: the tag and the type it was chosen for
        Intent picked = new Intent().putExtra("type", 268435492).putExtra("selectionReturn", new Tag("意向客户"));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, picked);
        activity.findViewById(R.id.titlebar_right_layout).performClick();
        TestAccounts.await(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        java.util.List<Tag> states = TagProvider.loadRefTags(268435492, stored.getId());
        assertEquals(1, states.size());
        assertEquals("意向客户", states.get(0).getValue());
    }

    /** The work section's rows, bound by resource number: a position row opens the shared position tags under its own key, the counselor switch flips; both are saved. */
    @Test
    public void workSectionPicksPositionAndCounselor() {
        Customer stored = CustomerHomeTest.savePerson("陈五");
        NewWorkInfoEditActivity activity = open(NewWorkInfoEditActivity.class, stored.getTableId());
        TestAccounts.await(() -> !activity.getSupportLoaderManager().hasRunningLoaders());

        activity.findViewById(R.id.positions_name_layout).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(TagsActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(268435496, picker.getIntExtra("type", 0));
        assertEquals(268435573, ((TagsConfig) picker.getSerializableExtra("config")).refType);
        // the picker answers with its list under the ref key, the picked tag checked
        Tag manager = new Tag("经理");
        manager.setChecked(true);
        ArrayList<Tag> tags = new ArrayList<Tag>();
        tags.add(manager);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("type", 268435573).putExtra("Serializable", tags));
        CustomerSwitchSelectButton counselor = (CustomerSwitchSelectButton) activity.findViewById(R.id.whether_counselor_button);
        counselor.performClick();
        assertTrue(counselor.getSwitchButtonState());
        activity.findViewById(R.id.titlebar_right_layout).performClick();
        TestAccounts.await(activity::isFinishing);

        NewWorkInfo saved = CustomerEditHelper.getNewWorkInfo(RuntimeEnvironment.getApplication(), stored.getTableId());
        assertEquals("1", saved.getNewWorkOther().getWhetherCounselorButton());
        assertEquals("经理", TagProvider.loadRefTags(268435573, stored.getId()).get(0).getValue());
    }

    /** Saving the live style section keeps the outdoor-activity tags apart from the exercise-type ones. */
    @Test
    public void liveStyleSectionKeepsOutdoorActivities() {
        Customer stored = CustomerHomeTest.savePerson("陈七");
        Tag climbing = new Tag("爬山");
        climbing.setChecked(true);
        TagProvider.saveRefTags(268435552, stored.getId(), new ArrayList<Tag>(Collections.singletonList(climbing)));
        Tag swimming = new Tag("游泳");
        swimming.setChecked(true);
        TagProvider.saveRefTags(268435560, stored.getId(), new ArrayList<Tag>(Collections.singletonList(swimming)));
        NewLiveStyleEditActivity activity = open(NewLiveStyleEditActivity.class, stored.getTableId());
        TestAccounts.await(() -> !activity.getSupportLoaderManager().hasRunningLoaders());

        activity.findViewById(R.id.titlebar_right_layout).performClick();
        TestAccounts.await(activity::isFinishing);

        assertEquals("爬山", TagProvider.loadRefTags(268435552, stored.getId()).get(0).getValue());
    }

    /** The family section's children switch shows the child row; the child's name and gender typed there are saved. */
    @Test
    public void familySectionSavesChild() {
        Customer stored = CustomerHomeTest.savePerson("陈六");
        NewFamilyAssetEditActivity activity = open(NewFamilyAssetEditActivity.class, stored.getTableId());
        TestAccounts.await(() -> !activity.getSupportLoaderManager().hasRunningLoaders());

        CustomerSwitchSelectButton children = (CustomerSwitchSelectButton) activity.findViewById(R.id.whetherChildStateButton);
        children.performClick();
        assertTrue(children.getSwitchButtonState());
        NewFamilyAssetChildAddView child = (NewFamilyAssetChildAddView) ((ViewGroup) activity.findViewById(R.id.child_add_layout)).getChildAt(0);
        child.childNameLayout.setText("陈小六");
        child.findViewById(R.id.child_female).performClick();
        activity.findViewById(R.id.titlebar_right_layout).performClick();
        TestAccounts.await(activity::isFinishing);

        NewFamilyAssetAddOther saved = CustomerEditHelper.getNewFamilyAssetInfo(
                RuntimeEnvironment.getApplication(), stored.getTableId()).getAddChildList().get(0);
        assertEquals("陈小六", saved.getChildName());
        assertEquals("2", saved.getChildGender());
    }

    /** A stored child that has no tag rows of its own can still be deleted. */
    @Test
    public void familySectionDeletesChildWithoutTags() {
        Customer stored = CustomerHomeTest.savePerson("陈七");
        NewFamilyAssetAddOther child = new NewFamilyAssetAddOther();
        child.setChildName("陈小七");
        ProviderFactory.getProvider(CustomerDataProvider.class).insertOrUpdateNewFamilyAssetAddInfo(Collections.singletonList(child), stored.getId());
        NewFamilyAssetInfo info = CustomerEditHelper.getNewFamilyAssetInfo(RuntimeEnvironment.getApplication(), stored.getTableId());
        info.getAddChildList().get(0).setDeleteFlag(1);
        CustomerEditHelper.insertOrUpdateNewFamilyAssetInfo(info, stored);
        assertTrue(CustomerEditHelper.getNewFamilyAssetInfo(RuntimeEnvironment.getApplication(), stored.getTableId()).getAddChildList().isEmpty());
    }
}
