package com.welsara.baixiaobang.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.welsara.baixiaobang.eventbus.HomeEvent;
import com.welsara.baixiaobang.setting.MyTabFragment;
import com.welsara.baixiaobang.versionupdate.SoftUpdateService;
import com.welsara.base.control.GenericTask;
import com.welsara.base.ui.BaseFragmentActivity;
import com.welsara.base.ui.SimpleFragment;
import com.welsara.common.ConfigPreferences;
import com.welsara.common.schedule.DateChangedSchedule;
import com.welsara.common.ui.HomeTitlebarLayout;
import com.welsara.common.ui.bottommenu.BottomMenuPopup;
import com.welsara.modules.ModuleRegistry;
import com.welsara.modules.contacts.CheckPermissionUtils;
import com.welsara.modules.contacts.listenting.CallPopupService;
import com.welsara.modules.contacts.listenting.MessageListenService;
import com.welsara.modules.customer.ui.CustomerHomeFragment;
import com.welsara.modules.customer.ui.menu.ContactPopup;
import com.welsara.modules.msgcenter.ui.MessageCenterHomeFragment;
import com.welsara.modules.push.MyService;
import com.welsara.modules.remind.service.Reminder;
import com.welsara.modules.task.ui.TaskToDoRemind;
import com.welsara.thirdlibs.eventbus.EventBus;
import com.cyrofen.baoyi.R;
import com.tbruyelle.rxpermissions.RxPermissions;

/**
 * 主页面：底部四个标签（0 工作台、1 消息、2 客户、3 我的）。
 * 登录后的后台工作（推送处理、提醒、待办闹钟、日期变化、高级功能过期检查、版本检查）都从这里开始。
 */
public class HomeActivity extends BaseFragmentActivity implements View.OnClickListener {

    public static final int TAB_HOME = 0;
    public static final int TAB_MESSAGE = 1;
    public static final int TAB_CUSTOMER = 2;
    public static final int TAB_MY = 3;

    private static final String EXTRA_TAB = "tab";

    private static final int[] TAB_IDS = {R.id.home_tab_work, R.id.home_tab_message,
            R.id.home_tab_customer, R.id.home_tab_my};

    private static final int[] TAB_TITLES = {R.string.home_tab_work, R.string.home_tab_message,
            R.string.home_tab_customer, R.string.home_tab_my};

    private View[] mTabViews = new View[TAB_IDS.length];
    private HomeTitlebarLayout mTitlebar;
    private ContactPopup mContactPopup;
    private BottomMenuPopup mBottomMenuPopup;
    private View mMessageBadge;
    private int mCurrentTab = -1;

    public interface PermissionCallback {
        void onResult(boolean pass);
    }

