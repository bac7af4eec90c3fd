/*
 * Holds the editable schedule of one order reminder and drives the pickers that change it. The
 * schedule covers start, end, repeat end, repeat type, reminder time and advance setting. On
 * construction it is seeded from the Agenda, either with defaults for an unsaved agenda or with
 * the stored values. One date picker dialog is shared by the start, end and repeat-end edits. Each
 * set method records the field being picked in mPickerType before showing the dialog, and the
 * dialog listener uses that to choose what to validate and update. Every accepted change is
 * reported to the IRemindRepeatListener, which reads the new values back through the getters.
 */
package com.welsara.modules.order.ui;

import android.content.Context;
import android.view.View;

import com.welsara.common.util.TextUtil;
import com.welsara.modules.agenda.data.entity.Agenda;
import com.welsara.modules.agenda.ui.edit.AgendaFragment;
import com.welsara.modules.agenda.ui.edit.AgendaRepeatPopup;
import com.welsara.modules.remind.data.model.RemindInadvance;
import com.welsara.modules.remind.ui.RemindDateTimePickerDialog;

import java.util.Calendar;
import java.util.Locale;

import org.joda.time.DateTime;

/**
 * 订单新建及编辑中提醒计划辅助类
 */
public class OrderRemindRepeatHelper {

    /**
     * Each callback fires only after the helper's own fields have been updated, so a listener can
     * read the getters for the new state.
     */
    public interface IRemindRepeatListener {
        void onStartTimeSet(DateTime date);

        void onEndTimeSet(DateTime date);

        void onRepeatEndTimeSet(DateTime date);

        void onRepeatTypeSelected(Agenda.RepeatType type, String repeatName);

        void onRemindInadvanceChecked(DateTime date, RemindInadvance which);
    }

    /**
     * 时间选择器弹出框
     */
    private RemindDateTimePickerDialog mDateTimePickerDialog;

    /**
     * 重复类型
     */
    private AgendaRepeatPopup mRepeatPopup;
    private Context mContext;
    /**
     * Tells the shared picker dialog's listener which field the current pick belongs to; it must
     * be set before the dialog is shown.
     */
    private AgendaFragment.DateTimePickerType mPickerType =
            AgendaFragment.DateTimePickerType.START_TIME;

    private RemindDateTimePickerDialog mRemindTimeDialog;

    private IRemindRepeatListener mRepeatListener;

    /**
     * Start, end and reminder time are set in both constructor branches. The repeat end may stay
     * null, and getRepeatEndDateTime then supplies a default.
     */
    private DateTime mStartDateTime;
    private DateTime mEndDateTime;
    private DateTime mRepeatEndDateTime;
    private Agenda.RepeatType mRepeatType = Agenda.RepeatType.NoRepeat;
    private DateTime mRemindTime;
    private RemindInadvance mRemindInadvance = RemindInadvance.OnTime;

    private Agenda mAgenda;

    private int mOrderRemindType;

    public OrderRemindRepeatHelper(Context context, Agenda agenda, int type){
        mContext = context;
        mAgenda = agenda;
        mOrderRemindType = type;

        setupParams();

        setupDateTimePickerDialog();
    }

    /**
     * 初始化计划数据
     */
    private void setupParams() {
        // A table id of 0 is treated as an unsaved agenda. The start is now, the end is one hour
        // later and the reminder is 08:00 today. For example, opening at 14:30 gives an end of
        // 15:30 and a reminder at 08:00 the same day.
        if (mAgenda.getTableId() == 0) {
            mStartDateTime = new DateTime(System.currentTimeMillis());
            mEndDateTime = mStartDateTime.plusHours(1);
            mRemindTime = mStartDateTime.withTimeAtStartOfDay().plusHours(8);
        }else {
            mStartDateTime = new DateTime(mAgenda.getStartTimeCal());
            mEndDateTime = new DateTime(mAgenda.getEndTimeCal());
            // A stored repeat end of 0 means none, which leaves the field null.
            if (mAgenda.getRepeatEndDate() != 0)
            {
                mRepeatEndDateTime = new DateTime(mAgenda.getRepeatEndDate());
            }
            mRepeatType = mAgenda.getRepeatType();
            mRemindTime = new DateTime(mAgenda.getRemindTime());
            mRemindInadvance = mAgenda.getRemindInadvance();
        }
    }

