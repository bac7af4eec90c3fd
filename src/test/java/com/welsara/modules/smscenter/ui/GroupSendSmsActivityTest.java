package com.welsara.modules.smscenter.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.telephony.ISms;
import com.cyrofen.baoyi.R;
import com.welsara.baixiaobang.BaseApplication;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.contacts.data.entity.Message;
import com.welsara.modules.contacts.provider.impl.MessageProvider;
import com.welsara.modules.customer.data.columns.CustomerGroupColumns;
import com.welsara.modules.customer.data.columns.CustomerGroupLinkColumns;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.entity.CustomerGroup;
import com.welsara.modules.customer.data.entity.CustomerGroupLink;
import com.welsara.modules.customer.ui.CustomerHomeTest;
import com.welsara.modules.smscenter.data.GroupContactEntity;
import com.welsara.modules.smscenter.data.SmsTemplate;
import com.welsara.modules.smscenter.data.SmsTemplateColumns;
import com.welsara.modules.smscenter.service.SmsProviderHelper;
import com.welsara.modules.smscenter.ui.adapter.FirstModel;
import com.welsara.modules.smscenter.ui.adapter.ThirdModel;
import com.welsara.testing.TestAccounts;
import com.welsara.testing.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SMS templates, and a group SMS to two customers from a picked template with appellation and signature. */
@RunWith(RobolectricTestRunner.class)
public class GroupSendSmsActivityTest {

    /** The SMS service's binder (TelephonyManager links to its death); other calls answer defaults. */
    public static class SmsService {
        private final Binder binder = new Binder();

        public IBinder asBinder() {
            return binder;
        }
    }

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    private static List<SmsTemplate> templates() {
        return ProviderFactory.getProvider(SmsTemplateColumns.INSTANCE).getList("delete_flag = 0", "seq_id");
    }

