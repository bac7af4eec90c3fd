/*
 * The workbench screen. It hosts CalendarWorkFragment and shows the selected date in the title as
 * month-day plus the weekday. The date can change through the fragment's callback, the today
 * button, or a date picker, which posts a WorkRefreshEvent over EventBus. An optional extra makes
 * both back paths open HomeActivity before this screen closes. An alarm is cancelled in onCreate
 * and end of use is reported in onDestroy, both under the same key.
 */
package com.welsara.modules.calendar.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsara.baixiaobang.eventbus.WorkRefreshEvent;
import com.welsara.baixiaobang.home.HomeActivity;
import com.welsara.base.R;
import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.ActivityFragmentHelper;
import com.welsara.base.ui.BaseFragment;
import com.welsara.base.ui.BaseSherlockFragmentActivity;
import com.welsara.base.util.DateUtil;
import com.welsara.modules.activities.new21days.New21DaysUtil;
import com.welsara.modules.activities.new7days.New7DaysUtil;
import com.welsara.modules.calendar.ui.menu.CalendarPopupMenu;
import com.welsara.modules.push.FNUUtils;
import com.welsara.modules.remind.data.model.RemindInadvance;
import com.welsara.modules.remind.ui.RemindDateTimePickerDialog;
import com.welsara.thirdlibs.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.joda.time.LocalDate;

/**
 * 工作台首页
 */
public class CalendarHomeActivity extends BaseSherlockFragmentActivity implements ActivityCustomTitle.ActivityCustomTitleFeature,
        ActivityFragmentHelper.ActivityFragmentInitialization {
    /**
     * When true, both the titlebar back button and the system back key start HomeActivity before
     * closing.
     */
    protected static final String EXTRA_IS_CALL_BACK = "is_callback_home";

    public static void redirectTo(Context context) {
        redirectTo(context, null);
    }

    public static void redirectTo(Context context, Date selectDate) {
        Intent intent = new Intent(context, CalendarHomeActivity.class);
        if (selectDate != null) {
            // Date is Serializable. initializeFragment reads it back with getSerializableExtra and
            // passes null when it is absent.
            intent.putExtra("selectedDate", selectDate);
        }
        context.startActivity(intent);
    }

    public static void redirectTo(Context context, Date selectDate, boolean isCallBackHome) {
        Intent intent = new Intent(context, CalendarHomeActivity.class);
        if (selectDate != null) {
            intent.putExtra("selectedDate", selectDate);
        }
        intent.putExtra(EXTRA_IS_CALL_BACK, isCallBackHome);
        context.startActivity(intent);
    }

    private CalendarWorkFragment mCalendarHomeFragment;

    private RemindDateTimePickerDialog mDateTimePickerDialog;
    private CalendarPopupMenu mPopupMenu;
    /**
     * Two-digit month and day joined by a hyphen; the weekday from DateUtil is appended after a
     * space wherever the title is set.
     */
    protected SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd");
    protected TextView mTitleTv;

    @Override
    public BaseFragment initializeFragment() {
        mCalendarHomeFragment = CalendarWorkFragment.newInstance((Date) getIntent().getSerializableExtra(
                "selectedDate"));
        // The callback keeps the title in step whenever the fragment changes its selected date.
        mCalendarHomeFragment.setCalendarWorkFragmentCallback(new CalendarWorkFragment.CalendarWorkFragmentCallback() {

            @Override
            public void onChangeDate(LocalDate date) {
                mTitleTv.setText(simpleDateFormat.format(date.toDate()) + " " + DateUtil.getWeek(date.toDate()));
            }
        });
        return mCalendarHomeFragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);//工作台
        FNUUtils.cancelAlarm(this, "com.cyrofen.baoyiac_workbench");
        ImageView todayTv = (ImageView) findViewById(R.id.img_titlebar_today);
        // The today icon is looked up in the base module's R and the title in the app's R; the two
        // ids come from different resource classes.
        mTitleTv = (TextView) findViewById(com.cyrofen.baoyi.R.id.titlebar_title);
        todayTv.setVisibility(View.VISIBLE);
        todayTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCalendarHomeFragment.toTodaySelect();
                // The title is rebuilt from today's date in the same "MM-dd weekday" form used by
                // the other date paths.
                mTitleTv.setText(simpleDateFormat.format(LocalDate.now().toDate()) + " " + DateUtil.getWeek(LocalDate.now().toDate()));
            }
        });
        mTitleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDateTimePicker();
            }
        });
        New7DaysUtil.setp7(1);
        New21DaysUtil.step(1, 2);
    }

    @Override
    public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration configuration) {
        configuration.setActionIcon(com.cyrofen.baoyi.R.mipmap.btn_add).showActionIcon();
    }

    @Override
    public void doBackAction(View view) {
        // HomeActivity is started first, and the normal back handling still runs afterwards to
        // close this screen.
        if (getIntent().getBooleanExtra(EXTRA_IS_CALL_BACK, false)) {
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
        }
        super.doBackAction(view);
    }

    @Override
    public void onBackPressed() {
        if (getIntent().getBooleanExtra(EXTRA_IS_CALL_BACK, false)) {
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
        }
        super.onBackPressed();
    }

    @Override
    public void doTitlebarAction(View view) {
        CalendarItemCreateActivity.redirectTo(this, 1);
    }

    private void showDateTimePicker() {
        // The dialog is built once and reused. Its listener, its start date of now and its hidden
        // time picker are set only on first creation, so later openings keep the state the dialog
        // was left in.
        if (mDateTimePickerDialog == null) {
            mDateTimePickerDialog = new RemindDateTimePickerDialog(this, RemindDateTimePickerDialog.DateTimeType.PICK_DATE);
            mDateTimePickerDialog.setTimeSetListener(new RemindDateTimePickerDialog.DateTimeSetListener() {

                @Override
                public void onDateTimeSetChange(Calendar calendar, RemindInadvance remindInadvance) {
                    // LocalDate drops the time of day, so the Date is midnight of the picked day
                    // in the default time zone.
                    Date date = LocalDate.fromCalendarFields(calendar).toDate();
                    // The fragment learns of the new date through EventBus rather than a direct
                    // call on mCalendarHomeFragment.
                    EventBus.getDefault().post(new WorkRefreshEvent(date));
                    mTitleTv.setText(simpleDateFormat.format(date) + " " + DateUtil.getWeek(date));
                }

                @Override
                public void onCancel() {
                }
            });
            mDateTimePickerDialog.setDate(Calendar.getInstance(Locale.getDefault()));
            mDateTimePickerDialog.hideTimePicker(true);
        }
        mDateTimePickerDialog.show();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the same key as the cancelAlarm call in onCreate, pairing the start and end of the
        // workbench visit.
        FNUUtils.onFunUseEnd(this, "com.cyrofen.baoyiac_workbench");
    }
}