    /**
     * 配置时间选择器弹出框
     */
    private void setupDateTimePickerDialog() {
        mDateTimePickerDialog = new RemindDateTimePickerDialog(getContext());
        mDateTimePickerDialog.setTimeSetListener(new RemindDateTimePickerDialog.DateTimeSetListener() {
            @Override
            public void onDateTimeSetChange(Calendar c, RemindInadvance which) {
                // For a new start, the end is reset to one hour later but clamped to the last
                // millisecond of the start's day. A start of 23:30 would give 00:30 the next day,
                // so the end becomes 23:59:59.999 and onEndTimeSet reports it.
                if (mPickerType == AgendaFragment.DateTimePickerType.START_TIME) {
                    mStartDateTime = new DateTime(c);

                    mEndDateTime = mStartDateTime.plusHours(1);

                    if (mRepeatListener != null) {
                        mRepeatListener.onStartTimeSet(mStartDateTime);
                    }
                    DateTime maxEndTime = mStartDateTime.millisOfDay().withMaximumValue();
                    if (mEndDateTime.isAfter(maxEndTime)) {
                        mEndDateTime = maxEndTime;
                        if (mRepeatListener != null) {
                            mRepeatListener.onEndTimeSet(mEndDateTime);
                        }
                    }

                    // An existing repeat end that does not lie after the new start's day is moved
                    // to the last millisecond of the following day, so the repeat end always stays
                    // past the start.
                    if (mRepeatEndDateTime != null && !mRepeatEndDateTime.isAfter(maxEndTime)) {
                        mRepeatEndDateTime = maxEndTime.plusDays(1);

                        if (mRepeatListener != null) {
                            mRepeatListener.onRepeatEndTimeSet(mRepeatEndDateTime);
                        }
                    }

                } else if (mPickerType == AgendaFragment.DateTimePickerType.END_TIME) {
                    DateTime dateTime = new DateTime(c);
                    // The end must be strictly after the start. An equal or earlier pick only
                    // shows a toast and leaves every field unchanged.
                    if (!dateTime.isAfter(mStartDateTime)) {
                        TextUtil.makeShortToast(getContext(), "结束时间必须大于开始时间");
                        return;
                    }
                    mEndDateTime = new DateTime(c);

                    if (mRepeatListener != null) {
                        mRepeatListener.onEndTimeSet(mEndDateTime);
                    }
                }else if (mPickerType == AgendaFragment.DateTimePickerType.REPEAT_END_TIME){
                    // The repeat end is compared by day: picking the start's own day is rejected,
                    // and an accepted pick is stored at midnight of that day.
                    DateTime date = new DateTime(c).withTimeAtStartOfDay();
                    if (!date.isAfter(mStartDateTime.withTimeAtStartOfDay())) {
                        TextUtil.makeShortToast(getContext(), "截止时间必须大于开始时间");
                        return;
                    }

                    mRepeatEndDateTime = date;


                    if (mRepeatListener != null) {
                        mRepeatListener.onRepeatEndTimeSet(date);
                    }
                }
            }

            @Override
            public void onCancel() {

            }
        });

        mDateTimePickerDialog.hideTimePicker(true);
    }

    private Context getContext() {
        return mContext;
    }

    public void setRepeatListener(IRemindRepeatListener listener){
        mRepeatListener = listener;
    }

    /**
     * 设置计划开始时间
     */
    public void setStartDateTime(){
        // Setting the picker type first is what routes the dialog's result to the start field
        // rather than to the end or the repeat end.
        mPickerType = AgendaFragment.DateTimePickerType.START_TIME;
        mDateTimePickerDialog.setDate(mStartDateTime);
        showDateTimePickerDilaog(RemindDateTimePickerDialog.DateTimeType.AGENDA_START_TIME.title,
                mStartDateTime);
    }

    /**
     * 设置计划结束时间
     */
    public void setEndDateTime(){
        mPickerType = AgendaFragment.DateTimePickerType.END_TIME;
        mDateTimePickerDialog.setDate(mEndDateTime);
        showDateTimePickerDilaog(RemindDateTimePickerDialog.DateTimeType.AGENDA_END_TIME.title,
                mEndDateTime);
    }

