/*
 * Builds a customer event (a birthday by its picker and prompts) from a form, then saves it and
 * finishes the host activity. The fragment owns the form rows and a CustomerEventHelper that runs
 * the pickers and holds the chosen type, customer, date and reminder. Each picker reports back
 * through the helper's callbacks, which write text into the rows. The rows' text then gates the
 * next step: the date needs a linked customer and the reminder needs a date. The title-bar action
 * saves the event and its optional reminder, records the operation and customer tracking, and
 * posts a calendar refresh.
 */
package com.welsara.modules.customer.ui.event;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.welsara.baixiaobang.eventbus.WorkRefreshEvent;
import com.welsara.base.control.GenericTask;
import com.welsara.base.control.NormalTask;
import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.SimpleFragment;
import com.welsara.common.Type;
import com.welsara.common.ui.CalendarItemSectionLayout;
import com.welsara.common.util.TextUtil;
import com.welsara.common.util.TimeUtil;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.calendar.ui.CalendarHomeActivity;
import com.welsara.modules.customer.data.columns.CustomerColumns;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.entity.data.EventEntity;
import com.welsara.modules.customer.provider.impl.data.EventProvider;
import com.welsara.modules.operation.data.entity.EventServiceOperation;
import com.welsara.modules.operation.data.entity.OperationType;
import com.welsara.modules.operation.service.OperationHelper;
import com.welsara.modules.remind.data.model.RemindInadvance;
import com.welsara.modules.remind.service.RemindProviderHelper;
import com.welsara.modules.remind.ui.RemindDateTimePickerDialog;
import com.welsara.modules.tracking.service.TrackingCustomerHelper;
import com.welsara.support.assoc.AssocHelper;
import com.welsara.thirdlibs.eventbus.EventBus;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.cyrofen.baoyi.R;

import java.util.Calendar;

