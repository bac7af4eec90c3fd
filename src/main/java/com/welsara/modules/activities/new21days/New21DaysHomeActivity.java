/*
 * Shows the twenty-one-day plan: a strip of day cells marked done or not, today's task counters
 * with shortcuts to the screens that complete them, and the user's avatar. onCreate marks the plan
 * as started on the server once, then initView reads the stored progress and today's counters, and
 * initData paints them. A request for the user's activities then decides whether to show a delayed
 * popup. The popup's Runnable is posted on the main-thread Handler and cancelled in onPause, and
 * loadCustomer fills mCustomer on a background task whose result both the popup and the avatar
 * read.
 */
package com.welsara.modules.activities.new21days;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.control.GenericTask;
import com.welsara.base.control.NormalTask;
import com.welsara.base.ui.common.ViewFactory;
import com.welsara.base.widget.CircleImageView;
import com.welsara.common.BaseActivity;
import com.welsara.common.oss.OssUtil;
import com.welsara.common.util.MyLog;
import com.welsara.config.UConfig;
import com.welsara.modules.activities.UserActivityBean;
import com.welsara.modules.arrange.ArrangeFileActivity;
import com.welsara.modules.calendar.ui.CalendarHomeActivity;
import com.welsara.modules.common.WebHtmlActivity;
import com.welsara.modules.customer.CustomerAddActivity;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.ui.phone.RecentContactActivity;
import com.welsara.modules.customer.ui.phone.RecentContactMessageActivity;
import com.welsara.modules.note.NoteListActivity;
import com.welsara.modules.note.ui.RecordActivity;
import com.welsara.modules.operation.ui.OperationLogActivity;
import com.welsara.modules.task.ui.TaskExpandListActivity;
import com.welsara.modules.tracking.ui.TrackingMessageListActivity;
import com.welsara.modules.user.service.UserProviderHelper;
import com.welsara.net.APIService;
import com.welsara.net.NetUtils;
import com.welsara.net.api.CommonApi;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.welsara.view.pop.Pop21Days;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class New21DaysHomeActivity extends BaseActivity {
    /**
     * Null until loadCustomer's task succeeds; read by the popup Runnable and by
     * updateCustomerInfo.
     */
    Customer mCustomer;
    @ViewInject(R.id.tv_start_index)
    TextView tv_start_index;
    @ViewInject(R.id.tv_end_index)
    TextView tv_end_index;
    @ViewInject(R.id.iv_avatar)
    CircleImageView iv_avatar;
    @ViewInject(R.id.tv_username)
    TextView tv_username;

    /**
     * The twenty-one day cells, in order; initData hands each one to initDays with its 1-based day
     * number.
     */
    @ViewInject(R.id.v_1)
    View v_1;
    @ViewInject(R.id.v_2)
    View v_2;
    @ViewInject(R.id.v_3)
    View v_3;
    @ViewInject(R.id.v_4)
    View v_4;
    @ViewInject(R.id.v_5)
    View v_5;
    @ViewInject(R.id.v_6)
    View v_6;
    @ViewInject(R.id.v_7)
    View v_7;
    @ViewInject(R.id.v_8)
    View v_8;
    @ViewInject(R.id.v_9)
    View v_9;
    @ViewInject(R.id.v_10)
    View v_10;
    @ViewInject(R.id.v_11)
    View v_11;
    @ViewInject(R.id.v_12)
    View v_12;
    @ViewInject(R.id.v_13)
    View v_13;
    @ViewInject(R.id.v_14)
    View v_14;
    @ViewInject(R.id.v_15)
    View v_15;
    @ViewInject(R.id.v_16)
    View v_16;
    @ViewInject(R.id.v_17)
    View v_17;
    @ViewInject(R.id.v_18)
    View v_18;
    @ViewInject(R.id.v_19)
    View v_19;
    @ViewInject(R.id.v_20)
    View v_20;
    @ViewInject(R.id.v_21)
    View v_21;

    /**
     * Today's counter buttons, each painted by initToday from the Today field of the same name.
     */
    @ViewInject(R.id.tv_m1)
    TextView tv_m1;
    @ViewInject(R.id.tv_m2)
    TextView tv_m2;
    @ViewInject(R.id.tv_m3)
    TextView tv_m3;
    @ViewInject(R.id.tv_m4)
    TextView tv_m4;

    @ViewInject(R.id.tv_a1)
    TextView tv_a1;
    @ViewInject(R.id.tv_a2)
    TextView tv_a2;
    @ViewInject(R.id.tv_a3)
    TextView tv_a3;
    @ViewInject(R.id.tv_a4)
    TextView tv_a4;
    @ViewInject(R.id.tv_a5)
    TextView tv_a5;

    @ViewInject(R.id.tv_e1)
    TextView tv_e1;
    @ViewInject(R.id.tv_e2)
    TextView tv_e2;
    @ViewInject(R.id.tv_e3)
    TextView tv_e3;
    @ViewInject(R.id.tv_e4)
    TextView tv_e4;
    @ViewInject(R.id.tv_e5)
    TextView tv_e5;
    @ViewInject(R.id.tv_e6)
    TextView tv_e6;
    @ViewInject(R.id.tv_e7)
    TextView tv_e7;
    @ViewInject(R.id.tv_e8)
    TextView tv_e8;
    @ViewInject(R.id.tv_e9)
    TextView tv_e9;

    /**
     * Created along with the activity on the main thread, so posted Runnables run on the UI thread
     * and can show the popup.
     */
    Handler handler = new Handler();
    /**
     * Shows the popup with mCustomer, which loadCustomer fills on a background task. If that task
     * has not finished or has failed, mCustomer is still null here. A response that arrives after
     * onPause still posts it; if the screen is destroyed by then, its window is gone and nothing is
     * shown.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (getWindow().getDecorView().getWindowToken() != null) {
                new Pop21Days(mContext,mCustomer).showFullScreen();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new21days_home);
        // The server call runs only while the local flag is false, and the flag is set only on
        // success, so a failed call is retried on the next visit.
        if(!UConfig.getNew21Beain()){
            new NetUtils<>(APIService.create(CommonApi.class).ac_21activity())
                    .subscribe(result -> UConfig.setNew21Begin(true),
                            NetUtils.onThrowableMsg);
        }
        // initView must run first, because it loads new21DaysBean and today, which initData reads.
        initView();
        initData();
        new NetUtils<>(APIService.create(CommonApi.class)
                .get_useractivities())
                .subscribe(result -> {
                    if (result != null) {
                        for (UserActivityBean bean : result) {
                            switch (bean.activity_id) {
                                case 2:
                                    // For activity id 2 with send set, the popup is posted 1.5
                                    // seconds later and return ends the scan, so at most one popup
                                    // is queued per response; other entries are skipped.
                                    if (bean.send) {
                                        handler.postDelayed(runnable,1500);
                                        return;
                                    }
                                    break;
                            }
                        }
                    }

                }, NetUtils.onThrowableMsg);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dropping the pending Runnable keeps a popup that is still waiting out its delay from
        // opening after the user leaves; it is not posted again on resume.
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }

    @OnClick({R.id.tv_m1, R.id.tv_m2, R.id.tv_m3, R.id.tv_m4, R.id.tv_a1, R.id.tv_a3, R.id.tv_a4,
            R.id.tv_e1, R.id.tv_e2, R.id.tv_e3, R.id.tv_e4, R.id.tv_e5, R.id.tv_e6, R.id.tv_e7, R.id.tv_e8, R.id.tv_e9})
    public void onClick(View view) {
        // Some counters only explain in an alert how their task gets done, and the rest open the
        // screen where it is done. The counters here are painted only once, in initData, so work
        // done on a launched screen shows only when this activity is created again.
        switch (view.getId()) {
            case R.id.tv_m1:
                ViewFactory.getAlertDialog(mContext, "提示", "每天早9点会弹窗展示当天待办任务，可在'首页右上角-添加工作'设置具体任务", (dialog, which) -> {
                }, true).show();
                break;
            case R.id.tv_m2:
                CalendarHomeActivity.redirectTo(mContext, new Date());
                break;
            case R.id.tv_m3:
                TaskExpandListActivity.redirectTo(mContext);
                break;

            case R.id.tv_a1:
                RecordActivity.redirectToForResult(mContext);
                break;
            case R.id.tv_a3:
                ViewFactory.getAlertDialog(mContext, "提示", "通话和短信记录，可在‘收取 - 一周通话、一周短信’查看", (dialog, which) -> {
                }, true).show();
                break;
            case R.id.tv_a4:
                ViewFactory.getAlertDialog(mContext, "提示", "当通话结束时，会展示通话笔记弹窗，可快速记录通话信息", (dialog, which) -> {
                }, true).show();
                break;

            case R.id.tv_e1:
                OperationLogActivity.redirectTo(mContext);
                break;
            case R.id.tv_e2:
                CustomerAddActivity.start(mContext);
                break;
            case R.id.tv_e3:
                NoteListActivity.goTo(mContext);
                break;
            case R.id.tv_e4:
                ArrangeFileActivity.redirectToActivity(mContext, true);
                break;
            case R.id.tv_e5:
                TrackingMessageListActivity.redirectToHome(mContext, 11);
                break;
            case R.id.tv_e6:
                WebHtmlActivity.redirect(mContext, "报表", 1);
                break;
            case R.id.tv_e7:
                RecentContactActivity.redirectTo(mContext);
                break;
            case R.id.tv_e8:
                RecentContactMessageActivity.redirectTo(mContext);
                break;
        }
    }

    /**
     * Both are set by initView and read by initData and initDays; they stay null before initView
     * runs.
     */
    Today today;
    New21DaysBean new21DaysBean;

    private void initView() {
        setTitle("21天经营加速计划");
        new21DaysBean = UConfig.getNew21Days();
        MyLog.d("new21DaysBean", new21DaysBean);
        today = UConfig.getNew21Today();
        // A stored record that isToday() rejects is swapped for a new Today, so counts saved on an
        // earlier day are not shown.
        if (!today.isToday()) {
            today = new Today();
        }
        MyLog.d("today", today);
        int endIndex = New21DaysUtil.getEndIndex();
        // A negative end index is shown as 0 rather than below zero.
        if (endIndex < 0) {
            endIndex = 0;
        }
        tv_end_index.setText(endIndex + "");
        // Shows one less than today's index: when New21DaysUtil.getTodayIndex() returns 5 the
        // label reads 4.
        tv_start_index.setText((New21DaysUtil.getTodayIndex() - 1) + "");
        // Starts the background load; the avatar is filled later in onTaskResult, not before
        // initView returns.
        loadCustomer();
    }

    private void initData() {
        List<View> dayList = new ArrayList<>();
        dayList.add(v_1);
        dayList.add(v_2);
        dayList.add(v_3);
        dayList.add(v_4);
        dayList.add(v_5);
        dayList.add(v_6);
        dayList.add(v_7);
        dayList.add(v_8);
        dayList.add(v_9);
        dayList.add(v_10);
        dayList.add(v_11);
        dayList.add(v_12);
        dayList.add(v_13);
        dayList.add(v_14);
        dayList.add(v_15);
        dayList.add(v_16);
        dayList.add(v_17);
        dayList.add(v_18);
        dayList.add(v_19);
        dayList.add(v_20);
        dayList.add(v_21);
        // index + 1 turns the 0-based list position into the 1-based day that getDays expects, so
        // v_1 shows field a and v_21 shows field u.
        for (int index = 0; index < dayList.size(); index++) {
            initDays(index + 1, dayList.get(index));
        }

        initToday(tv_m1, today.m1);
        initToday(tv_m2, today.m2);
        initToday(tv_m3, today.m3);
        initToday(tv_m4, today.m4);

        initToday(tv_a1, today.a1);
        initToday(tv_a3, today.a3);
        initToday(tv_a4, today.a4);

        initToday(tv_e1, today.e1);
        initToday(tv_e2, today.e2);
        initToday(tv_e3, today.e3);
        initToday(tv_e4, today.e4);
        initToday(tv_e5, today.e5);
        initToday(tv_e6, today.e6);
        initToday(tv_e7, today.e7);
        initToday(tv_e8, today.e8);
        initToday(tv_e9, today.e9);
    }

    private void initDays(int index, View view) {
        Days days = new21DaysBean.getDays(index);
        TextView tv_title = ((TextView) view.findViewById(R.id.tv_title));
        ImageView iv_days = ((ImageView) view.findViewById(R.id.iv_days));
        tv_title.setText(index + "天");
        // A day is done only when all three check-ins equal 1, which gives a red title and the yes
        // icon; otherwise it gets the normal colour and the no icon.
        tv_title.setTextColor(ContextCompat.getColor(mContext, days.done() ? R.color.text_color_red : R.color.text_color_normal));
        iv_days.setImageResource(days.done() ? R.mipmap.ic_21days_yes : R.mipmap.ic_21days_no);
    }

    private void initToday(TextView tv_today, int num) {
        // Any count above 0 counts as done. A count of 3 gives the text with 3 in red on a
        // bordered background, while 0 or a negative count gives the prompt in white on a filled
        // red background.
        boolean done = num > 0;
        tv_today.setText(done ? "完成" + num + "条" : "去完成");

        tv_today.setTextColor(ContextCompat.getColor(mContext, done ? R.color.text_color_red : com.welsara.base.R.color.white));
        tv_today.setBackgroundResource(done ? R.drawable.bg_red_border_corner4 : R.drawable.bg_red_corner4);

    }

    protected void loadCustomer() {
        new GenericTask<Integer, Void>()
                .setTaskCallback(new GenericTask.GenericTaskCallback<Integer, Void>() {
                    @Override
                    public Void doTask(GenericTask<Integer, Void> task, Integer... params)
                            throws Exception {
                        // Looks up the customer record for the current user id and stores it for
                        // both the avatar and the popup.
                        mCustomer = UserProviderHelper.getUserCustomerByUserId(BaseApplication
                                .getInstance().getCurrentUserId());
                        return null;
                    }

                    @Override
                    public void onTaskResult(NormalTask.TaskResult<Void> result) {
                        // Only a successful result loads the avatar; on failure iv_avatar is left
                        // as it is.
                        if (result.isSuccess()) {
                            updateCustomerInfo();
                        }
                    }
                }).execute();
    }

    private void updateCustomerInfo() {
        // Called only after the load succeeds, so mCustomer here is the value that doTask stored.
        OssUtil.loadAvatar(mCustomer, iv_avatar, 200);
    }

}
