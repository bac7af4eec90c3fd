package com.welsara.modules.contacts.ui;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.welsara.base.control.GenericTask;
import com.welsara.base.control.NormalTask;
import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.BaseActivity;
import com.welsara.common.util.TimeUtil;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.contacts.data.entity.CallLog;
import com.welsara.modules.contacts.provider.impl.CallProvider;
import com.welsara.modules.contacts.service.CallLogHelper;
import com.welsara.modules.document.data.entity.Document;
import com.welsara.modules.remind.data.entity.Remind;
import com.welsara.modules.remind.service.RemindProviderHelper;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 通话小结: 为一条通话记录填写小结并设置提醒。
 * 编辑已保存的通话记录(按本地id打开), 或新建一条未匹配客户的通话记录(传入未保存的记录)。
 */
public class CallSummaryActivity extends BaseActivity implements
        ActivityCustomTitle.ActivityCustomTitleFeature {

    public static final String EXTRA_TABLE_ID = "table_id";
    public static final String EXTRA_CALL_LOG = "call_log";
    /**
     * 1: 通话刚结束时由通话监听打开, 直接弹出输入法; 0: 从列表打开
     */
    public static final String EXTRA_FROM = "from";

    /**
     * 通话记录提醒的关联类型, 与 RemindProviderHelper.saveRemindToCall 一致
     */
    private static final int REMIND_ASSOC_CALL = 31;

    public static void redirectToEdit(Context context, int tableId, int from) {
        Intent intent = new Intent(context, CallSummaryActivity.class);
        intent.putExtra(EXTRA_TABLE_ID, tableId);
        intent.putExtra(EXTRA_FROM, from);
        context.startActivity(intent);
    }

    public static void redirectToCreate(Context context, CallLog callLog, int from) {
        Intent intent = new Intent(context, CallSummaryActivity.class);
        intent.putExtra(EXTRA_CALL_LOG, callLog);
        intent.putExtra(EXTRA_FROM, from);
        context.startActivity(intent);
    }

    private CallLog mCallLog;
    private boolean mIsCreate;
    private long mRemindTime;

    private TextView mNameText;
    private TextView mInfoText;
    private EditText mSummaryEdit;
    private TextView mRemindText;

    @Override
    public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration config) {
        config.showTitle(R.string.call_summary_title)
                .showAction(R.string.call_summary_save);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_summary);
        mNameText = (TextView) findViewById(R.id.call_summary_name);
        mInfoText = (TextView) findViewById(R.id.call_summary_info);
        mSummaryEdit = (EditText) findViewById(R.id.call_summary_content);
        mRemindText = (TextView) findViewById(R.id.call_summary_remind);
        mRemindText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickRemindTime();
            }
        });
        if (getIntent().getIntExtra(EXTRA_FROM, 0) == 1) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }

        CallLog passed = (CallLog) getIntent().getSerializableExtra(EXTRA_CALL_LOG);
        if (passed != null) {
            mIsCreate = true;
            mCallLog = passed;
            showCallLog();
        } else {
            loadCallLog(getIntent().getIntExtra(EXTRA_TABLE_ID, 0));
        }
    }

    private void loadCallLog(final int tableId) {
        new GenericTask<Void, CallLog>().setTaskCallback(new GenericTask.GenericTaskCallback<Void, CallLog>() {
            @Override
            public CallLog doTask(GenericTask<Void, CallLog> task, Void... params) throws Exception {
                CallLog callLog = ProviderFactory.getProvider(CallProvider.class).getByLocalId(tableId);
                if (callLog != null) {
                    callLog.setRemind(RemindProviderHelper.getRemind(callLog.getUUID(), REMIND_ASSOC_CALL));
                    callLog.setAudioList(CallLogHelper.getCallLogAudioList(callLog.getId()));
                }
                return callLog;
            }

            @Override
            public void onTaskResult(NormalTask.TaskResult<CallLog> result) {
                // A record deleted meanwhile closes the screen.
                if (!result.isSuccess() || result.getResult() == null) {
                    finish();
                    return;
                }
                mCallLog = result.getResult();
                showCallLog();
            }
        }).execute();
    }

    private void showCallLog() {
        mNameText.setText(TextUtils.isEmpty(mCallLog.getCustomerName())
                ? mCallLog.getPhoneNum()
                : mCallLog.getCustomerName() + " " + mCallLog.getPhoneNum());
        String duration = mCallLog.getDuration() > 0
                ? getString(R.string.call_duration) + TimeUtil.formatDuration(mCallLog.getDuration())
                : getString(R.string.call_missed);
        mInfoText.setText(TimeUtil.parseDate(mCallLog.getCreateTime()) + " " + duration);
        mSummaryEdit.setText(mCallLog.getSummary());
        Remind remind = mCallLog.getRemind();
        setRemindTime(remind != null ? remind.getRemindTime() : 0);
    }

    private void setRemindTime(long remindTime) {
        mRemindTime = remindTime;
        mRemindText.setText(remindTime > 0 ? TimeUtil.parseDate(remindTime) : getString(R.string.call_summary_no_remind));
    }

    /**
     * Date first, then time of day. The neutral button of the date dialog clears the remind.
     */
    private void pickRemindTime() {
        final Calendar c = Calendar.getInstance();
        if (mRemindTime > 0) {
            c.setTimeInMillis(mRemindTime);
        }
        DatePickerDialog dateDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                c.set(year, month, dayOfMonth);
                new TimePickerDialog(CallSummaryActivity.this, new TimePickerDialog.OnTimeSetListener() {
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

    void save() {
        if (mCallLog == null) {
            return;
        }
        String summary = mSummaryEdit.getText().toString().trim();
        // A new record with neither summary nor remind is not kept.
        if (mIsCreate && TextUtils.isEmpty(summary) && mRemindTime <= 0) {
            finish();
            return;
        }
        mCallLog.setSummary(summary);
        if (mIsCreate) {
            ProviderFactory.getProvider(CallProvider.class).insertCallLog(mCallLog, false);
        }
        // The saved audio is kept: passing an empty list would delete it.
        List<Document> audioList = mCallLog.getAudioList() != null
                ? mCallLog.getAudioList() : new ArrayList<Document>();
        if (mCallLog.getAudioList() == null) {
            mCallLog.setAudioList(audioList);
        }
        CallLogHelper.saveCallLogs(mCallLog, mIsCreate, audioList, mRemindTime,
                new CallLogHelper.CallLogSaveCallBack() {
                    @Override
                    public void saveSuccess() {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                CallMessageFragment.sendRefreshCallLogBroadCast(getApplicationContext());
                                finish();
                            }
                        });
                    }
                });
    }
}
