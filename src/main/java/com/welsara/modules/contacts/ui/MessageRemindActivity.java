package com.welsara.modules.contacts.ui;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.welsara.base.control.GenericTask;
import com.welsara.base.control.NormalTask;
import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.BaseActivity;
import com.welsara.common.util.TimeUtil;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.contacts.data.entity.Message;
import com.welsara.modules.contacts.provider.impl.MessageProvider;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.provider.impl.CustomerProvider;
import com.welsara.modules.operation.data.entity.OperationType;
import com.welsara.modules.operation.service.OperationHelper;
import com.welsara.modules.remind.data.entity.Remind;
import com.welsara.modules.remind.service.RemindProviderHelper;
import com.cyrofen.baoyi.R;

import java.util.Calendar;

/**
 * 短信提醒: 查看一条短信记录并为它设置提醒时间
 */
public class MessageRemindActivity extends BaseActivity implements
        ActivityCustomTitle.ActivityCustomTitleFeature {

    public static final String EXTRA_TABLE_ID = "table_id";

    /**
     * 短信提醒的关联类型, 与 RemindProviderHelper.saveRemindToMessage 一致
     */
    private static final int REMIND_ASSOC_MESSAGE = 32;

    public static void redirectToEdit(Context context, int tableId) {
        Intent intent = new Intent(context, MessageRemindActivity.class);
        intent.putExtra(EXTRA_TABLE_ID, tableId);
        context.startActivity(intent);
    }

    private Message mMessage;
    private long mRemindTime;

    private TextView mNameText;
    private TextView mBodyText;
    private TextView mRemindText;

    @Override
    public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration config) {
        config.showTitle(R.string.message_remind_title)
                .showAction(R.string.call_summary_save);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_remind);
        mNameText = (TextView) findViewById(R.id.message_remind_name);
        mBodyText = (TextView) findViewById(R.id.message_remind_body);
        mRemindText = (TextView) findViewById(R.id.message_remind_time);
        mRemindText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickRemindTime();
            }
        });
        loadMessage(getIntent().getIntExtra(EXTRA_TABLE_ID, 0));
    }

    private void loadMessage(final int tableId) {
        new GenericTask<Void, Message>().setTaskCallback(new GenericTask.GenericTaskCallback<Void, Message>() {
            @Override
            public Message doTask(GenericTask<Void, Message> task, Void... params) throws Exception {
                Message message = ProviderFactory.getProvider(MessageProvider.class).getByLocalId(tableId);
                if (message != null) {
                    message.setRemind(RemindProviderHelper.getRemind(message.getUUID(), REMIND_ASSOC_MESSAGE));
                    Customer customer = ProviderFactory.getProvider(CustomerProvider.class).getById(message.getContactId());
                    if (customer != null) {
                        message.setCustomerName(customer.getName());
                    }
                }
                return message;
            }

            @Override
            public void onTaskResult(NormalTask.TaskResult<Message> result) {
                if (!result.isSuccess() || result.getResult() == null) {
                    finish();
                    return;
                }
                mMessage = result.getResult();
                showMessage();
            }
        }).execute();
    }

    private void showMessage() {
        mNameText.setText(TextUtils.isEmpty(mMessage.getCustomerName())
                ? mMessage.getPhoneNum()
                : mMessage.getCustomerName() + " " + mMessage.getPhoneNum());
        mBodyText.setText(mMessage.getMsgBody());
        Remind remind = mMessage.getRemind();
        setRemindTime(remind != null ? remind.getRemindTime() : 0);
    }

    private void setRemindTime(long remindTime) {
        mRemindTime = remindTime;
        mRemindText.setText(remindTime > 0 ? TimeUtil.parseDate(remindTime) : getString(R.string.call_summary_no_remind));
    }

    private void pickRemindTime() {
        final Calendar c = Calendar.getInstance();
        if (mRemindTime > 0) {
            c.setTimeInMillis(mRemindTime);
        }
        DatePickerDialog dateDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                c.set(year, month, dayOfMonth);
                new TimePickerDialog(MessageRemindActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        c.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        c.set(Calendar.MINUTE, minute);
                        c.set(Calendar.SECOND, 0);
                        c.set(Calendar.MILLISECOND, 0);
                        setRemindTime(c.getTimeInMillis());
                    }
                }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dateDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.call_summary_no_remind),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setRemindTime(0);
                    }
                });
        dateDialog.show();
    }

    @Override
    public void doTitlebarAction(View view) {
        save();
    }

    /**
     * A new remind logs MessageRemind, a changed one MessageRemindUpdate; clearing the time deletes
     * the stored remind.
     */
    void save() {
        if (mMessage == null) {
            return;
        }
        final Remind oldRemind = mMessage.getRemind();
        final long remindTime = mRemindTime;
        if (oldRemind == null && remindTime <= 0) {
            finish();
            return;
        }
        new GenericTask<Void, Void>().setTaskCallback(new GenericTask.GenericTaskCallback<Void, Void>() {
            @Override
            public Void doTask(GenericTask<Void, Void> task, Void... params) throws Exception {
                if (remindTime <= 0) {
                    RemindProviderHelper.deleteRemind(oldRemind);
                    mMessage.setRemind(null);
                    return null;
                }
                if (oldRemind != null && oldRemind.getRemindTime() == remindTime) {
                    return null;
                }
                RemindProviderHelper.saveRemindToMessage(mMessage.getUUID(), remindTime);
                mMessage.setRemind(RemindProviderHelper.getRemind(mMessage.getUUID(), REMIND_ASSOC_MESSAGE));
                mMessage.setResetCreateTime(true);
                OperationHelper.buildMessageOperation(mMessage,
                        oldRemind == null ? OperationType.MessageRemind : OperationType.MessageRemindUpdate);
                return null;
            }

            @Override
            public void onTaskResult(NormalTask.TaskResult<Void> result) {
                if (!result.isSuccess()) {
                    return;
                }
                CallMessageFragment.sendRefreshCallLogBroadCast(getApplicationContext());
                finish();
            }
        }).execute();
    }
}
