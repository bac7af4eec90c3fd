/*
 * One editable row for an event date with an optional reminder. The date is picked in a month/day
 * dialog or, when mCurPosition is 1, in a lunar month/day wheel picker, and the chosen date is
 * kept in mEventCal. The reminder dialog writes its time and lead time into the entity's Remind.
 * buildEntity stamps the month and day of mEventCal onto the entity. Changes to saved entities
 * (non-zero id) set modify or delete flags instead of being silently lost.
 */
package com.welsara.modules.customer.ui.edit.items;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.welsara.common.ui.dialog.MyDateClearYearPickerDialog;
import com.welsara.common.util.TextUtil;
import com.welsara.common.util.TimeUtil;
import com.welsara.common.util.ToLunar;
import com.welsara.modules.customer.data.columns.data.EventColumns;
import com.welsara.modules.customer.data.entity.data.EventEntity;
import com.welsara.modules.remind.data.entity.Remind;
import com.welsara.modules.remind.data.model.RemindInadvance;
import com.welsara.modules.remind.ui.RemindDateTimePickerDialog;
import com.cyrofen.baoyi.R;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EventAddLayout extends NewPersonalBaseAddMultiLayout<EventEntity> implements OnTimeSelectListener {

    private MyDateClearYearPickerDialog mBirthdayPickerDialog;
    private RemindDateTimePickerDialog mDateTimePickerDialog;
    private ImageView mBirthDayRemind;

    /**
     * Reminder time chosen in the reminder dialog; null until one is loaded or picked.
     */
    private Calendar mRemindCal;
    /**
     * Event date. resetViews sets it first, and the pickers and buildEntity read it afterwards.
     */
    private Calendar mEventCal;
    private RemindInadvance mRemindInadvance;
    private TimePickerView pvTime;
    /**
     * Calendar for the last lunar pick, used only to render the lunar text.
     */
    private Calendar lunchCalendar;

    public EventAddLayout(Context context, EventEntity entity, int index) {
        super(context, entity, index, false);
    }

    @Override
    protected void setupViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.customer_edit_item_event_view, this);

        mBirthDayRemind = (ImageView) view.findViewById(R.id.contact_birthday_remind);

          // A remind time of 0 means no reminder: the icon is unfocused and the lead time defaults
          // to one day.
          if (mEntity.getRemindTime() != 0){
              mRemindCal = Calendar.getInstance(Locale.getDefault());
              mRemindCal.setTimeInMillis(mEntity.getRemindTime());

              mRemindInadvance = mEntity.getRemindInadvance();

              mBirthDayRemind.setImageResource(R.drawable.customer_event_remind_focus);
          } else {
              mBirthDayRemind.setImageResource(R.drawable.customer_event_remind_unfocus);
              mRemindInadvance = RemindInadvance.OneDay;
          }

        mBirthDayRemind = (ImageView) view.findViewById(R.id.contact_birthday_remind);
        mBirthDayRemind.setOnClickListener(v -> {

            // A reminder can only be set after a date is present; an empty field shows a toast and
            // stops.
            if (TextUtils.isEmpty(TextUtil.getEditTextContent(mEditText))){
                TextUtil.makeShortToast(getContext(), "请先选择日期");
                return;
            }
            // The dialog is built once with the lead time current at that moment and reused. Only
            // its initial date/time is refreshed on each open, from mRemindCal or the current
            // time.
            if (mDateTimePickerDialog == null){
                mDateTimePickerDialog = new RemindDateTimePickerDialog(getContext(), RemindDateTimePickerDialog.DateTimeType.BIRTHDAY, mRemindInadvance.code);
                mDateTimePickerDialog.setTimeSetListener(new RemindDateTimePickerDialog.DateTimeSetListener() {

                    @Override
                    public void onDateTimeSetChange(Calendar calendar, RemindInadvance remindInadvance) {
                        mRemindCal = calendar;
                        mRemindInadvance = remindInadvance;

                        // The Remind is created lazily, on the first confirmed reminder.
                        if (mEntity.getRemind() == null){
                            mEntity.setRemind(new Remind());
                        }
                        mEntity.getRemind().setRemindTime(mRemindCal.getTimeInMillis());
                        mEntity.getRemind().setRemindInadvance(mRemindInadvance);

                        mBirthDayRemind.setImageResource(R.drawable.customer_event_remind_focus);

                        markModifyFlag();
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling clears any existing reminder and shows the unfocused icon,
                        // but the entity is still flagged as modified.
                        if (mEntity.getRemind() != null){
                            mEntity.getRemind().clearRemind();
                        }

                        mBirthDayRemind.setImageResource(R.drawable.customer_event_remind_unfocus);

                        markModifyFlag();
                    }
                });

                mDateTimePickerDialog.hideDatePicker(true);
            }
            mDateTimePickerDialog.setDateTime(mRemindCal != null ? mRemindCal : Calendar.getInstance(Locale.getDefault()));
            mDateTimePickerDialog.show();
        });

        setupCommViews(view);
    }

    /**
     * Only entities with a non-zero id are flagged, so new rows are never marked as modified.
     */
    private void markModifyFlag() {
        if(mEntity.getId() != 0) {
            mEntity.setModifiedFlag(1);
        }
    }

    @Override
    protected void resetViews() {
    	
        // Defaults to now. Only a saved entity outside the lunar position (mCurPosition != 1) has
        // its calendar parsed from the stored value.
        mEventCal = Calendar.getInstance(Locale.getDefault());

        if (mEntity.getId() != 0 && mCurPosition != 1) {
            mEventCal = EventEntity.buildEvnetCalendar(mEntity.getValue());
            mValue = mEntity.getEventDate();
        }
        mEditText.setText(mValue);
        // The field is not focusable, so a tap opens the date picker instead of the keyboard.
        mEditText.setFocusable(false);
        mEditText.setOnClickListener(v -> showDatePicker());
    }

    public void showDatePicker(){

        if (mCurPosition == 1){

            showLunarDateDialog();
                return;
            }

        // The dialog is created once and starts at the mEventCal date of that moment. Later picks
        // update mEventCal through onDateSet.
        if (mBirthdayPickerDialog == null) {
            mBirthdayPickerDialog = new MyDateClearYearPickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    mEventCal.set(year, monthOfYear, dayOfMonth);
                    mEditText.setText(TimeUtil.formatBirthDay(monthOfYear, dayOfMonth));
                }
            }, mEventCal.get(Calendar.YEAR), mEventCal.get(Calendar.MONTH), mEventCal.get(Calendar.DAY_OF_MONTH));
            // The negative button empties the field and, for a saved entity, sets its delete flag.
            mBirthdayPickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.common_button_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mEditText.setText(null);
                    if(mEntity.getId() != 0) {
                        mEntity.setDeleteFlag(1);
                    }
                }
            });
        }
        mBirthdayPickerDialog.show();
    }

    private void showLunarDateDialog() {
        Calendar selectedDate = Calendar.getInstance();

        // A previous lunar picker is dismissed and a new one is built on every open, always
        // starting at today.
        if (pvTime != null) {
            pvTime.dismiss();
        }
        // The type flags follow the year, month, day, hour, minute, second order, so only month
        // and day wheels are shown.
        pvTime = new TimePickerBuilder(getContext(), EventAddLayout.this)
                .setType(new boolean[]{
                        false,
                        true,
                        true,
                        false,
                        false,
                        false
                })
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setContentTextSize(20)//滚轮文字大小
                .setTitleSize(20)//标题文字大小

                .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示

                .isCyclic(true)//是否循环滚动

                .setSubmitColor(getResources().getColor(R.color.colorSubmit))//确定按钮文字颜色
                .setCancelColor(getResources().getColor(R.color.colorSubmit))//取消按钮文字颜色
                .setTitleBgColor(getResources().getColor(R.color.colorBackground))//标题背景颜色
                .setBgColor(getResources().getColor(R.color.colorBackground))//滚轮背景颜色
                .setDate(selectedDate)//默认选中当前时间
                .setLabel("年", "月", "日", null, null, null)//单位标签
                .isCenterLabel(false) //是否只显示中间选中项的label文字
                .isDialog(false)//是否显示为对话框样式
                .setLunarCalendar(true)//是否显示农历
                .setLunarCalendar(true)
                .build();
        pvTime.show();

    }

    @Override
    protected List<EventEntity> getLabelValueItems() {
        return EventColumns.LABEL_VALUES;
    }

    @Override
    public EventEntity buildEntity() {
        // When the base build returns null, the formatted birthday step is skipped. Calendar
        // months are 0-based, so 5 March passes month 2 and day 5.
        mEntity = super.buildEntity();
        if (mEntity != null) {
            mEntity.buildFormattedBirthday(mEventCal.get(Calendar.MONTH), mEventCal.get(Calendar.DAY_OF_MONTH));
        }
        return mEntity;
    }

    @Override
    public void onTimeSelect(Date date, View v) {
        if(lunchCalendar!=null){
            lunchCalendar=null;
        }
        // A new calendar holding the picked date is made on each selection.
        lunchCalendar=Calendar.getInstance();
        lunchCalendar.setTime(date);
        // The field shows the lunar rendering of the picked date; mEventCal takes the picked date.
        mEventCal.setTime(date);
        mEditText.setText(new ToLunar(lunchCalendar).toString());

    }
}