    /**
     * 设置计划重复结束时间
     */
    public void setRepeatEndDateTime(){
        mPickerType = AgendaFragment.DateTimePickerType.REPEAT_END_TIME;
        // Uses the getter, so a missing repeat end opens the picker one year after the start.
        mDateTimePickerDialog.setDate(getRepeatEndDateTime());
        showDateTimePickerDilaog(RemindDateTimePickerDialog.DateTimeType.AGENDA_REPEAT_END_TIME.title,
                getRepeatEndDateTime());
    }

    /**
     * 显示时间选择器弹出框
     */
    private void showDateTimePickerDilaog(String title, DateTime dateTime) {
        mDateTimePickerDialog.setTitle(title);
        mDateTimePickerDialog.setTime(dateTime);
        mDateTimePickerDialog.show();
    }

    /**
     * 设置计划重复类型
     */
    public void setRepeatType(View v){
        // The popup is built once and reused. Its override writes the chosen type into this helper
        // before notifying the listener.
        if (mRepeatPopup == null){
            mRepeatPopup = new AgendaRepeatPopup(getContext()) {
                @Override
                protected void onRepeatSelect(Agenda.RepeatType type, String repeatName) {
                    OrderRemindRepeatHelper.this.mRepeatType = type;
                    if (OrderRemindRepeatHelper.this.mRepeatListener != null){
                        OrderRemindRepeatHelper.this.mRepeatListener.onRepeatTypeSelected(type, repeatName);
                    }
                }
            };
        }
        // The popup is anchored on the start date, falling back to the current time if no start
        // exists.
        Calendar calendar =mStartDateTime != null? mStartDateTime.toCalendar(Locale.getDefault()): Calendar.getInstance(Locale.getDefault());
        mRepeatPopup.showAtLocation(calendar, v);
    }

    public Agenda.RepeatType getRepeatType(){
        return mRepeatType;
    }

    /**
     * 显示每次提醒时间的时间选择器弹出框
     */
    public void showRemindTimePickerDialog(){
        // The reminder dialog is also created only once, so its initial time and advance code are
        // applied just at creation. Later openings show whatever the dialog last held.
        if (mRemindTimeDialog == null){
            mRemindTimeDialog = new RemindDateTimePickerDialog(getContext(),
                    RemindDateTimePickerDialog.DateTimeType.AGENDA, mRemindInadvance.code);

            mRemindTimeDialog.setTimeSetListener(new RemindDateTimePickerDialog.DateTimeSetListener() {
                @Override
                public void onDateTimeSetChange(Calendar c, RemindInadvance which) {
                    mRemindTime = new DateTime(c);
                    mRemindInadvance = which;

                    if (mRepeatListener != null){
                        mRepeatListener.onRemindInadvanceChecked(mRemindTime, which);
                    }
                }

                @Override
                public void onCancel() {

                }
            });

            mRemindTimeDialog.hideDatePicker(true);
            mRemindTimeDialog.setDateTime((mRemindTime != null? mRemindTime: new DateTime(System.currentTimeMillis())).toCalendar(Locale.getDefault()));
        }

        // Joda months run from 1 to 12, so one is subtracted to pass a zero-based month like the
        // ones java.util.Calendar uses.
        mRemindTimeDialog.displayWeekString(mStartDateTime.getYear(),
                mStartDateTime.getMonthOfYear()-1, mStartDateTime.getDayOfMonth());
        mRemindTimeDialog.show();
    }

    public DateTime getRemindTime(){
        return mRemindTime;
    }

    public RemindInadvance getRemindInadvance(){
        return mRemindInadvance;
    }

    public DateTime getStartDateTime(){
        return mStartDateTime;
    }

    public DateTime getEndDateTime(){
        return mEndDateTime;
    }

    public DateTime getRepeatEndDateTime(){
        // Without a stored repeat end, the default is one year after the start at the same time of
        // day.
        return mRepeatEndDateTime != null? mRepeatEndDateTime: mStartDateTime.plusYears(1);
    }

}
