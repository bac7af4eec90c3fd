/*
 * Shows one stored customer event (birthday or memorial) and lets the user change its reminder,
 * edit its date or delete it. A background GenericTask loads the event by local id, attaches its
 * customer and reminder, and only then builds the CustomerEventHelper and fills the views. Because
 * the views are filled only after loading, the helper and mEventEntity exist only after that
 * point. The helper's picker callbacks update the views and write the change back through
 * EventProvider in separate tasks. Delete asks for confirmation, removes the event, records the
 * operation and tracking entry, and closes the screen.
 */
package com.welsara.modules.customer.ui.event;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welsara.base.control.GenericTask;
import com.welsara.base.control.NormalTask;
import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.BaseActivity;
import com.welsara.base.ui.common.ViewFactory;
import com.welsara.base.util.Lunar;
import com.welsara.common.Type;
import com.welsara.common.ui.CalendarItemSectionLayout;
import com.welsara.common.util.TimeUtil;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.customer.data.columns.data.EventColumns;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.entity.data.EventEntity;
import com.welsara.modules.customer.provider.impl.CustomerProvider;
import com.welsara.modules.customer.provider.impl.data.EventProvider;
import com.welsara.modules.operation.data.entity.EventServiceOperation;
import com.welsara.modules.operation.data.entity.OperationType;
import com.welsara.modules.operation.service.OperationHelper;
import com.welsara.modules.remind.data.model.RemindInadvance;
import com.welsara.modules.remind.service.RemindProviderHelper;
import com.welsara.modules.remind.ui.RemindDateTimePickerDialog;
import com.welsara.modules.tracking.service.TrackingCustomerHelper;
import com.welsara.support.assoc.AssocHelper;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.cyrofen.baoyi.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class CustomerEventDetailActivity extends BaseActivity implements ActivityCustomTitle.ActivityCustomTitleFeature,
        CustomerEventHelper.EventEditChangedCallback
{

    /**
     * Type code passed in the launch intent; 1 means birthday and any other value is treated as
     * memorial.
     */
    private static final String EXTRA_EVENT_TYPE = "event_type";

    @ViewInject(R.id.event_detail_type)
    private TextView mEventType;
    @ViewInject(R.id.event_detail_date)
    private TextView mEventDate;
    @ViewInject(R.id.event_detail_lunar)
    private TextView mEventLunar;
    @ViewInject(R.id.event_detail_assoc)
    private CalendarItemSectionLayout mAssocLayout;
    @ViewInject(R.id.event_detail_create_at)
    private TextView mEventCreateAt;
    @ViewInject(R.id.event_detail_remind_time)
    private CalendarItemSectionLayout mRemindTimeLayout;
    @ViewInject(R.id.event_detail_remark)
    private EditText mEventRemark;

    private CustomerEventHelper mEventEditHelper;
    private EventEntity mEventEntity;

    /**
     * Local id and type are passed as extras; the type only chooses the title, the data comes from
     * the stored record.
     */
    public static void redirectTo(Context context, int eventLocalId, int eventType) {
        Intent detail = new Intent(context, CustomerEventDetailActivity.class);
        detail.putExtra("_id", eventLocalId);
        detail.putExtra(EXTRA_EVENT_TYPE, eventType);
        context.startActivity(detail);
    }

    @Override
    public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration configurator) {
        // A missing extra defaults to 1, so the title reads as a birthday unless another type is
        // passed.
        configurator.showTitle(getIntent().getIntExtra(EXTRA_EVENT_TYPE, 1) == 1 ? R.string.event_detail_birthday : R.string.event_detail_memorial)
                .disableAction();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_detail_contentview);
        ViewUtils.inject(this);

        init();
    }

    private void init() {
        // Loads the event off the UI path and only then builds the views; a failed load or a
        // missing record closes the activity.
        new GenericTask<Integer, EventEntity>()
                .setTaskCallback(new GenericTask.GenericTaskCallback<Integer, EventEntity>() {
                    @Override
                    public EventEntity doTask(GenericTask<Integer, EventEntity> task, Integer... params) throws Exception {
                        EventEntity event = ProviderFactory.getProvider(EventProvider.class).getByLocalId(params[0]);
                        if (event != null) {
                            event.setCustomer(
                                    ProviderFactory.getProvider(CustomerProvider.class).getById(event.getCustomerId()));
                            // The reminder is looked up by the event's UUID under the
                            // CUSTOMER_EVENT type, so the helper starts with the stored reminder.
                            event.setRemind(RemindProviderHelper.getRemind(event.getUUID(), Type.CUSTOMER_EVENT));
                        }
                        return event;
                    }

                    @Override
                    public void onTaskResult(NormalTask.TaskResult<EventEntity> result) {
                        if (result.isSuccess() && result.getResult() != null) {
                            mEventEntity = result.getResult();
                            setupViews();
                        } else {
                            finish();
                        }
                    }
                }).execute(getIntent().getIntExtra("_id", 0));
    }

    private void setupViews() {
        // Created only after loading, so every method that uses mEventEditHelper must run after
        // setupViews.
        mEventEditHelper = new CustomerEventHelper(this, mEventEntity);
        mEventEditHelper.setCallback(this);
        mEventEditHelper.setDateTimeSetListener(new RemindDateTimePickerDialog.DateTimeSetListener() {
            @Override
            public void onDateTimeSetChange(Calendar remindDate, RemindInadvance inadvance) {
                setRemindTimeDisplay(remindDate, inadvance);

                // The display is updated first, then the new reminder is saved in the background.
                updateRemindTime(remindDate, inadvance);
            }

            // Cancel leaves both the display and the stored reminder unchanged.
            @Override
            public void onCancel() {

            }
        });

        setEventType(mEventEntity.getType());
        setEventDate(mEventEditHelper.getEventDateCal());

        if (mEventEntity.getCustomer() != null) {
            mAssocLayout.setText(AssocHelper.getAssocCustomerSpannableText(this, mEventEntity.getCustomer()));
        }
        // The hint shows only while no customer text is set; removing the indicator marks the row
        // as not clickable here.
        mAssocLayout.setHint(R.string.assoc_customer_hint);
        mAssocLayout.setIndicatorDrawable(null);

        mEventCreateAt.setText(TimeUtil.getCalendarItemCreateAt(mEventEntity.getCreateTime()));

        // Uses the reminder loaded with the event; if either part is null the row starts empty.
        setRemindTimeDisplay(mEventEditHelper.getRemindCal(), mEventEditHelper.getRemindInadvance());
        mRemindTimeLayout.setItemClickListener(new CalendarItemSectionLayout.ISectionItemListener() {
            @Override
            public void onItemClick(View v) {
                mEventEditHelper.showRemindTimePickerDialog();
            }
        });

        mEventRemark.setText(mEventEntity.getRemark());
        // The cursor stays hidden until the remark is tapped, so the field reads as plain text
        // until then.
        mEventRemark.setCursorVisible(false);
        mEventRemark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEventRemark.setCursorVisible(true);
            }
        });
    }

    /**
     * Clears the row unless both the reminder time and the in-advance choice are present.
     */
    private void setRemindTimeDisplay(Calendar remindDate, RemindInadvance inadvance) {

        if (remindDate != null && inadvance != null) {
            // The month and day come from the event's stored value, not from remindDate; only the
            // hour and minute are taken from the reminder.
            Calendar cal = EventEntity.buildEvnetCalendar(mEventEditHelper.getEventEntity().getValue());
            // For a reminder at 09:05 the text becomes the formatted event date, a space, "09:05",
            // two spaces, then the in-advance label.
            String value = String.format(Locale.getDefault(), "%s %s  %s",
                    TimeUtil.formatBirthDay(cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)),
                    new SimpleDateFormat("HH:mm", Locale.getDefault()).format(remindDate.getTimeInMillis()),
                    inadvance.label);

            mRemindTimeLayout.setText(value);
        } else {
            mRemindTimeLayout.setText(null);
        }
    }

    private void setEventDate(Calendar eventDate) {
        // A null date clears both the solar and lunar lines so their hints show.
        if (eventDate != null) {
            int month = eventDate.get(Calendar.MONTH);
            int day = eventDate.get(Calendar.DAY_OF_MONTH);
            mEventDate.setText(TimeUtil.formatBirthDay(month, day));

            // The lunar line is built from the same Calendar and shows the lunar month and day
            // after a fixed prefix.
            Lunar lunar = new Lunar(eventDate);
            mEventLunar.setText(String.format(Locale.getDefault(), "【农历】%s%s", lunar.getSimpleMonthString(),
                    lunar.getChinaDayString()));
        } else {
            mEventDate.setText(null);
            mEventLunar.setText(null);
        }
    }

    private void setEventType(int type) {
        // Only type 1 gets the birthday labels; every other type gets the memorial labels. The
        // lunar hint is set in both cases.
        if (type == 1) {
            mEventType.setText(R.string.event_birthday);
            mEventDate.setHint(R.string.service_remind_birthday_hint);
        } else {
            mEventType.setText(R.string.event_memorial);
            mEventDate.setHint(R.string.event_memorial_hint);
        }
        mEventLunar.setHint(R.string.event_lunar_hint);
    }

    @OnClick(R.id.birthday_detail_delete)
    private void delete(View v) {
        // The type label fills both the dialog title and the confirm message, so they name
        // birthday or memorial as stored.
        String label = EventColumns.getTypeLabel(this, mEventEntity.getType(), null);
        ViewFactory.getAlertDialog(this, String.format(Locale.getDefault(), "删除%s", label),
                String.format(Locale.getDefault(), "确定删除此%s吗?", label),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes first, then builds the delete operation so its value can go into
                        // the customer's tracking entry.
                        new GenericTask<Void, Void>().setTaskCallback(new GenericTask.GenericTaskCallback<Void, Void>() {
                            @Override
                            public Void doTask(GenericTask<Void, Void> task, Void... params) throws Exception {
                                ProviderFactory.getProvider(EventColumns.INSTANCE).delete(mEventEntity);

                                // 提醒操作记录
                                EventServiceOperation operation = OperationHelper.buildEventOperation(mEventEntity,
                                        OperationType.EventRemindDelete);

                                // 客户动态
                                TrackingCustomerHelper.setBirthdayRelatedDelete(mEventEntity.getCustomerId(),
                                        mEventEntity.getUUID(), operation.getValue());

                                return null;
                            }

                            @Override
                            public void onTaskResult(NormalTask.TaskResult<Void> result) {
                                // Closes the screen whatever the task result, so it also closes if
                                // the delete failed.
                                finish();
                            }
                        }).execute();
                    }
                }, null).show();
    }


    private void updateRemindTime(final Calendar remindDate, final RemindInadvance inadvance) {
        new GenericTask<Void, Void>().setTaskWorker(new NormalTask.TaskWorker<Void, Void, Void>() {
            @Override
            public Void doTask(NormalTask<Void, Void, Void> task, Void... params) throws Exception {

                // A cleared reminder is passed as 0L together with whatever in-advance value came
                // with it.
                ProviderFactory.getProvider(EventProvider.class).updateRemindTime(mEventEntity,
                        remindDate != null ? remindDate.getTimeInMillis() : 0L, inadvance);

                return null;
            }
        }).execute();
    }

    @Override
    public void onEventDateChanged(Calendar calendar, String s) {
        // The views update right away; the write runs afterwards in a separate task.
        setEventDate(calendar);
        new GenericTask<Void, Void>().setTaskWorker(new NormalTask.TaskWorker<Void, Void, Void>() {
            @Override
            public Void doTask(NormalTask<Void, Void, Void> task, Void... params) throws Exception {
                // Saves the entity's current value string and skips the write when it is empty, so
                // an empty date never overwrites the stored one.
                if (!TextUtils.isEmpty(mEventEntity.getValue())) {
                    ProviderFactory.getProvider(EventProvider.class).updateEventDate(mEventEntity.getId(), mEventEntity.getValue());
                }
                return null;
            }
        }).execute();
    }

    @Override
    public void onEventAssocCustomer(Customer customer) {
        mAssocLayout.setText(AssocHelper.getAssocCustomerSpannableText(this, customer));
    }

    @Override
    public void onEventTypeChanged(String s) {

    }
}