public class CustomerEventCreateFragment extends SimpleFragment implements CalendarItemSectionLayout.ISectionItemListener,
        CustomerEventHelper.EventEditChangedCallback, ActivityCustomTitle.TitlebarActionListener {

    @ViewInject(R.id.event_type)
    private CalendarItemSectionLayout mEventTypeLayout;
    @ViewInject(R.id.event_assoc)
    private CalendarItemSectionLayout mAssocLayout;
    @ViewInject(R.id.event_date)
    private CalendarItemSectionLayout mEventDateLayout;
    @ViewInject(R.id.event_remark)
    private EditText mRemarkEt;
    @ViewInject(R.id.event_remind_time)
    private CalendarItemSectionLayout mRemindLayout;

    /**
     * Created in init and the single source of the event's type, customer, date and reminder when
     * saving.
     */
    private CustomerEventHelper mEventEditHelper;

    @Override
    protected void init(Bundle savedInstanceState) {

        // Stays null unless the arguments name a customer that exists locally; the helper receives
        // whichever value results.
        EventEntity event = null;
        // assoc type 11: the event is created for a customer
        if (getArguments().getInt("assoc_type", 0) == Type.CUSTOMER) {
            // Falls back to 0 when the argument is missing; if no customer is found for that id,
            // nothing is prefilled.
            int customerLocalId = getArguments().getInt("assoc_table_id", 0);
            Customer customer = ProviderFactory.getProvider(CustomerColumns.INSTANCE)
                    .getByLocalId(customerLocalId);
            if (customer != null) {
                event = new EventEntity();
                event.setCustomerId(customer.getId());
                // Prefilling the row matters beyond display, because hasAssocCustomer only checks
                // that this row has text.
                mAssocLayout.setText(AssocHelper.getAssocCustomerSpannableText(getActivity(), customer));
            }
        }

        mEventEditHelper = new CustomerEventHelper(getActivity(), event);
        mEventEditHelper.setDateTimeSetListener(new RemindDateTimePickerDialog.DateTimeSetListener() {
            @Override
            public void onDateTimeSetChange(Calendar remindDate, RemindInadvance inadvance) {
                // Shows the reminder hour followed by the in-advance label, separated by one
                // space.
                mRemindLayout.setText(TimeUtil.parseHour(remindDate.getTimeInMillis()) + " " + inadvance.label);
            }

            @Override
            public void onCancel() {
                // A cancelled picker clears the row, so a previously shown reminder text
                // disappears.
                mRemindLayout.setText(null);
            }
        });

        // Registered before any picker can open, so type, date and customer changes reach the rows
        // below.
        mEventEditHelper.setCallback(this);

        // All four rows share onItemClick, which tells them apart by identity.
        mEventTypeLayout.setItemClickListener(this);
        mAssocLayout.setItemClickListener(this);
        mEventDateLayout.setItemClickListener(this);
        mRemindLayout.setItemClickListener(this);
    }

    @Override
    protected int getCacheViewRes() {
        return R.layout.event_create_fragment;
    }

    @Override
    public void onItemClick(View v) {
        if (v == mEventTypeLayout) {
            mEventEditHelper.showEventTypePopup(v);
        } else if (v == mAssocLayout) {
            mEventEditHelper.assocCustomer(this);
        } else if (v == mEventDateLayout) {
            // The date picker opens only after a customer is linked; otherwise a toast is shown
            // and nothing opens.
            if (hasAssocCustomer()) {
                mEventEditHelper.showBirthdayPickerDialog();
            }
        } else if (v == mRemindLayout) {
            // The reminder picker depends on an event date, so it is blocked until the date row
            // has text.
            if (hasChooseEventDate()) {
                mEventEditHelper.showRemindTimePickerDialog();
            }
        }
    }

    /**
     * Judges "date chosen" by the row text only, and shows a toast asking for a birthday date when
     * it is empty.
     */
    private boolean hasChooseEventDate() {
        boolean result = !TextUtils.isEmpty(mEventDateLayout.getText());
        if (!result) {
            TextUtil.makeShortToast(getActivity(), "请选择生日日期");
        }
        return result;
    }

    /**
     * Judges "customer linked" by the row text only, and shows a toast asking to link a customer
     * first when it is empty.
     */
    private boolean hasAssocCustomer() {
        boolean result = !TextUtils.isEmpty(mAssocLayout.getText());
        if (!result) {
            TextUtil.makeShortToast(getActivity(), "请先关联客户");
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every result without checking the request code; the helper decides which
        // results it handles.
        mEventEditHelper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onEventTypeChanged(String s) {
        mEventTypeLayout.setText(s);
    }

    @Override
    public void onEventDateChanged(Calendar calendar, String s) {
        // The Calendar argument is ignored here; the helper keeps the date, and this row only
        // needs text for the checks.
        mEventDateLayout.setText(s);
    }

    @Override
    public void onEventAssocCustomer(Customer customer) {
        mAssocLayout.setText(AssocHelper.getAssocCustomerSpannableText(getActivity(), customer));
    }

    @Override
    public void doTitlebarAction(View actionView) {
        // The && short-circuits, so at most one toast appears: the customer check runs first and
        // the date check only if it passes.
        if (hasAssocCustomer() && hasChooseEventDate()) {
            new GenericTask<Void, Void>()
                    .setTaskWorker(new NormalTask.TaskWorker<Void, Void, Void>() {
                        @Override
                        public Void doTask(NormalTask<Void, Void, Void> task, Void... params) throws Exception {
                            // Copies the helper's type and customer plus the remark and displayed
                            // customer text onto the helper's entity before saving.
                            EventEntity eventEntity = mEventEditHelper.getEventEntity();
                            eventEntity.setType(mEventEditHelper.getEventType());
                            eventEntity.setCustomerId(mEventEditHelper.getCustomerId());
                            eventEntity.setRemark(TextUtil.getEditTextContent(mRemarkEt));
                            // The stored customer name is the text shown in the linked-customer
                            // row, not a field read from a Customer object.
                            eventEntity.setCustomerName(mAssocLayout.getText());
                            ProviderFactory.getProvider(EventProvider.class).saveOrUpdateEvent(eventEntity);

                            // The reminder is optional and is keyed by the event's UUID, which is
                            // read only after the event has been saved.
                            if (mEventEditHelper.getRemindCal() != null) {
                                RemindProviderHelper.saveRemindToEvent(eventEntity.getUUID(),
                                        mEventEditHelper.getRemindCal().getTimeInMillis(), mEventEditHelper.getRemindInadvance());
                            }

                            // 提醒操作记录
                            EventServiceOperation operation = OperationHelper.buildEventOperation(eventEntity,
                                    OperationType.EventRemindCreate);

                            // 客户动态
                            TrackingCustomerHelper.setBirthdayRelatedAdd(eventEntity.getCustomerId(),
                                    eventEntity.getUUID(), operation.getValue());

                            // 工作日历
                            EventBus.getDefault().post(new WorkRefreshEvent(mEventEditHelper.getEventDateCal().getTime()));

                            // 如果是快速创建
                            if (getArguments().getBoolean("create_quick")) {
                                // Quick-create callers are sent on to the calendar home, opened at
                                // the event's date.
                                CalendarHomeActivity.redirectTo(getActivity(), mEventEditHelper.getEventDateCal().getTime());
                            }
                            // Closes the host activity on every save path, whether or not a
                            // redirect was started.
                            getActivity().finish();
                            return null;
                        }
                    }).execute();
        }
    }
}