    @Test
    public void createsTemplate() {
        TestAccounts.loggedIn();
        SmsTemplateCreateActivity activity = Robolectric.buildActivity(SmsTemplateCreateActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.editText_sms_title)).setText("节日问候");
        activity.findViewById(R.id.tv_sms_template_save).performClick();
        assertEquals("请输入短信内容", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.editText_sms_content)).setText("【称谓】您好，节日快乐！【签名】");
        activity.findViewById(R.id.tv_sms_template_save).performClick();
        TestAccounts.await(activity::isFinishing);
        assertEquals(1, templates().size());
        assertEquals("节日问候", templates().get(0).getMessageTitle());
    }

    @Test
    public void sendsPickedTemplateToRecipients() throws Exception {
        TestAccounts.loggedIn();
        allowSms();
        ArrayList<ThirdModel> recipients = new ArrayList<ThirdModel>();
        String[][] customers = {{"张三", "13811112222"}, {"李四", "13833334444"}};
        for (String[] customer : customers) {
            GroupContactEntity contact = new GroupContactEntity();
            contact.setName(customer[0]);
            contact.setConcatNumber(customer[1]);
            ThirdModel model = new ThirdModel(customer[0]);
            model.setContactEntity(contact);
            recipients.add(model);
        }
        Intent intent = new Intent(BaseApplication.getInstance(), GroupSendSmsActivity.class)
                .putExtra(GroupSendSmsActivity.EXTRA_SELECT_MODEL, recipients);
        GroupSendSmsActivity activity = Robolectric.buildActivity(GroupSendSmsActivity.class, intent).setup().get();
        assertEquals("张三,李四", ((TextView) activity.findViewById(R.id.tv_receiver_names)).getText().toString());

        // the template list, opened from the screen, hands back the picked template
        activity.findViewById(R.id.tv_select_message_model).performClick();
        Intent list = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SmsTemplateListActivity.class.getName(), list.getComponent().getClassName());
        SmsTemplate template = new SmsTemplate();
        template.setMessageTitle("节日问候");
        template.setMessageContent("【称谓】您好，节日快乐！【签名】");
        shadowOf(activity).receiveResult(list, Activity.RESULT_OK,
                new Intent().putExtra("selectionReturn", template));
        // appellation "客户姓+总"
        activity.findViewById(R.id.tv_select_appellation_type).performClick();
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(android.R.id.list);
        shadowOf(menu).performItemClick(3);
        assertEquals("张总,李总", ((TextView) activity.findViewById(R.id.tv_receiver_shortnames)).getText().toString());
        assertEquals("【称谓】您好，节日快乐！【签名】", ((TextView) activity.findViewById(R.id.editText_content)).getText().toString());

        activity.findViewById(R.id.mail_btn_sendEmail).performClick();
        assertEquals("请输入签名内容", ShadowToast.getTextOfLatestToast());
        ((TextView) activity.findViewById(R.id.editText_sender)).setText("小王");
        activity.findViewById(R.id.mail_btn_sendEmail).performClick();

        // checks passed: the signature is kept for next time and SmsSendHelper's thread sends
        assertTrue(activity.isFinishing());
        assertEquals("小王", SmsProviderHelper.getSenderNames(activity));
        // each text is logged when handed to the radio; the radio's report of it sent
        // (SmsStatusReceiver) adds the status row and lets the next customer's text go
        MessageProvider messages = ProviderFactory.getProvider(MessageProvider.class);
        String[] texts = {"张总您好，节日快乐！小王", "李总您好，节日快乐！小王"};
        for (int i = 0; i < customers.length; i++) {
            int logged = 2 * i + 1;
            TestAccounts.await(() -> messages.getList(null, null).size() == logged);
            ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
            assertEquals(customers[i][1], sent.getDestinationAddress());
            assertEquals(texts[i], sent.getText());
            Message message = messages.getList(null, null).get(logged - 1);
            assertEquals(customers[i][1], message.getPhoneNum());
            assertEquals(texts[i], message.getMsgBody());

            sent.getSentIntent().send(Activity.RESULT_OK);
            TestAccounts.await(() -> messages.getList(null, null).size() > logged);
            Message status = messages.getList(null, null).get(logged);
            assertEquals(customers[i][1], status.getPhoneNum());
            assertEquals(2, status.getMsgType());
        }
        assertEquals(4, messages.getList(null, null).size());
    }

    /** A customer without a name, sent "客户姓+总", gets the text without an appellation. */
    @Test
    public void namelessRecipientGetsTextWithoutAppellation() throws Exception {
        TestAccounts.loggedIn();
        allowSms();
        ThirdModel model = new ThirdModel("13855556666");
        model.setContactEntity(new GroupContactEntity());
        model.getContactEntity().setConcatNumber("13855556666");
        ArrayList<ThirdModel> recipients = new ArrayList<ThirdModel>();
        recipients.add(model);
        GroupSendSmsActivity activity = Robolectric.buildActivity(GroupSendSmsActivity.class, new Intent(BaseApplication.getInstance(),
                GroupSendSmsActivity.class).putExtra(GroupSendSmsActivity.EXTRA_SELECT_MODEL, recipients)).setup().get();
        activity.findViewById(R.id.tv_select_appellation_type).performClick();
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(android.R.id.list);
        shadowOf(menu).performItemClick(3);
        ((TextView) activity.findViewById(R.id.editText_content)).setText("【称谓】您好");
        activity.findViewById(R.id.mail_btn_sendEmail).performClick();

        ShadowSmsManager shadowSms = shadowOf(SmsManager.getDefault());
        TestAccounts.await(() -> shadowSms.getLastSentTextMessageParams() != null);
        assertEquals("您好", shadowSms.getLastSentTextMessageParams().getText());
        // the sent report lets a later test's texts go
        shadowSms.getLastSentTextMessageParams().getSentIntent().send(Activity.RESULT_OK);
        MessageProvider messages = ProviderFactory.getProvider(MessageProvider.class);
        TestAccounts.await(() -> messages.getList(null, null).size() == 2);
    }

    /** Robolectric registers no "isms" service, so SmsManager.divideMessage throws "Sms is not supported"; one answering
     * defaults (preferred subscription 0) lets the platform split. */
    private static void allowSms() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.SEND_SMS);
        ShadowServiceManager.addBinderService("isms", ISms.class,
                ReflectionHelpers.createDelegatingProxy(ISms.class, new SmsService()));
    }

    /** The SMS centre, opened as from the home tools and left without a pick, does not keep a template picked for the SMS screen from coming back. */
    @Test
    public void templatePickedAfterSmsCentreComesBack() {
        TestAccounts.loggedIn();
        GroupSendSmsActivity activity = Robolectric.buildActivity(GroupSendSmsActivity.class).setup().get();
        SmsTemplateListActivity.redirectToBackBusiness(activity, true);
        Robolectric.buildActivity(SmsTemplateListActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get().onBackPressed();

        activity.findViewById(R.id.tv_select_message_model).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        SmsTemplateListActivity list = Robolectric.buildActivity(SmsTemplateListActivity.class, pick).setup().get();
        ListView templates = classicalTemplates(list);
        templates.getAdapter().getView(0, null, templates).findViewById(R.id.btn_select).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        shadowOf(activity).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals(((SmsTemplate) templates.getAdapter().getItem(0)).getMessageContent(),
                ((TextView) activity.findViewById(R.id.editText_content)).getText().toString());
    }

    /** The contact picker lists a customer who is in two groups once under 全部. */
    @Test
    public void pickerListsCustomerInTwoGroupsOnceUnderAll() {
        TestAccounts.loggedIn();
        Customer customer = CustomerHomeTest.savePerson("周九", "13800000091");
        for (String name : new String[]{"老客户", "朋友"}) {
            CustomerGroup group = new CustomerGroup();
            group.setGroupName(name);
            group.setSeqId(1);
            ProviderFactory.getProvider(CustomerGroupColumns.INSTANCE).insert(group);
            CustomerGroupLink link = new CustomerGroupLink();
            link.setGroupId(group.getId());
            link.setCustomerId(customer.getId());
            ProviderFactory.getProvider(CustomerGroupLinkColumns.INSTANCE).insert(link);
        }
        GroupSendSmsActivity activity = Robolectric.buildActivity(GroupSendSmsActivity.class).setup().get();
        activity.findViewById(R.id.btn_phonecontact).performClick();
        CustomerGroupPhoneListActivity picker = Robolectric.buildActivity(CustomerGroupPhoneListActivity.class,
                shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
        TestAccounts.await(() -> picker.mContactAdapter.getGroupCount() > 1);
        FirstModel all = picker.mContactAdapter.getGroup(picker.mContactAdapter.getGroupCount() - 1);
        assertEquals("全部", all.getTitle());
        assertEquals(1, all.getThirdModels().size());
    }

    /** The template screen's classical tab, once its templates are loaded. */
    public static ListView classicalTemplates(SmsTemplateListActivity list) {
        ListView classical = null;
        for (Fragment tab : list.getSupportFragmentManager().getFragments()) {
            if (tab instanceof SmsTemplateListActivity.SmsTemplateList2Fragment) {
                classical = (ListView) tab.getView().findViewById(android.R.id.list);
            }
        }
        ListView templates = classical;
        TestAccounts.await(() -> templates.getAdapter() != null && templates.getAdapter().getCount() > 0);
        return templates;
    }
}
