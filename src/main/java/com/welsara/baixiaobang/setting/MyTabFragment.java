/*
 * Builds the "my" tab: it shows the current user's name and avatar, tracks and drives a manual
 * batch data sync, and sends taps on its rows to account, team, import, export, permission, share,
 * feedback, settings, gift and report screens. Customer details and the concerned-group count load
 * on background tasks, and the results are applied when each task finishes. Both loads run on init
 * and on a MyTabFragmentEvent; onResume reloads only the groups. Sync state lives in a flag on
 * BaseApplication, which the registered sync-status receiver sets on start and stop. The spinning
 * icon, hint text and last-sync label are redrawn from that flag.
 */
package com.welsara.baixiaobang.setting;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.welsara.baixiaobang.BaseApplication;
import com.welsara.baixiaobang.setting.advance.AdvancedType;
import com.welsara.baixiaobang.setting.advance2.AdvanceActivity;
import com.welsara.baixiaobang.setting.share.ShareActivity;
import com.welsara.base.control.GenericTask;
import com.welsara.base.control.NormalTask;
import com.welsara.base.datasync.batch.action.BatchSyncActionImpl;
import com.welsara.base.helper.Unregister;
import com.welsara.base.helper.UnregisterHelper;
import com.welsara.base.setting.permission.PermissionSetting;
import com.welsara.base.sync.Sync;
import com.welsara.base.sync.SyncStatusReceiver;
import com.welsara.base.ui.SimpleFragment;
import com.welsara.base.ui.common.ViewFactory;
import com.welsara.base.util.TelephoneUtil;
import com.welsara.base.widget.CircleImageView;
import com.welsara.common.ConstantData.RequestCodes;
import com.welsara.common.ConstantData;
import com.welsara.common.MyEvent;
import com.welsara.common.oss.OssUtil;
import com.welsara.common.util.AppUtils;
import com.welsara.common.util.DialogUtils;
import com.welsara.common.util.MyUtils;
import com.welsara.common.util.TextUtil;
import com.welsara.config.UConfig;
import com.welsara.customize.datasync.batch.BatchSync;
import com.welsara.customize.datasync.batch.BatchSyncArgsStorageCustomization;
import com.welsara.customize.datasync.batch.BatchSyncConfig;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.activities.MyActivitiesActivity;
import com.welsara.modules.activities.new7days.New7DaysUtil;
import com.welsara.modules.collaboration.data.entity.Group;
import com.welsara.modules.collaboration.service.GroupProviderHelper;
import com.welsara.modules.common.WebHtmlActivity;
import com.welsara.modules.customer.CustomerAddActivity;
import com.welsara.modules.customer.data.columns.data.CompanyColumns;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.entity.data.Company;
import com.welsara.modules.customer.data.model.section.BasicInfo;
import com.welsara.modules.customer.provider.impl.CustomerProvider;
import com.welsara.modules.customer.service.CustomerEditHelper;
import com.welsara.modules.user.service.UserExtensionHelper;
import com.welsara.modules.user.service.UserProviderHelper;
import com.welsara.thirdlibs.eventbus.EventBus;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.welsara.view.pop.PopExcel;
import com.cyrofen.baoyi.R;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class MyTabFragment extends SimpleFragment {

    @ViewInject(R.id.circleImageview_customer_head)
    CircleImageView mHeadPortrait;

    /**
     * The current user's customer record, written by the background task in runLoadingData and
     * read by setupCustomerInfo and customerInfo; it is null until the first load finishes.
     */
    protected Customer mCustomer;

    /**
     * Count from the last successful loadConcernedGroups: 0 when that result is null or empty, and
     * left unchanged when the load fails.
     */
    protected int mGroupCount;

    @ViewInject(R.id.iv_sync)
    ImageButton iv_sync;

    @ViewInject(R.id.textview_customer_name)
    TextView textview_customer_name;

    @ViewInject(R.id.tv_db_type)
    TextView tv_db_type;

    @ViewInject(R.id.sync_hint)
    TextView sync_hint;

    @ViewInject(R.id.sync_last_time)
    TextView sync_last_time;

    /**
     * The sync-status receiver is registered before anything else so sync start and stop
     * broadcasts reach this fragment; both loads are asynchronous, so the views fill in later.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        registerBroadcast();
        setStatusBarColor(R.color.grey_home);
        runLoadingData();
        loadConcernedGroups();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The isRegistered guard stops a repeated onActivityCreated from registering this
        // subscriber on the bus a second time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onActivityCreated, so the bus stops delivering
        // MyTabFragmentEvent to a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page analytics start; it is matched by onPageEnd with the same TAG in onPause.
        MobclickAgent.onPageStart(TAG);//友盟页面统计
        // Redraws the icon and labels from the shared flag, so the view matches the current sync
        // state each time the tab comes back.
        refreshByCurrentSyncStatus();
        loadConcernedGroups();
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    /**
     * Event-bus handler run on the main thread; posting a MyTabFragmentEvent from anywhere reloads
     * the customer info and group count.
     */
    public void onEventMainThread(MyTabFragmentEvent event) {
        runLoadingData();
        loadConcernedGroups();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the customer editor started by customerInfo is answered here. The reload ignores
        // resultCode, so a cancelled edit still refreshes.
        if (requestCode == RequestCodes.CUSTOMER_EDIT) {
            runLoadingData();
        }
    }

    /**
     * Runs only after a successful load and does nothing when no customer was found.
     */
    private void setupCustomerInfo() {
        if(mCustomer != null) {
            textview_customer_name.setText(mCustomer.getName());
            // In debug builds the name line also carries the user id, e.g. "Name(id:42)", and the
            // hidden database-type label is shown.
            if(AppUtils.isDebug()){
                textview_customer_name.setText(mCustomer.getName() + "(id:" + mCustomer.getUserId() +")");
                tv_db_type.setVisibility(View.VISIBLE);
                tv_db_type.setText(ConstantData.getDbType());
            }
            OssUtil.loadAvatar(mCustomer, mHeadPortrait, 200);
        }
    }

    /**
     * Loads the current user's customer record off the UI thread. When the customer has a company
     * id, it attaches a Company whose name comes from that company's own customer record.
     * onTaskResult updates the views only when the task succeeds.
     */
    protected void runLoadingData() {
        new GenericTask<Integer, Void>().setTaskCallback(new GenericTask.GenericTaskCallback<Integer, Void>() {
            @Override
            public Void doTask(GenericTask<Integer, Void> task, Integer... params) throws Exception {
                mCustomer = UserProviderHelper.getUserCustomerByUserId(BaseApplication.getInstance().getCurrentUserId());

                // Any stored organization data item for this customer; it may be null and is used
                // only if a company customer is found below.
                Company company = (Company) CustomerEditHelper.queryDataItem(getActivity(),
                        "organization", mCustomer.getId(), CompanyColumns.INSTANCE);

                // A company id of 0 means no linked company, so the basic info is left as it is.
                if(mCustomer.getCompanyId() != 0){
                    // BasicInfo is created on demand so that setCompany below has an object to
                    // write to.
                    if(mCustomer.getBasicInfo() == null){
                        BasicInfo basicInfo = new BasicInfo();
                        mCustomer.setBasicInfo(basicInfo);
                    }
                    Customer companyCustomer = ProviderFactory.getProvider(CustomerProvider.class).getById(mCustomer.getCompanyId());
                    // If the company record is missing, nothing is attached. Otherwise the stored
                    // organization item is reused, or a new Company is created, and its name is
                    // overwritten with the company customer's name.
                    if(companyCustomer != null) {
                        if (company == null) {
                            company = new Company();
                        }
                        company.setCompanyName(companyCustomer.getName());
                        mCustomer.getBasicInfo().setCompany(company);
                    }
                }
                return null;
            }

            @Override
            public void onTaskResult(NormalTask.TaskResult<Void> result) {
                if(result.isSuccess()){
                    setupCustomerInfo();
                }
            }
        }).execute();
    }

    /**
     * Fetches the concerned groups in the background and keeps only their count in mGroupCount.
     */
    protected void loadConcernedGroups() {
        new GenericTask<Void, List<Group>>().setTaskCallback(new GenericTask.GenericTaskCallback<Void, List<Group>>() {
            @Override
            public List<Group> doTask(GenericTask<Void, List<Group>> task, Void... params) throws Exception {
                return GroupProviderHelper.getConcernedGroups();
            }

            @Override
            public void onTaskResult(NormalTask.TaskResult<List<Group>> result) {
                // A failed query leaves the previous count in place.
                if (!result.isSuccess()) {
                    return;
                }
                if (result.getResult() != null && !result.getResult().isEmpty()) {
                    mGroupCount = result.getResult().size();
                } else {
                    mGroupCount = 0;
                }
            }
        }).execute();
    }

    /**
     * Sync row, checked in order: a lapsed cloud-storage plan gets an upgrade toast, no network
     * gets an error toast, and sync switched off gets a dialog offering to enable it. Only when
     * all checks pass does it go through checkAutoSync to sync().
     */
    @OnClick({R.id.ll_sync})
    private void onCliCk(View v){
        if (v.getId() == R.id.ll_sync) {
            // The expiry check comes first, so an expired account gets the upgrade prompt even
            // when offline.
            if (UConfig.isCloudstorageOutOfTime()) {
                MyUtils.showToast("请升级到" + AdvancedType.CloudStorage.label);
                return;
            }
            if(!TelephoneUtil.isNetworkAvailable(getContext())){
                TextUtil.makeShortToast(getContext(), R.string.net_connection_error);
                return;
            }
            // With sync switched off, the method returns right after showing the dialog. A sync
            // then starts only from the confirm callback, and only if enabling succeeds.
            if(!SettingActivity.autoSync()){
                ViewFactory.getAlertDialog(getContext(), "开启数据同步",
                        "数据同步功能处于被关闭状态，是否开启数据同步功能?", (dialog, which) -> {
                            UserExtensionHelper.enableSyncSetting(getContext(), true, success -> {
                                if (success) {
                                    // The local switches are flipped only after enableSyncSetting
                                    // reports success, so a failed request leaves sync off.
                                    SettingActivity.manualOpenAutoSync(true);
                                    BatchSyncConfig.setSyncAutomatically(true);
                                    UserExtensionHelper.checkAutoSync(getContext(), success1 -> {
                                        sync();
                                    }, true);
                                }
                            });
                            
                        }, null).show();
                return;
            }

            // sync() is called inside the callback without looking at its success value.
            UserExtensionHelper.checkAutoSync(getContext(), success -> {
                sync();
            }, true);
        }
    }

    @OnClick({R.id.ll_people_info})
    private void customerInfo(View v) {
        // Editing needs the loaded record's table id. The request code lets onActivityResult
        // reload the customer after the editor closes.
        if (mCustomer != null) {
            CustomerAddActivity.startForResult(this, mCustomer.getTableId(), RequestCodes.CUSTOMER_EDIT);
        } else {
            TextUtil.makeShortToast(getContext(), "个人信息为空, 无法编辑");
        }
    }

    @OnClick(R.id.ll_account)
    private void accountUpgrade(View v) {
        AdvanceActivity.redirectTo(getActivity());
    }

    @OnClick(R.id.ll_manage_team)
    private void mangeTeam(View v) {
        PleaseWaitActivity.redirectTo(getContext());
    }

    @OnClick(R.id.ll_import_customers)
    private void importCustomer(View v) {
        // Import is not done in the app: this only shows a dialog and then passes 2 to
        // New7DaysUtil.setp6.
        DialogUtils.showDialog(getActivity(), "", "请在电脑端登陆操作：https://www.sample-office.example/");
        New7DaysUtil.setp6(2);
    }

    @OnClick(R.id.ll_export)
    private void export(View v) {
        // Export takes two steps: the dialog's confirm button leads to a password check, and the
        // full-screen Excel popup is opened from that check's callback.
        DialogUtils.showDialog(getActivity(), "", "将客户资料导出为Excel表格备份？", (DialogInterface.OnClickListener) (dialog, which) ->
                DialogUtils.checkPwd(getActivity(), (View.OnClickListener) v1 ->
                        new PopExcel(getActivity()).showFullScreen()));
    }

    @OnClick(R.id.ll_permission)
    private void permission(View v) {
        Activity activity = getActivity();
        activity.startActivity(new Intent(activity, PermissionExplainActivity.class));
    }

    @OnClick(R.id.ll_share)
    private void share(View v) {
        ShareActivity.redirectTo(getActivity());
    }

    @OnClick(R.id.ll_feedback)
    private void feedback(View v) {
        FeedbackAPI.openFeedbackActivity();
    }

    @OnClick(R.id.ll_setting)
    private void setting(View v) {
        SettingActivity.redirectTo(getActivity());
    }

    @OnClick(R.id.ll_gift)
    private void gift(View v) {
        startActivity(new Intent(mContext, MyActivitiesActivity.class));
    }

    @OnClick(R.id.ll_report)
    private void report(View v) {
        // Same expiry gate as the sync row; an expired cloud-storage plan gets the upgrade toast
        // instead of the report page.
        if (UConfig.isCloudstorageOutOfTime()) {
            MyUtils.showToast("请升级到" + AdvancedType.CloudStorage.label);
            return;
        }
        WebHtmlActivity.redirect(getActivity(), "报表", WebHtmlActivity.TYPE_REPORT);
    }

    private boolean hasSuitableConfigurator() {
        return new PermissionSetting(getActivity()).hasSuitableConfigurator();
    }

    /**
     * Starts a manual batch sync unless the shared flag says one is already running. In that case
     * the user is told, and the spinning icon is restarted.
     */
    private void sync() {
        if (!BaseApplication.getInstance().isSyncProcessing()) {
            BatchSync.manualSyncImmediateIfAvailable(getContext());
        } else {
            TextUtil.makeShortToast(getContext(), R.string.sync_right_now);
            startRotateAnim();
        }
    }

    /**
     * 数据同步按钮同步图标开始旋转
     */
    public void startRotateAnim() {
        // The animation and hint change only while the shared flag says a sync is running. Any
        // current animation is cleared first so the rotation restarts from the beginning.
        if (BaseApplication.getInstance().isSyncProcessing()) {
            if (iv_sync.getAnimation() != null) {
                iv_sync.clearAnimation();
            }
            iv_sync.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.icon_rotate));
            sync_hint.setText(getContext().getString(R.string.sync_right_now));
        }
    }

    /**
     * Registers through UnregisterHelper against the host context, which is cast to
     * Unregister.UnregisterSupport, so the host activity must implement that interface or the cast
     * throws ClassCastException. The receiver keeps BaseApplication's sync flag in step with
     * BatchSyncActionImpl broadcasts.
     */
    private void registerBroadcast() {
        UnregisterHelper.register(getContext(), (Unregister.UnregisterSupport) getContext(), new SyncStatusReceiver(BatchSyncActionImpl.class) {
            @Override
            protected void onSyncStart(Context context, String action, Sync.StartMode mode) {
                // The flag is set before resetSyncView because startRotateAnim checks it and would
                // otherwise do nothing.
                BaseApplication.getInstance().setSyncProcessing(true);
                resetSyncView(true);
            }

            @Override
            protected void onSyncStop(Context context, String action, Sync.StartMode mode) {
                // Cleared first for the same reason, since clearRotateAnim acts only when the flag
                // is false.
                BaseApplication.getInstance().setSyncProcessing(false);
                resetSyncView(false);
                resetLastSyncTime();
                //同步完成刷新界面数据
                EventBus.getDefault().post(new MyEvent<>(MyEvent.ET_SYNC_END));
            }
        }, SyncStatusReceiver.getFilter());
    }

    /**
     * Picks the view state from the shared flag; the last-sync time is refreshed only when no sync
     * is running.
     */
    private void refreshByCurrentSyncStatus() {
        if (BaseApplication.getInstance().isSyncProcessing()) {
            resetSyncView(true);
        } else {
            resetSyncView(false);
            resetLastSyncTime();
        }
    }

    private void resetSyncView(boolean isSyncing) {
        if (isSyncing) {
            startRotateAnim();
        } else {
            clearRotateAnim();
        }
    }

    /**
     * Stops the rotation and restores the idle hint only when the flag says no sync is running.
     */
    private void clearRotateAnim() {
        if (!BaseApplication.getInstance().isSyncProcessing()) {
            if (iv_sync.getAnimation() != null) {
                iv_sync.clearAnimation();
            }
            sync_hint.setText(getContext().getString(R.string.sync_account));
        }
    }

    /**
     * 设置上次同步时间
     */
    private void resetLastSyncTime() {
        // A stored value of 0 is treated as never synced, and the label is hidden.
        long lastSyncTime = BatchSyncArgsStorageCustomization.getLastSyncTime(getContext());
        String time = null;
        if(lastSyncTime != 0){
            // Formats the millisecond timestamp as month-day hour:minute in the device locale,
            // e.g. "03-07 14:05", which is shown after the "上次" prefix.
            time =  new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(lastSyncTime);
            sync_last_time.setVisibility(View.VISIBLE);
        }else {
            sync_last_time.setVisibility(View.GONE);
        }
        sync_last_time.setText(String.format("上次 %s", time));
    }

    @Override
    protected int getCacheViewRes() {
        return R.layout.fragment_my_tap_view;
    }

    /**
     * Empty marker event: posting an instance on the default EventBus makes onEventMainThread
     * reload this tab's data.
     */
    public static class MyTabFragmentEvent{

    }
}
