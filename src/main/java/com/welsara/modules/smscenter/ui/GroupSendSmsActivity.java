/*
 * Composes one SMS and sends it to a list of selected contacts. The receiver list comes from the
 * launching intent or from a picker result (request 1003), and the text comes from a template,
 * either the template-list result (request 120001) or, while the static flag is set, the intent's
 * "selectionReturn" extra. The user places the 【称谓】 (appellation) and 【签名】 (signature)
 * placeholders at the cursor with two buttons. sendSms checks that the placeholders agree with the
 * chosen appellation and the sender field, then asks for the READ_SMS and SEND_SMS permissions.
 * Once they are granted, send passes the list, raw content, sender text and appellation id to
 * SmsSendHelper, stores the sender text and closes the screen.
 */
package com.welsara.modules.smscenter.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.BaseActivity;
import com.welsara.common.ui.dialog.LongClickDialog;
import com.welsara.common.util.MyUtils;
import com.welsara.common.util.TextUtil;
import com.welsara.modules.activities.new7days.New7DaysUtil;
import com.welsara.modules.customer.data.model.ContactEntity;
import com.welsara.modules.smscenter.data.SmsTemplate;
import com.welsara.modules.smscenter.service.SmsProviderHelper;
import com.welsara.modules.smscenter.service.SmsSendHelper;
import com.welsara.modules.smscenter.ui.adapter.ThirdModel;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户群发短信
 */
