package com.welsara.modules.smscenter.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrofen.baoyi.R;
import com.welsara.baixiaobang.BaseApplication;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.contacts.data.entity.Message;
import com.welsara.modules.contacts.provider.impl.MessageProvider;
import com.welsara.modules.smscenter.data.GroupContactEntity;
import com.welsara.modules.smscenter.data.SmsTemplate;
import com.welsara.modules.smscenter.data.SmsTemplateColumns;
import com.welsara.modules.smscenter.ui.adapter.ThirdModel;
import com.welsara.testing.TestAccounts;
import com.welsara.testing.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J33: SMS templates, and a group SMS filled from a template with appellation and signature. */
@RunWith(RobolectricTestRunner.class)
public class GroupSendSmsActivityTest {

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
    public void sendsTemplateToEachRecipientFilled() {
        TestAccounts.loggedIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.SEND_SMS);
        ArrayList<ThirdModel> recipients = new ArrayList<ThirdModel>();
        GroupContactEntity contact = new GroupContactEntity();
        contact.setName("张三");
        contact.setConcatNumber("13811112222");
        ThirdModel model = new ThirdModel("张三");
        model.setContactEntity(contact);
        recipients.add(model);
        Intent intent = new Intent(BaseApplication.getInstance(), GroupSendSmsActivity.class)
                .putExtra(GroupSendSmsActivity.EXTRA_SELECT_MODEL, recipients);
        GroupSendSmsActivity activity = Robolectric.buildActivity(GroupSendSmsActivity.class, intent).setup().get();
        assertEquals("张三", ((TextView) activity.findViewById(R.id.tv_receiver_names)).getText().toString());

        // the template list hands back the picked template
        SmsTemplate template = new SmsTemplate();
        template.setMessageTitle("节日问候");
        template.setMessageContent("【称谓】您好，节日快乐！【签名】");
        shadowOf(activity).receiveResult(new Intent(activity, SmsTemplateListActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("selectionReturn", template));
        // appellation "客户姓+总"
        activity.findViewById(R.id.tv_select_appellation_type).performClick();
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(android.R.id.list);
        shadowOf(menu).performItemClick(3);

        activity.findViewById(R.id.mail_btn_sendEmail).performClick();
        assertEquals("请选择签名要插入替换的位置", ShadowToast.getTextOfLatestToast());
        ((TextView) activity.findViewById(R.id.editText_sender)).setText("小王");
        activity.findViewById(R.id.mail_btn_sendEmail).performClick();

        TestAccounts.await(() -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null);
        assertEquals("13811112222", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("张总您好，节日快乐！小王", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
        MessageProvider log = ProviderFactory.getProvider(MessageProvider.class);
        TestAccounts.await(() -> !log.getList(null, null).isEmpty());
        Message message = log.getList(null, null).get(0);
        assertEquals("张总您好，节日快乐！小王", message.getMsgBody());
    }
}