    /**
     * 打开主页面并切换到指定标签（通知栏点击时使用）
     */
    public static Intent getIntent(Context context, int tab) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra(EXTRA_TAB, tab);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    /**
     * 申请电话、通讯录、通话记录、短信权限，获得后启动来电和短信监听服务
     */
    public static void startService(final Activity activity, final PermissionCallback callback) {
        new RxPermissions(activity)
                .request(new CheckPermissionUtils().HomePermissionArray)
                .subscribe(granted -> {
                    if (granted) {
                        activity.startService(new Intent(activity, CallPopupService.class));
                        activity.startService(new Intent(activity, MessageListenService.class));
                    }
                    if (callback != null) {
                        callback.onResult(granted);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        for (int i = 0; i < TAB_IDS.length; i++) {
            mTabViews[i] = findViewById(TAB_IDS[i]);
            mTabViews[i].setOnClickListener(this);
        }
        mMessageBadge = findViewById(R.id.home_tab_message_badge);
        // 中间的“+”打开快捷菜单（扫名片、新建工作、笔记、客户、录音、群发短信）
        mBottomMenuPopup = new BottomMenuPopup(this);
        findViewById(R.id.home_tab_add).setOnClickListener(this);
        // 标题栏：同步按钮；客户标签的菜单是批量操作
        mContactPopup = new ContactPopup(this);
        mTitlebar = (HomeTitlebarLayout) findViewById(R.id.home_titlebar);
        mTitlebar.setActionPopup(mContactPopup);

        selectTab(getIntent().getIntExtra(EXTRA_TAB, TAB_HOME));

        EventBus.getDefault().register(this);

        // 推送处理、本地推送通知、提醒、9点待办、日期变化
        ModuleRegistry.configPushProcessor(this);
        startService(new Intent(this, MyService.class));
        Reminder.initialize(this);
        TaskToDoRemind.registerBroadcast(this);
        TaskToDoRemind.setToDoTasksAlarm(this);
        DateChangedSchedule.dateChangedSchedule(this);
        startService(this, null);

        // 高级功能过期提示（当天第一次登录才显示可跳过的提示）
        LoginTimePref.setTodayFirstLogin();
        HomeHelper.checkUserExtension(this);

        // 版本检查，间隔18小时
        if (System.currentTimeMillis() - ConfigPreferences.getInstance(this).getLastDetectUpgradeTime()
                > SoftUpdateService.UPDATE_TIME_INTERVAL) {
            SoftUpdateService.softUpdate(this, false);
            startService(new Intent(this, SoftUpdateService.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 消息标签的角标：收件箱有未处理的信息时显示
        new GenericTask<Void, Integer>() {
            @Override
            protected Integer doTask(Void... params) throws Exception {
                return MessageCenterHomeFragment.getSystemMessageUnreadCount();
            }

            @Override
            protected void onTaskSuccess(Integer unread) {
                EventBus.getDefault().post(unread > 0 ? new HomeEvent().setShowMessageCenterBadge(true)
                        : new HomeEvent().setHideMessageCenterBadge(true));
            }
        }.execute();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent.hasExtra(EXTRA_TAB)) {
            selectTab(intent.getIntExtra(EXTRA_TAB, TAB_HOME));
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        TaskToDoRemind.unregisterBroadcast(this);
        SoftUpdateService.unregisterDownloadReceiver(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.home_tab_add) {
            mBottomMenuPopup.showAtLocation(v);
            return;
        }
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (v.getId() == TAB_IDS[i]) {
                selectTab(i);
                return;
            }
        }
    }

    /**
     * 切换标签：已创建的标签页只隐藏不销毁，保留其状态
     */
    public void selectTab(int tab) {
        if (tab < 0 || tab >= TAB_IDS.length || tab == mCurrentTab) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < TAB_IDS.length; i++) {
            Fragment fragment = fm.findFragmentByTag(getTabTag(i));
            if (i == tab) {
                if (fragment == null) {
                    ft.add(R.id.home_fragment_container, createTabFragment(i), getTabTag(i));
                } else {
                    ft.show(fragment);
                }
            } else if (fragment != null) {
                ft.hide(fragment);
            }
            mTabViews[i].setSelected(i == tab);
        }
        ft.commitAllowingStateLoss();
        mTitlebar.showTitle(getString(TAB_TITLES[tab]));
        mTitlebar.findViewById(R.id.home_titlebar_action)
                .setVisibility(tab == TAB_CUSTOMER ? View.VISIBLE : View.GONE);
        mCurrentTab = tab;
    }

    private static String getTabTag(int tab) {
        return "home_tab_" + tab;
    }

    private static Fragment createTabFragment(int tab) {
        switch (tab) {
            case TAB_MESSAGE:
                return SimpleFragment.newInstance(MessageCenterHomeFragment.class, null);
            case TAB_CUSTOMER:
                return new CustomerHomeFragment();
            case TAB_MY:
                return SimpleFragment.newInstance(MyTabFragment.class, null);
            case TAB_HOME:
            default:
                return SimpleFragment.newInstance(HomeFragment.class, null);
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(HomeEvent event) {
        if (event.isShowMessageCenterBadge()) {
            mMessageBadge.setVisibility(View.VISIBLE);
        }
        if (event.isHideMessageCenterBadge()) {
            mMessageBadge.setVisibility(View.GONE);
        }
        if (event.isShowCustomerFragment()) {
            selectTab(TAB_CUSTOMER);
        }
    }
}
