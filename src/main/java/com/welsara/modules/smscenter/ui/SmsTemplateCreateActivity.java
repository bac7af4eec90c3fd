/*
 * Creates a new SMS template or edits an existing one. Edit mode applies when the intent carries a
 * SmsTemplate under "selectionReturn": the title bar says edit, the fields are prefilled and
 * delete is shown. Save checks the title and content, then updates the held template or inserts a
 * new one through SmsProviderHelper, and closes only in the success callback. Delete asks for
 * confirmation, then removes the template through the provider for SmsTemplateColumns.INSTANCE in
 * a GenericTask. A length tip is refreshed on each content edit.
 */
package com.welsara.modules.smscenter.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welsara.base.control.GenericTask;
import com.welsara.base.control.NormalTask;
import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.BaseActivity;
import com.welsara.base.ui.common.ViewFactory;
import com.welsara.common.util.TextUtil;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.smscenter.data.SmsTemplate;
import com.welsara.modules.smscenter.data.SmsTemplateColumns;
import com.welsara.modules.smscenter.service.SmsProviderHelper;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.cyrofen.baoyi.R;

/**
 * 编辑或者新建短信模板
 * 
 */
public class SmsTemplateCreateActivity extends BaseActivity implements
		ActivityCustomTitle.ActivityCustomTitleFeature {

	/**
	 * No extra is passed, so the screen opens in create mode.
	 */
	public static void redirectTo(Context context) {
		Intent intent = new Intent(context, SmsTemplateCreateActivity.class);		
		context.startActivity(intent);
	}

	/**
	 * The template goes under "selectionReturn", the key that configTitlebar and onCreate both
	 * read.
	 */
	public static void redirectTo(Context context, SmsTemplate smsTemplate) {
		Intent intent = new Intent(context, SmsTemplateCreateActivity.class);
		intent.putExtra("selectionReturn",
				smsTemplate);
		context.startActivity(intent);
	}

	@ViewInject(R.id.editText_sms_title)
	private EditText mSmsTitleEt;

	@ViewInject(R.id.tv_sms_content_tip)
	private TextView mSmsContentTipTv;
	
	@ViewInject(R.id.editText_sms_content)
	private EditText mSmsContentEt;

	@ViewInject(R.id.tv_delete_sms_template)
	private TextView mDeleteSmsBtn;
	
	@ViewInject(R.id.tv_sms_template_save)
	private TextView mSaveSmsBtn;

	/**
	 * Null in create mode. It decides whether save updates or inserts, and whether delete is
	 * available.
	 */
	protected SmsTemplate mSmsTemplate;
	
	@Override
	public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration configuration) {
		// Reads the extra itself, so the title does not depend on onCreate having set mSmsTemplate
		// first.
		SmsTemplate template = (SmsTemplate) getIntent()
				.getSerializableExtra(
						"selectionReturn");
		if (template != null) {
			configuration.showTitle("编辑短信模板").disableAction();
		} else {
			configuration.showTitle("新建短信模板").disableAction();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sms_template_create_view);
		ViewUtils.inject(this);

		mSmsTemplate = (SmsTemplate) getIntent()
				.getSerializableExtra(
						"selectionReturn");
		
		if (mSmsTemplate != null) {
			mSmsTitleEt.setText(mSmsTemplate.getMessageTitle());
			mSmsContentEt.setText(mSmsTemplate.getMessageContent());
			mDeleteSmsBtn.setVisibility(View.VISIBLE);
		}else{
			mDeleteSmsBtn.setVisibility(View.GONE);
		}
		// The watcher is added only after the prefill, so this explicit call is what shows the tip
		// for long existing content.
		updateTip();
		
		mSmsContentEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				updateTip();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
	}
	
	protected void updateTip() {
		
		// At 60 or more characters the tip shows the count; below that it becomes INVISIBLE and
		// keeps its layout space. Example: 59 characters hides it, 60 shows "当前内容文字个数60".
		if(mSmsContentEt.getText() != null && mSmsContentEt.getText().toString().length() >= 60){
			mSmsContentTipTv.setVisibility(View.VISIBLE);
			mSmsContentTipTv.setText("当前内容文字个数" + mSmsContentEt.length() + " (注意为签名和称谓预留空间)");
		}else{
			mSmsContentTipTv.setVisibility(View.INVISIBLE);
		}
		
	}
	
	@OnClick(R.id.tv_sms_template_save)
	private void onClickSave(View view){
		saveSmsTemplate();
	}
	

	@OnClick(R.id.tv_delete_sms_template)
	private void onClickDelete(View view){
		// The button is hidden in create mode; this guard also stops a delete with no template.
		if (mSmsTemplate == null) return;
		ViewFactory.getAlertDialog(this, "删除短信模板", "您确定要删除该短信模板吗？", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteSmsTemplate(mSmsTemplate);
			}
		},null).show();
	}
	
	
	protected void deleteSmsTemplate(final SmsTemplate smsTemplate) {
		  // Only a successful result shows the toast and closes the screen; a failure leaves it
		  // open with no message.
		  new GenericTask<Void, Void>().setTaskCallback(new GenericTask.GenericTaskCallback<Void, Void>() {
			@Override
			public Void doTask(GenericTask<Void, Void> task, Void... args)
					throws Exception {
				 ProviderFactory.getProvider(SmsTemplateColumns.INSTANCE).delete(smsTemplate);
				return null;
			}
			@Override
			public void onTaskResult(NormalTask.TaskResult<Void> result) {
				if (result.isSuccess()) {
					TextUtil.makeLongToast(SmsTemplateCreateActivity.this, "删除成功");
					finish();
				}
			}
		}).execute();
		
	}
	
	protected void saveSmsTemplate() {
		// Title is checked before content, and the first empty one stops the save with its own
		// toast.
		if (TextUtil.isEmpty(mSmsTitleEt.getText().toString())) {
			TextUtil.makeLongToast(this, "请输入标题");
			return;
		}
		if (TextUtil.isEmpty(mSmsContentEt.getText().toString())) {
			TextUtil.makeLongToast(this, "请输入短信内容");
			return;
		}
		
		// 如果是编辑
		if (mSmsTemplate != null) {
			// The held template is changed in place before the update call, so its new values
			// stand even though the screen closes only when the callback reports success.
			mSmsTemplate.setMessageTitle(mSmsTitleEt.getText().toString());
			mSmsTemplate.setMessageContent(mSmsContentEt.getText().toString());
			SmsProviderHelper.updateCustoemrGroup(this, mSmsTemplate, new SmsProviderHelper.IAddSmsTemplateCallback() {
				
				@Override
				public void addSmsTemplateSuccess(SmsTemplate template) {
					TextUtil.makeLongToast(SmsTemplateCreateActivity.this, "编辑成功");
					finish();
				}
			});
		} else {
			//插入一个新的到本地
			SmsProviderHelper.insertCustoemrGroup(this, mSmsTitleEt.getText().toString(),
					mSmsContentEt.getText().toString(), 0,new SmsProviderHelper.IAddSmsTemplateCallback() {
						
						@Override
						public void addSmsTemplateSuccess(SmsTemplate template) {
							TextUtil.makeLongToast(SmsTemplateCreateActivity.this, "添加成功");
							finish();
						}
					});
		}
	}

}