public class GroupSendSmsActivity extends BaseActivity implements
		ActivityCustomTitle.ActivityCustomTitleFeature {

	/**
	 * Static, so it is shared by every instance and keeps its value after this screen closes. Each
	 * redirectTo sets it; the template list sets it to true when it opens this screen with a
	 * template.
	 */
	protected static Boolean isBusinessCenter = false;
	/**
	 * Intent key for the serialized ThirdModel list that onCreate casts back to a List.
	 */
	public static final String EXTRA_SELECT_MODEL = "select_model";

	/**
	 * Resets the shared flag so a value left by an earlier launch cannot make onCreate read a
	 * template from this intent.
	 */
	public static void redirectTo(Context context) {
		isBusinessCenter = false;
		Intent intent = new Intent(context, GroupSendSmsActivity.class);
		context.startActivity(intent);
	}
	/**
	 * Sets the shared flag that onCreate tests before it reads a template from the intent.
	 */
	public static void redirectTo(Context context,Boolean isBusinessCenter) {
		GroupSendSmsActivity.isBusinessCenter = isBusinessCenter;
		Intent intent = new Intent(context, GroupSendSmsActivity.class);
		context.startActivity(intent);
	}

	/**
	 * ArrayList is Serializable, so the list travels as an intent extra under EXTRA_SELECT_MODEL.
	 */
	public static void redirectTo(Context context,ArrayList<ThirdModel> list) {
		isBusinessCenter = false;
		Intent intent = new Intent(context, GroupSendSmsActivity.class);
		intent.putExtra(EXTRA_SELECT_MODEL, list);
		context.startActivity(intent);
	}

	/**
	 * Stays -1 until a menu item is picked, then holds the picked position; any value above 0
	 * requires 【称谓】 in the content before sending.
	 */
	protected int mSelectAppellationId = -1;
	/**
	 * Menu order is part of the contract: a position becomes mSelectAppellationId, and
	 * updateShortname treats 1 as the contact's own appellation, 2 as surname plus position and
	 * any other positive value as surname plus 总.
	 */
	protected String[] mSelectAppellationMenus = new String[] { "无",
			"使用客户详情中称谓", "客户姓+职位", "客户姓+总" };
	
	@ViewInject(R.id.img_template_clean)
	protected ImageView mTemplateCleanImg;
	
	@ViewInject(R.id.img_recevier_clean)
	protected ImageView mReceiverCleanImg;

	@ViewInject(R.id.tv_select_message_model)
	protected TextView mMessageTemplateTv;

	@ViewInject(R.id.tv_select_appellation_type)
	protected TextView mAppellationTypeTv;

	@ViewInject(R.id.tv_receiver_names)
	private TextView mRelatedNamesTv;

	@ViewInject(R.id.editText_sender)
	private TextView mSenderEditTv;

	@ViewInject(R.id.editText_content)
	private EditText mSmsContentEditTv;
	
	@ViewInject(R.id.btn_insert_shortname)
	protected Button mInsertShortNameBtn;
	
	@ViewInject(R.id.btn_insert_sendername)
	protected Button mInsertSenderNameTv;
	
	@ViewInject(R.id.tv_receiver_shortnames)
	protected TextView mShortNameTv;
	
	@ViewInject(R.id.tv_send_start_time)
	protected TextView mSendTimeTv;
	
	private List<ThirdModel> mSelectList;

	@Override
	public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration configuration) {
		configuration.showTitle("短信群发").showAction("确定");
	}

	@Override
	public void doTitlebarAction(View view) {
		super.doTitlebarAction(view);
		// Reuses the send button's handler; sendSms never reads its View argument, so null is
		// fine.
		sendSms(null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_group_send_sms_view);
		ViewUtils.inject(this);

		// mSelectList stays null when the screen was opened without a list; updateSelectContact
		// and updateShortname both accept null.
		initSmsTemplate();
		mSelectList = (List<ThirdModel>) getIntent().getSerializableExtra(
				EXTRA_SELECT_MODEL);
		updateSelectContact();

		// 从业务中心跳转过来
		if(isBusinessCenter && !SmsTemplateListActivity.flag){
			// Only this branch reads the template extra, and it runs only while the static flag is
			// true and SmsTemplateListActivity.flag is false.
			SmsTemplate template = (SmsTemplate) getIntent()	.getSerializableExtra("selectionReturn");
			mMessageTemplateTv.setText(template.getMessageTitle());
			mSmsContentEditTv.setText(template.getMessageContent());
			mTemplateCleanImg.setVisibility(View.VISIBLE);
			}
		New7DaysUtil.setp3(6);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored and leave the receivers and content unchanged.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1003) {

				// Replaces the whole selection with the picker's result rather than merging it.
				mSelectList = (List<ThirdModel>) data
						.getSerializableExtra("selectionReturn");
				updateSelectContact();
			} else if (requestCode == 120001) {
				SmsTemplate template = (SmsTemplate) data.getSerializableExtra("selectionReturn");
				mMessageTemplateTv.setText(template.getMessageTitle());
				mSmsContentEditTv.setText(template.getMessageContent());
				mTemplateCleanImg.setVisibility(View.VISIBLE);
			}
		}
	}

	@SuppressLint("ResourceType")
	private void initSmsTemplate() {
		// Prefills the sender with the names stored by send(), so the last signature used appears
		// again.
		String senderNames = SmsProviderHelper.getSenderNames(this);
		if (!TextUtil.isEmpty(senderNames))
			mSenderEditTv.setText(senderNames);
	}

	@OnClick(R.id.tv_select_appellation_type)
	private void onClickSelectAppllationType(View view) {
		LongClickDialog.showLongClickDialog(this, getWindow().getDecorView(),
				"选择称谓类型", mSelectAppellationMenus,
				new AdapterView.OnItemClickListener() {
					public void onItemClick(android.widget.AdapterView<?> parent,
							android.view.View itemView, int position, long id) {
						// The position becomes the id directly; picking 0 ("无") clears the label
						// and strips every 【称谓】 from the content.
						mSelectAppellationId = position;
						if (mSelectAppellationId > 0) {
							mAppellationTypeTv
									.setText(mSelectAppellationMenus[position]);
							updateShortname();
						} else {
							mAppellationTypeTv.setText(null);
							cleanInsertShortName();
						}
					};
				});
	}

	@OnClick(R.id.img_recevier_clean)
	private void cleanReceiver(View view) {
		// The clean icon is visible only when updateSelectContact saw a non-empty list, so
		// mSelectList is not null here; the list is cleared in place.
		mReceiverCleanImg.setVisibility(View.GONE);
		// 清除收件人
		mSelectList.clear();
		mRelatedNamesTv.setText("");
		updateShortname();
	}
	
	@OnClick(R.id.img_template_clean)
	private void cleanTeamplate(View view) {
		// Clearing the content also removes any placeholders the user inserted.
		mMessageTemplateTv.setText("");
		mTemplateCleanImg.setVisibility(View.GONE);
		mSmsContentEditTv.setText("");
	}

	@OnClick(R.id.btn_phonecontact)
	private void addPhoneContacts(View view) {
		CustomerGroupPhoneListActivity.redirectToSMS(this, mSelectList);
	}

	@OnClick(R.id.tv_select_message_model)
	private void onClickSelectModel(View view) {
		// The request code 120001 must match the template branch in onActivityResult.
		SmsTemplateListActivity.redirectTo(this, 120001);
	}
	
	@OnClick(R.id.btn_insert_shortname)
	private void insetShortname(View view) {
		resetShortIndex();
	}
	
	@OnClick(R.id.btn_insert_sendername)
	private void insetSendername(View view) {
		resetSenderIndex();
	}
	
	
	@OnClick(R.id.mail_btn_sendEmail)
	private void sendSms(View view) {
		// Checks run in this order: receivers, content, appellation placeholder, then signature.
		// The joined numbers are used only to test for emptiness.
		if (TextUtil.isEmpty(getSendToNumbers())) {
			TextUtil.makeLongToast(this, "请选择收件人");
			return;
		}
		final String smsContent = getSmsContent();
		if (TextUtil.isEmpty(smsContent)) {
			TextUtil.makeLongToast(this, "请输入发送内容");
			return;
		}
		// Example: with "客户姓+总" picked (id 3), content "您好" is rejected until 【称谓】 is inserted.
		if (mSelectAppellationId > 0 && smsContent.indexOf("【称谓】") == -1) {
			TextUtil.makeLongToast(this, "请选择称谓要插入替换的位置");
			return;
		}
		// The sender field and the 【签名】 placeholder must agree. An empty sender with 【签名】 present
		// is rejected, and a non-empty sender with no 【签名】 is rejected.
		if(mSenderEditTv.getText() == null || TextUtil.isEmpty(mSenderEditTv.getText().toString())){
			//签名为空
			if(smsContent.indexOf("【签名】")>= 0){
				TextUtil.makeLongToast(this, "请输入签名内容");
				return;
			}
		}else{
			if (smsContent.indexOf("【签名】") == -1) {
				TextUtil.makeLongToast(this, "请选择签名要插入替换的位置");
				return;
			}
			
		}
		
		checkPermission(smsContent);
	}

	private void checkPermission(final String smsContent) {
		// Both granted callbacks send the message. A denial does nothing, so the screen stays open
		// with its content.
		MyUtils.checkPermission("收件箱中“一周短信”、客户详情中“通讯”、发送短信", new MyUtils.PermissionCallBack() {
			
			@Override
			public void onPermissionGranted() {
				send(smsContent);
			}
			
			@Override
			public void onPermissionDenied(List<String> deniedList) {
			}

			@Override
			public void isGranted() {
				send(smsContent);
			}
		}, Manifest.permission.READ_SMS,
				Manifest.permission.SEND_SMS);
	}

	private void send(String smsContent) {
		// The content still holds the placeholders; the appellation id and sender text go along
		// with it.
		SmsSendHelper.sendSms(mSelectList, smsContent,
				mSenderEditTv.getText().toString(), mSelectAppellationId);
		// The same text passed as the sender is saved for initSmsTemplate on the next visit.
		SmsProviderHelper.saveSenderNames(this, getSenderName());
		finish();
	}

	protected void updateSelectContact() {
		// Example: names "A" and "B" build ",A,B", and substring(1) drops the leading comma to
		// show "A,B".
		if (mSelectList != null && mSelectList.size() > 0) {
			StringBuffer sb = new StringBuffer();
			for (ThirdModel select : mSelectList) {
				sb.append("," + select.getContactEntity().getName());
			}
			mRelatedNamesTv.setText(sb.toString().substring(1));
			mReceiverCleanImg.setVisibility(View.VISIBLE);
		} else {
			mRelatedNamesTv.setText("");
			mReceiverCleanImg.setVisibility(View.GONE);
		}
		updateShortname();
	}

	protected void updateShortname() {
		// -1 and 0 show nothing. Any other id except 1 and 2 falls through to the surname+总 form.
		if (mSelectAppellationId <= 0 || mSelectList == null
				|| mSelectList.size() <= 0) {
			mShortNameTv.setText("");
			return;
		}
		// Builds one comma-separated preview entry per contact, in list order. Example: id 3 and a
		// contact named "李" gives "李总".
		StringBuilder sb = new StringBuilder();
		for (ThirdModel select : mSelectList) {
			sb.append(",");
			ContactEntity contactEntity = select.getContactEntity();
			if (mSelectAppellationId == 1) {
				sb.append(contactEntity.getShorName());
			} else if(mSelectAppellationId == 2){
				// Takes the first character of the name as the surname. A contact without a name
				// shows nothing here, as sending then removes the placeholder.
				sb.append(TextUtil.isEmpty(contactEntity.getName()) ? "" : contactEntity.getName().substring(0, 1) + contactEntity.getPostionName());
			}else{
				sb.append(TextUtil.isEmpty(contactEntity.getName()) ? "" : contactEntity.getName().substring(0, 1) + "总");
			}
		}
		mShortNameTv.setText(sb.toString().substring(1));
	}

	protected void cleanInsertShortName() {
		String content = mSmsContentEditTv.getText().toString();
		// String.replace removes every occurrence, not just the first.
		content = content.replace("【称谓】", "");
		mSmsContentEditTv.setText(content);
		mShortNameTv.setText(null);
	}

	/**
	 * Moves the single 【称谓】 to the cursor. The cursor is measured in the text that still holds the
	 * placeholder, so a cursor after it must shift left by the placeholder's 4 characters once it
	 * is removed.
	 */
	protected void resetShortIndex() {
		String content = mSmsContentEditTv.getText().toString();
		int index = mSmsContentEditTv.getSelectionStart();

		int longNameIndex = content.indexOf("【称谓】");
		if (longNameIndex >= 0) {
			// 删除原来的，在插入到新的位置
			if (index < longNameIndex) {
				content = content.replace("【称谓】", "");
				StringBuilder builder = new StringBuilder(content);
				builder.insert(index, "【称谓】");
				mSmsContentEditTv.setText(builder.toString());
			} else {
				content = content.replace("【称谓】", "");
				StringBuilder builder = new StringBuilder(content);
				// Example: "ab【称谓】cd" with the cursor at 8 (the end) becomes "abcd" and an insert
				// at 4, giving "abcd【称谓】". A cursor inside the old placeholder, such as 4, shifts
				// to 0 and is clamped there.
				index = index - "【称谓】".length();
				index = (index < 0 ? 0 : index);
				builder.insert(index, "【称谓】");
				mSmsContentEditTv.setText(builder.toString());
			}

		} else {
			// 在这个位置插入
			StringBuilder builder = new StringBuilder(content);
			builder.insert(index, "【称谓】");
			mSmsContentEditTv.setText(builder.toString());
		}
	}
	
	/**
	 * Same move-to-cursor logic as resetShortIndex, applied to 【签名】.
	 */
	protected void resetSenderIndex() {
		String content = mSmsContentEditTv.getText().toString();
		int index = mSmsContentEditTv.getSelectionStart();
		

		int senderIndex = content.indexOf("【签名】");
		if (senderIndex >= 0) {
			// 删除原来的，在插入到新的位置
			if (index < senderIndex) {
				content = content.replace("【签名】", "");
				StringBuilder builder = new StringBuilder(content);
				builder.insert(index, "【签名】");
				mSmsContentEditTv.setText(builder.toString());
			} else {
				content = content.replace("【签名】", "");
				StringBuilder builder = new StringBuilder(content);
				index = index - "【签名】".length();
				index = (index < 0 ? 0 : index);
				builder.insert(index, "【签名】");
				mSmsContentEditTv.setText(builder.toString());
			}

		} else {
			// 在这个位置插入
			StringBuilder builder = new StringBuilder(content);
			builder.insert(index, "【签名】");
			mSmsContentEditTv.setText(builder.toString());
		}
	}

	// 收件人号码
	private String getSendToNumbers() {
		// Numbers are joined with ";" in list order. Null means no receivers.
		if (mSelectList != null && mSelectList.size() > 0) {
			StringBuffer buffer = new StringBuffer();
			for (ThirdModel select : mSelectList) {
				buffer.append(";" + select.getContactEntity().getConcatNumber());
			}
			return buffer.toString().substring(1);
		}
		return null;

	}

	// 获取发送内容
	private String getSmsContent() {
		// Returns "" rather than null for an empty field, so the emptiness checks in sendSms
		// apply.
		StringBuffer content = new StringBuffer();
		content.append(mSmsContentEditTv.getText().toString());
		return content.toString();
	}

	private String getSenderName() {
		StringBuffer content = new StringBuffer();
		content.append(mSenderEditTv.getText().toString());
		return content.toString();
	}

}
