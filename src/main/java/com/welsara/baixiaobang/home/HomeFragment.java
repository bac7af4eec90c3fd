/*
 * Builds the home screen: a week calendar strip, a proverb picked from the date, two three-column
 * grids of module shortcuts, and the one-time promo screens. init wires the views and adapters,
 * and refreshTodayView runs both there and on each onResume. refreshTodayView chains into
 * reloadFlags, which loads the selected week's calendar flags on a background task and pushes them
 * into the calendar view. Grid taps go through one shared listener that switches on each
 * ModuleView's type code to open the matching screen. A receiver listens for sync status and the
 * dashboard-refresh broadcast, and a dialog lets the user store a monthly target.
 */
package com.welsara.baixiaobang.home;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welsara.base.control.LoadingTask;
import com.welsara.base.control.NormalTask;
import com.welsara.base.datasync.batch.action.BatchSyncActionImpl;
import com.welsara.base.helper.UnregisterHelper;
import com.welsara.base.sync.Sync;
import com.welsara.base.sync.SyncStatusReceiver;
import com.welsara.base.ui.SimpleFragment;
import com.welsara.base.util.DateUtil;
import com.welsara.common.ui.dialog.SimpleEditDialog;
import com.welsara.common.util.CommonTask;
import com.welsara.common.util.TextUtil;
import com.welsara.common.util.ViewUtil;
import com.welsara.config.UConfig;
import com.welsara.modules.activities.new21days.New21DaysHomeActivity;
import com.welsara.modules.activities.new21days.New21DaysPaySuccessActivity;
import com.welsara.modules.activities.new7days.New7DaysHomeActivity;
import com.welsara.modules.calendar.service.CalendarDataLoader;
import com.welsara.modules.calendar.service.CalendarDataLoaderCriteria;
import com.welsara.modules.calendar.ui.CalendarHomeActivity;
import com.welsara.modules.calendar.view.WeekCalendarView;
import com.welsara.modules.customer.CustomerRemindActivity;
import com.welsara.modules.operation.ui.OperationLogActivity;
import com.welsara.modules.order.ui.BusinessCenterActivity;
import com.welsara.modules.smscenter.ui.SmsTemplateListActivity;
import com.welsara.modules.task.ui.TaskExpandListActivity;
import com.welsara.modules.user.service.UserExtensionProviderHelper;
import com.welsara.support.amap.ui.AssocAddressActivity;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.welsara.view.pop.Pop7Days;
import com.welsara.view.pop.PopMenuHome;
import com.welsara.modules.tags.TagTypes;
import com.cyrofen.baoyi.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDate;

/**
 * Fragment whose layout is inflated from fragment_home_contentview and whose views are injected
 * through the ViewInject annotations.
 */
public class HomeFragment extends SimpleFragment {
    //待办任务
    final static int module_type_todo = 1;
    //附近客户
    final static int module_type_nearby = 3;
    //管理中心
    final static int module_type_managerment_center = 4;
    //活动日志
    final static int module_type_log = 7;
    //报表
    final static int module_type_report = 8;
    //业务中心
    final static int module_type_business = 9;
    //订单
    final static int module_type_order = 16;
    final static int module_type_birthday = 17;
    //工作中心
    final static int module_type_workcenter = 18;
    //短信模板
    final static int module_type_sms_template = 19;

    /**
     * Seven reminder stages share consecutive codes 33 to 39; moduleClickListener maps each one to
     * its own TagTypes service constant and title.
     */
    final static int module_type_remind_1 = 33;
    final static int module_type_remind_2 = 34;
    final static int module_type_remind_3 = 35;
    final static int module_type_remind_4 = 36;
    final static int module_type_remind_5 = 37;
    final static int module_type_remind_6 = 38;
    final static int module_type_remind_7 = 39;

    //刷新桌面消息的广播
    public static void sendRefreshDashboard(Context context) {
        // The action string must match the one added to the filter in registerBroadcast, or the
        // receiver here will not see this broadcast.
        context.sendBroadcast(new Intent("com.cyrofen.baoyi.refrshDashboard"));
    }

