/*
 * Shows and edits one reminder or payment-collection plan for an order. It is backed by the Agenda
 * passed in and by an OrderRemindRepeatHelper that holds the start date, repeat type, repeat end
 * and reminder time. Click handlers only open the helper's pickers. The helper then calls back
 * through IRemindRepeatListener, and each callback refreshes the matching text and recomputes the
 * next-reminder date. buildSectionItem writes the helper's state and the edited text back into
 * that same Agenda instance and returns it, so the caller gets the mutated object rather than a
 * copy.
 */
package com.welsara.modules.order.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsara.common.ui.selection.BaseSectionView;
import com.welsara.common.ui.selection.SectionItemViewRemoveListener;
import com.welsara.common.util.TextUtil;
import com.welsara.common.util.TimeUtil;
import com.welsara.common.widget.LabelValueEditLayout;
import com.welsara.modules.agenda.data.entity.Agenda;
import com.welsara.modules.agenda.service.AgendaProviderHelper;
import com.welsara.modules.remind.data.entity.Remind;
import com.welsara.modules.remind.data.model.RemindInadvance;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.cyrofen.baoyi.R;

import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

/**
 * 订单提醒自定义布局
 */
public class OrderRemindLayout extends LinearLayout
        implements BaseSectionView.ISectionItemView<Agenda>,
            OrderRemindRepeatHelper.IRemindRepeatListener{

    /**
     * Type codes passed to the constructor. ORDER_PAYMENT_REMIND hides the content editor and gets
     * a title generated from the amount. ORDER_REMIND takes its title from the editor.
     */
    public static final int ORDER_PAYMENT_REMIND = 1;
    public static final int ORDER_REMIND = 2;

    @ViewInject(R.id.order_remind_split_layout)     private FrameLayout mSplitLayout;
    @ViewInject(R.id.order_remind_edit_layout)      private LinearLayout mRemindEditLayout;
    @ViewInject(R.id.order_remind_edit)             private EditText mRemindContent;
    @ViewInject(R.id.order_remind_start_time)       private TextView mStartTime;
    @ViewInject(R.id.order_remind_end_time_layout)  private LinearLayout mEndTimeLayout;
    @ViewInject(R.id.order_remind_end_time)         private TextView mRepeatEndTime;
    @ViewInject(R.id.order_remind_repeat)           private TextView mRepeat;
    @ViewInject(R.id.order_remind_time)             private TextView mRemindTime;
    @ViewInject(R.id.order_remind_remark)           private LabelValueEditLayout mRemark;

    @ViewInject(R.id.order_nex_remind_time_layout)  private LinearLayout mNextRemindTimeLayout;
    @ViewInject(R.id.order_next_remind_time)        private TextView mNextRemindTime;
    @ViewInject(R.id.order_next_remind_title)       private TextView mNextRemindTitle;

    private int mOrderRemindType;
    private Agenda mAgenda;
    private OrderRemindRepeatHelper mRemindRepeatHelper;

    private SectionItemViewRemoveListener mRemoveListener;

    public OrderRemindLayout(Context context, Agenda agenda, int type, ViewGroup parent){
        super(context);
        mAgenda = agenda;
        mOrderRemindType = type;

        setOrientation(VERTICAL);

        View.inflate(getContext(), R.layout.order_remind_layout, this);
        ViewUtils.inject(this);

        // The divider is shown only when the parent already holds more than one child at the
        // moment this view is built.
        mSplitLayout.setVisibility(parent.getChildCount() > 1? View.VISIBLE: View.GONE);

        // The helper must exist before setupViews, because every schedule value shown there is
        // read from it; it is built from the same agenda and type, so an edited agenda starts from
        // its stored times.
        mRemindRepeatHelper = new OrderRemindRepeatHelper(getContext(), mAgenda, type);
        mRemindRepeatHelper.setRepeatListener(this);

        setupViews();
    }

    /**
     * 初始化视图
     */
    private void setupViews() {
        mRemindContent.setText(mAgenda.getContent());
        // Payment reminders hide the content editor because their title is generated from the
        // amount in buildSectionItem instead.
        mRemindEditLayout.setVisibility(mOrderRemindType == ORDER_PAYMENT_REMIND? View.GONE: View.VISIBLE);
        mStartTime.setText(formattedTime(mRemindRepeatHelper.getStartDateTime()));
        mRepeatEndTime.setText(formattedTime(mRemindRepeatHelper.getRepeatEndDateTime()));
        mRepeat.setText(mRemindRepeatHelper.getRepeatType().label);
        // The reminder cell joins the hour text of the reminder time with the label of the chosen
        // advance setting; onRemindInadvanceChecked rebuilds the same text after a change.
        mRemindTime.setText(TimeUtil.parseHour(mRemindRepeatHelper.getRemindTime().getMillis())
                + " " + mRemindRepeatHelper.getRemindInadvance().label);
        buildNextRemindTime();
        mRemark.setText(mAgenda.getRemarks());

        // Payment reminders replace the next-reminder title with a collection-specific label.
        if (mOrderRemindType == ORDER_PAYMENT_REMIND){
            mNextRemindTitle.setText("下次收款");
        }

        // These rows are only made visible here, never hidden, so for a non-repeating plan they
        // keep the visibility set in the layout file.
        if (mRemindRepeatHelper.getRepeatType() != Agenda.RepeatType.NoRepeat){
            mEndTimeLayout.setVisibility(View.VISIBLE);
            mNextRemindTimeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 格式化输出时间
     */
    private String formattedTime(DateTime time) {
        // Only the year-month-day part is printed, so a time of day such as 14:30 is dropped from
        // the text.
        return time.toString(DateTimeFormat.forPattern("YYYY-MM-dd"));
    }

    @OnClick(R.id.order_remind_remove)
    private void remove(View v){
        // Removal is handed to the registered listener; without one the click does nothing.
        if (mRemoveListener != null){
            mRemoveListener.onSectionItemRemoving(this);
        }
    }

    @Override
    public void setSectionItemViewRemoveListener(SectionItemViewRemoveListener listener) {
        mRemoveListener = listener;
    }

    /**
     * 构造提醒计划
     */
    @Override
    public Agenda buildSectionItem() {
        // The no-argument form passes zeros, so a payment reminder built through it gets 0.0 for
        // both amount and rate in its title.
        return buildSectionItem(0, 0);
    }

    /**
     * Amount and rate are concatenated as doubles, so an amount of 1500 and a rate of 30 give a
     * title ending in 1500.0(30.0%).
     */
    public Agenda buildSectionItem(double amount, double paymentRate) {
        // 提醒计划标题为自定义提醒的文本  收款计划的则是根据计划金额自动生成
        if (mOrderRemindType == ORDER_REMIND){
            mAgenda.setContent(TextUtil.getEditTextContent(mRemindContent));
        }else {
            mAgenda.setContent("计划回款\u00a5" + amount + "(" + paymentRate+ "%)");
        }
        mAgenda.setAgendaCategory(Agenda.AgendaCategory.Custom);
        // Payment reminders are stored as CustomReference entries, and all other types as
        // CustomRemind.
        mAgenda.setAgendaType(mOrderRemindType == ORDER_PAYMENT_REMIND?
                Agenda.AgendaType.CustomReference: Agenda.AgendaType.CustomRemind);
        // The agenda date is the start day truncated to midnight, while start and end both come
        // from the reminder time, so the stored entry is a zero-length slot at the reminder
        // moment.
        mAgenda.setAgendaDate(mRemindRepeatHelper.getStartDateTime().withTimeAtStartOfDay().getMillis());
        mAgenda.setRepeatType(mRemindRepeatHelper.getRepeatType());
        mAgenda.setStartTime(mRemindRepeatHelper.getRemindTime().toCalendar(Locale.getDefault()));
        mAgenda.setEndTime(mAgenda.getStartTime());
        // The repeat end is written only for repeating plans; for NoRepeat the agenda keeps
        // whatever repeat end it already had.
        if (mRemindRepeatHelper.getRepeatType() != Agenda.RepeatType.NoRepeat) {
            mAgenda.setRepeatEndDate(mRemindRepeatHelper.getRepeatEndDateTime().withTimeAtStartOfDay().getMillis());
        }
        mAgenda.setRemarks(mRemark.getText());
        // A Remind is created only when missing, so an edited agenda keeps its existing Remind
        // object and only its advance setting is replaced.
        if (mAgenda.getRemind() == null) {
            mAgenda.setRemind(new Remind());
        }
        mAgenda.getRemind().setRemindInadvance(mRemindRepeatHelper.getRemindInadvance());

        return mAgenda;
    }

    /**
     * 设置开始时间
     */
    @OnClick(R.id.order_remind_start_time_layout)
    private void startTime(View v){
        // Each click handler only opens a helper picker; the chosen value arrives later through
        // the listener callbacks below.
        mRemindRepeatHelper.setStartDateTime();
    }

    /**
     * 设置提醒重复类型
     */
    @OnClick(R.id.order_remind_repeat_layout)
    private void repeatType(View v){
        mRemindRepeatHelper.setRepeatType(v);
    }

    /**
     * 设置重复结束时间
     */
    @OnClick(R.id.order_remind_end_time_layout)
    private void endTime(View v){
        mRemindRepeatHelper.setRepeatEndDateTime();
    }

    /**
     * 设置当天提醒时间
     */
    @OnClick(R.id.order_remind_time_layout)
    private void remindInadvance(View v){
        mRemindRepeatHelper.showRemindTimePickerDialog();
    }

    @Override
    public void onStartTimeSet(DateTime dateTime) {
        mStartTime.setText(formattedTime(dateTime));
        buildNextRemindTime();
    }

    /**
     * This layout shows no end-time field, so there is nothing to refresh when the end changes.
     */
    @Override
    public void onEndTimeSet(DateTime dateTime) {
    }

    /**
     * 设置下次提醒时间
     */
    private void buildNextRemindTime() {
        // Builds a throwaway Agenda from the helper's current start, end, repeat type and advance
        // setting. The repeat helper for that type then fills in its remind time, and that date is
        // shown. The edited agenda itself is not touched.
        Agenda agenda = new Agenda();
        agenda.setAgendaDate(mRemindRepeatHelper.getStartDateTime().getMillis());
        agenda.setStartTime(mRemindRepeatHelper.getStartDateTime().toCalendar(Locale.getDefault()));

        agenda.setEndTime(mRemindRepeatHelper.getEndDateTime().toCalendar(Locale.getDefault()));
        agenda.setRepeatType(mRemindRepeatHelper.getRepeatType());
        Remind remind = new Remind();
        remind.setRemindInadvance(mRemindRepeatHelper.getRemindInadvance());
        agenda.setRemind(remind);
        AgendaProviderHelper.getRepeatHelper(mRemindRepeatHelper.getRepeatType()).buildRemindTime(agenda);
        mNextRemindTime.setText(formattedTime(new DateTime(agenda.getRemindTime())));
    }

    @Override
    public void onRepeatEndTimeSet(DateTime dateTime) {
        mRepeatEndTime.setText(formattedTime(dateTime));
        buildNextRemindTime();
    }

    @Override
    public void onRepeatTypeSelected(Agenda.RepeatType type, String label) {
        mRepeat.setText(label);
        // The next reminder is recomputed only when a repeat is chosen, because the row is hidden
        // for NoRepeat.
        if (type == Agenda.RepeatType.NoRepeat)
        {
            mEndTimeLayout.setVisibility(View.GONE);
            mNextRemindTimeLayout.setVisibility(View.GONE);
        }
        else
        {
            mEndTimeLayout.setVisibility(View.VISIBLE);
            mNextRemindTimeLayout.setVisibility(View.VISIBLE);
            buildNextRemindTime();
        }

        postInvalidate();
    }

    @Override
    public void onRemindInadvanceChecked(DateTime dateTime, RemindInadvance which) {
        mRemindTime.setText(TimeUtil.parseHour(dateTime.getMillis()) + " " + which.label);
        buildNextRemindTime();
    }
}