    protected WeekCalendarView mWeekCalendarView;
    @ViewInject(R.id.tv_today_proverb)
    TextView mProverbTv;
    @ViewInject(R.id.rv_task)
    RecyclerView rv_task;
    @ViewInject(R.id.rv_tool)
    RecyclerView rv_tool;
    @ViewInject(R.id.iv_new7days)
    ImageView iv_new7days;
    @ViewInject(R.id.iv_new21days)
    ImageView iv_new21days;
    /**
     * Date of the week whose flags were last requested; reloadFlags overwrites it and
     * refreshTodayView reloads from it.
     */
    protected LocalDate mLocalDate;
    /**
     * Only read to pre-fill the monthly target dialog; while it is null the dialog opens empty.
     */
    private HomeFragment.DashboardInfo mDashboardInfo;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setStatusBarColor(R.color.grey_home);
        // Looked up by hand from the cached root view, unlike the annotated fields above.
        mWeekCalendarView = (WeekCalendarView) mCacheView
                .findViewById(R.id.collapse_calendarview);
        // 事件处理
        mWeekCalendarView
                .setDateClickListener(date -> CalendarHomeActivity.redirectTo(getActivity(), date.toDate()));
        // Resetting and changing the selected date both reload flags for the week of the new date.
        mWeekCalendarView.setOnDateChangeListener(new WeekCalendarView.OnDateChangeListener() {
            @Override
            public void onResetDateSelected(LocalDate date) {
                reloadFlags(date);
            }

            @Override
            public void onSelectDateChange(LocalDate date) {
                reloadFlags(date);
            }

            @Override
            public void onLoadData(LocalDate date, boolean left) {

            }
        });
        // Must be set before refreshTodayView, which passes it to reloadFlags; a null value would
        // make that call return without loading.
        mLocalDate = LocalDate.now();
        refreshTodayView();
        registerBroadcast();
        // Cell size is the screen width minus the side padding on both sides and 2 dp, split three
        // ways to match the three-column grids; for example, 1080 px minus 2×30 px minus 6 px
        // gives 1014, so each cell gets 338.
        int w = ViewUtil.getScreenWidth(getActivity())
                - ViewUtil.getDimen(getActivity(), R.dimen.padding_home) * 2 - ViewUtil.dip2px(2);
        w = w / 3;
        List<HomeFragment.ModuleView> taskModules = new ArrayList<>();
        // Each ModuleView carries a title, an icon and a type code, and the type code alone
        // decides what a tap opens.
        taskModules.add(new ModuleView("待办任务", R.mipmap.ic_home_module_01, module_type_todo));
        taskModules.add(new ModuleView("关系建立", R.mipmap.ic_home_module_02, module_type_remind_1));
        taskModules.add(new ModuleView("意识培育", R.mipmap.ic_home_module_03, module_type_remind_2));
        taskModules.add(new ModuleView("需求激发", R.mipmap.ic_home_module_04, module_type_remind_3));
        taskModules.add(new ModuleView("展业推进", R.mipmap.ic_home_module_05, module_type_remind_4));
        taskModules.add(new ModuleView("促成签单", R.mipmap.ic_home_module_06, module_type_remind_5));
        taskModules.add(new ModuleView("售后服务", R.mipmap.ic_home_module_07, module_type_remind_6));
        taskModules.add(new ModuleView("关系维系", R.mipmap.ic_home_module_08, module_type_remind_7));


        List<HomeFragment.ModuleView> toolModules = new ArrayList<>();
        toolModules.add(new ModuleView("短信中心", R.mipmap.ic_home_module_09, module_type_sms_template));
        toolModules.add(new ModuleView("附近客户", R.mipmap.ic_home_module_10, module_type_nearby));
        toolModules.add(new ModuleView("活动日志", R.mipmap.ic_home_module_11, module_type_log));

        GridLayoutManager taskLayoutManager = new GridLayoutManager(getContext(), 3);
        rv_task.setLayoutManager(taskLayoutManager);
        ModuleAdapter taskAdapter = new ModuleAdapter(taskModules, w);
        // Both grids share moduleClickListener, so a type code behaves the same whichever grid
        // holds it.
        taskAdapter.setOnItemClickListener(moduleClickListener);

        GridLayoutManager toolLayoutManager = new GridLayoutManager(getContext(), 3);
        rv_tool.setLayoutManager(toolLayoutManager);
        ModuleAdapter toolAdapter = new ModuleAdapter(toolModules, w);
        toolAdapter.setOnItemClickListener(moduleClickListener);
        toolAdapter.bindToRecyclerView(rv_tool);
        taskAdapter.bindToRecyclerView(rv_task);

        //新七天的弹窗
        if (UConfig.isNew7() && !UConfig.getNew7daysOpen()) {
            Pop7Days mPop7Days = new Pop7Days(getActivity());
            mPop7Days.showFullScreen();
            UConfig.setNew7daysOpen(true);
        }
        iv_new7days.setVisibility(UConfig.isNew7() ? View.VISIBLE : View.GONE);
        //21days
        iv_new21days.setVisibility(UConfig.isNew21() ? View.VISIBLE : View.GONE);

        // Same one-time pattern for the 21-day pay-success screen, tracked by its own stored flag.
        if (UConfig.isNew21() && !UConfig.getNew21daysPaySuccessShow()) {
            startActivity(new Intent(mContext, New21DaysPaySuccessActivity.class));
            UConfig.setNew21daysPaySuccessShow(true);
        }

    }

    /**
     * Refreshes the proverb, resets the calendar strip to today, and reloads flags for mLocalDate,
     * which may be a week the user chose earlier rather than today.
     */
    protected void refreshTodayView() {
        String[] proverb_arr = getContext().getResources().getStringArray(R.array.sale_proverbs);
        // The proverb index is the sum of DateUtil.getIntDay() and DateUtil.getIntMonth(), clamped
        // to the last entry; with 20 proverbs and a sum of 25, index 19 is shown.
        int day_month_su = DateUtil.getIntDay() + DateUtil.getIntMonth();
        if (day_month_su >= proverb_arr.length) {
            day_month_su = proverb_arr.length - 1;
        }
        mProverbTv.setText(proverb_arr[day_month_su]);
        mWeekCalendarView.hideTop();
        mWeekCalendarView.init(LocalDate.now());
        reloadFlags(mLocalDate);
    }

    /**
     * A null date returns at once and keeps the previous mLocalDate.
     */
    private void reloadFlags(final LocalDate localDate) {
        if (localDate == null)
            return;
        mLocalDate = localDate;
        // The loader runs inside a CommonTask so the calendar query stays off the UI thread, and
        // the result comes back in onTaskResult.
        new CommonTask<Void, boolean[]>(getActivity(), false)
                .setTaskCallback(new LoadingTask.LoadingTaskCallback<Void, boolean[]>() {
                    @Override
                    public boolean[] doTask(LoadingTask<Void, boolean[]> task, Void... voids) throws Exception {
                        // The criteria cover the whole week that contains localDate, so the
                        // returned array holds one flag per day of that week.
                        return CalendarDataLoader.loadFlags(new CalendarDataLoaderCriteria()
                                .buildCriteriaInWeek(localDate.toDate()));
                    }

                    @Override
                    public void onTaskResult(NormalTask.TaskResult<boolean[]> result) {
                        // When the task fails, the calendar keeps whatever flags it had before.
                        if (result.isSuccess()) {
                            // Flags are anchored to the Monday of the requested week; Joda weeks
                            // run Monday to Sunday, so a Sunday maps back six days.
                            mWeekCalendarView.setFlags(result.getResult(), localDate.withDayOfWeek(DateTimeConstants.MONDAY));
                        }
                    }
                }).execute();
    }

    @OnClick({R.id.iv_new7days, R.id.iv_new21days, R.id.btn_add})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_new7days:
                startActivity(new Intent(mContext, New7DaysHomeActivity.class));
                break;
            case R.id.iv_new21days:
                startActivity(new Intent(mContext, New21DaysHomeActivity.class));
                break;
            case R.id.btn_add:
                // The home menu drops down below the add button, offset by 4 dp.
                new PopMenuHome(getActivity()).showAsDropDown(view, 0, ViewUtil.dip2px(4));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because this runs on every resume, the proverb and the week flags are current whenever
        // the user returns to this screen.
        refreshTodayView();
        // Page start and end are paired with onPause so the analytics page time brackets the
        // visible period.
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    /**
     * Binds ModuleView items into item_home_module cells.
     */
    class ModuleAdapter extends BaseQuickAdapter<HomeFragment.ModuleView, BaseViewHolder> {
        int moduleHeight;

        ModuleAdapter(@Nullable List<HomeFragment.ModuleView> data, int height) {
            super(R.layout.item_home_module, data);
            this.moduleHeight = height;
        }

        @Override
        protected void convert(BaseViewHolder viewHolder, HomeFragment.ModuleView item) {
            // An icon is set only for positive resource ids, so a module built with 0 keeps the
            // layout's default image.
            if (item.res > 0)
                viewHolder.setImageResource(R.id.iv_module, item.res);
            viewHolder.setText(R.id.tv_title, item.title);
        }
    }

    /**
     * 功能模块
     */
    class ModuleView {
        public String title;
        public int res;
        public int type;

        ModuleView(String title, int res, int type) {
            this.title = title;
            this.res = res;
            this.type = type;
        }
    }

    private void registerBroadcast() {
        // Receives sync status from BatchSyncActionImpl through the base SyncStatusReceiver, whose
        // onReceive runs before the check for the dashboard action.
        SyncStatusReceiver receiver = new SyncStatusReceiver(BatchSyncActionImpl.class) {

            @Override
            public void onReceive(Context context, Intent intent) {
                super.onReceive(context, intent);
                if (intent != null) {
                    String action = intent.getAction();
                    if ("com.cyrofen.baoyi.refrshDashboard".equals(action)) {
                    }
                }
            }

            @Override
            protected void onSyncStop(Context context, String type, Sync.StartMode mode) {

            }

        };

        // Starts from the sync receiver's own filter and adds the dashboard refresh action, so one
        // receiver covers both kinds of broadcast.
        IntentFilter filter = SyncStatusReceiver.getFilter();
        filter.addAction("com.cyrofen.baoyi.refrshDashboard");
        // Registration goes through UnregisterHelper with both the activity and this fragment.
        UnregisterHelper.register(getActivity(), this, receiver, filter);
    }

    private void setUnderlineTextFlag(TextView textView) {
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * Holds the dashboard totals as ints; only currMonthTarget is read in this class.
     */
    private class DashboardInfo {
        // 本月累计金额
        public int monthSignValue;
        // 成交客户数
        public int dealCount;
        // 累计客户数
        public int customerCount;
        // 累计成交金额
        public int dealValue;
        // 本月目标
        public int currMonthTarget;
    }

    /**
     * Opens a number-only edit dialog and saves the entered value as the user's target for the
     * current month.
     */
    @OnClick(R.id.tv_currmonth_target)
    private void setCurrMonthTarget(View v) {
        SimpleEditDialog dialog = new SimpleEditDialog(getActivity()) {
            @Override
            protected String getHint() {
                return "请输入本月预计达成目标(元)";
            }

            @Override
            protected String getTitle() {
                return "本月目标";
            }
        };
        dialog.setListener(new SimpleEditDialog.OnDialogConfirmListener() {
            @Override
            public boolean onConfirm(String result) {
                // Empty input leaves the value at 0, so confirming an empty field stores a target
                // of 0.
                int value = 0;
                if (!TextUtils.isEmpty(result)) {
                    try {
                        // Number input accepts digits only, but a value too large for an int, such
                        // as 3000000000, still throws and lands in the catch.
                        value = Integer.valueOf(result);
                    } catch (NumberFormatException e) {
                        TextUtil.makeShortToast(getActivity(), "亲,你的月目标已经超出我的能力范围了");
                        // Returning false hands the rejection back to the dialog, and the target
                        // is not saved.
                        return false;
                    }
                }

                if (value > Integer.MIN_VALUE && value < Integer.MAX_VALUE) {
                    setCurrMonthTarget(value);
                }
                return true;
            }
        });
        dialog.setInputType(InputType.TYPE_CLASS_NUMBER);
        // An existing non-zero target is shown as the initial text; no info or a zero target opens
        // the dialog empty.
        dialog.showDialog(mDashboardInfo == null || mDashboardInfo.currMonthTarget == 0 ? null
                : String.valueOf(mDashboardInfo.currMonthTarget));
    }

    /**
     * Stores the target through UserExtensionProviderHelper; mDashboardInfo is not updated here.
     */
    private void setCurrMonthTarget(int value) {
        UserExtensionProviderHelper.setCurrMonthTarget(value);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected int getCacheViewRes() {
        return R.layout.fragment_home_contentview;
    }

    /**
     * Looks up the tapped ModuleView by position in whichever adapter fired, then switches on its
     * type code to open a screen.
     */
    private BaseQuickAdapter.OnItemClickListener moduleClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            HomeFragment.ModuleView item = (HomeFragment.ModuleView) adapter.getItem(position);
            switch (item.type) {
                case HomeFragment.module_type_managerment_center://管理中心
                    BusinessCenterActivity.redirectTo(getActivity());
                    break;
                case HomeFragment.module_type_nearby://附近客户
                    // Opens the nearby-customer address screen with both numeric arguments set to
                    // 0.
                    AssocAddressActivity.redirectTo(getActivity(), 0, 0);
                    break;
                case HomeFragment.module_type_workcenter://工作中心
                    break;
                //短信发送
                case HomeFragment.module_type_sms_template:
                    // Opens the SMS template list with the back-to-business flag set to true.
                    SmsTemplateListActivity.redirectToBackBusiness(getActivity(), true);
                    break;
                case HomeFragment.module_type_todo://待办任务
                    TaskExpandListActivity.redirectTo(getActivity());
                    break;
                case HomeFragment.module_type_log://活动日志
                    OperationLogActivity.redirectTo(getActivity());
                    break;
                case HomeFragment.module_type_remind_1://关系建立
                    // Each reminder stage opens the same customer reminder screen and passes its
                    // stage title and matching TagTypes service type.
                    CustomerRemindActivity.start(mContext, "关系建立", TagTypes.SERVICE_TYPE_1);
                    break;
                case HomeFragment.module_type_remind_2://意识培育
                    CustomerRemindActivity.start(mContext, "意识培育", TagTypes.SERVICE_TYPE_2);
                    break;
                case HomeFragment.module_type_remind_3://需求激发
                    CustomerRemindActivity.start(mContext, "需求激发", TagTypes.SERVICE_TYPE_3);
                    break;
                case HomeFragment.module_type_remind_4://展业推进
                    CustomerRemindActivity.start(mContext, "展业推进", TagTypes.SERVICE_TYPE_4);
                    break;
                case HomeFragment.module_type_remind_5://促成签单
                    CustomerRemindActivity.start(mContext, "促成签单", TagTypes.SERVICE_TYPE_5);
                    break;
                case HomeFragment.module_type_remind_6://售后服务
                    CustomerRemindActivity.start(mContext, "售后服务", TagTypes.SERVICE_TYPE_6);
                    break;
                case HomeFragment.module_type_remind_7://关系维系
                    CustomerRemindActivity.start(mContext, "关系维系", TagTypes.SERVICE_TYPE_7);
                    break;
            }
        }
    };

}
