/*
 * Shows the paid package list with an account summary header. On activity creation, and again on
 * every RenewEvent, load starts two background tasks. The first fetches the pay packages: initData
 * fills the header texts by package type, requests the storage space figures and rebuilds a
 * two-entry list for the adapter. The second reads the user extension rows: loadAdvanceInfo shows
 * the offline item and relabels it when an offline expiry value exists. Tapping a list item opens
 * a dialog for choosing 1 or 2 years, which then leads to CreateOrderActivity.
 */
package com.welsara.baixiaobang.setting.advance2;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.welsara.baixiaobang.setting.CloudStorageSettingActivity;
import com.welsara.baixiaobang.setting.CreateOrderActivity;
import com.welsara.baixiaobang.setting.OfflineSettingActivity;
import com.welsara.baixiaobang.setting.advance.AdvancedType;
import com.welsara.baixiaobang.setting.advance.RenewEvent;
import com.welsara.base.control.GenericTask;
import com.welsara.base.control.LoadingTask;
import com.welsara.base.control.NormalTask;
import com.welsara.common.service.AuthHelper;
import com.welsara.common.ui.BaseListFragment;
import com.welsara.common.ui.dialog.LongClickDialog;
import com.welsara.common.util.CommonTask;
import com.welsara.config.UConfig;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.user.data.columns.UserExtensionColumns;
import com.welsara.modules.user.data.entity.UserExtension;
import com.welsara.modules.user.service.UserExtensionHelper;
import com.welsara.modules.user.service.UserExtensionProviderHelper;
import com.welsara.net.APIService;
import com.welsara.net.NetUtils;
import com.welsara.net.api.CommonApi;
import com.welsara.support.beecloud.entity.PayPackage;
import com.welsara.support.beecloud.instant.CreateOrderRequest;
import com.welsara.support.beecloud.instant.PayPackageRequest;
import com.welsara.thirdlibs.eventbus.EventBus;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品列表 Fragment
 */
public class AdvanceFragment extends BaseListFragment {

    @ViewInject(R.id.layout_menu_offline)
    AdvanceItemView layout_menu_offline;
    @ViewInject(R.id.layout_menu_account)
    AdvanceItemView layout_menu_account;
    @ViewInject(R.id.tv_advance_title)
    TextView tv_advance_title;
    @ViewInject(R.id.tv_advance_time)
    TextView tv_advance_time;
    @ViewInject(R.id.tv_advance_remark)
    TextView tv_advance_remark;
    @ViewInject(R.id.tv_storage_title)
    TextView tv_storage_title;
    @ViewInject(R.id.tv_storage_space)
    TextView tv_storage_space;


    /**
     * Filled on a background thread in initData and read on the main thread when the task result
     * arrives. After each rebuild it holds exactly two entries, cloud first and team second.
     */
    protected List<PayPackageEntity> mPayPackageEntities = new ArrayList<PayPackageEntity>();

    /**
     * 离线无忧版帐户
     */
    protected String offlineTitle = "离线无忧版帐户";

    @Override
    protected void makeAdapterInstance() {
        // The adapter starts with no data; rows arrive later through displayLoadResult.
        mAdapter = new AdvancePayPackageAdapter(getActivity(), null);
        ((AdvancePayPackageAdapter) mAdapter).setAdvancePayPackageAdapterListener(mAdvancePayPackageAdapterListener);
    }

    /**
     * A tap on any package row opens the duration dialog with that row's package type.
     */
    protected AdvancePayPackageAdapter.AdvancePayPackageAdapterListener mAdvancePayPackageAdapterListener
            = entity -> createOrder(getActivity(), entity.getPayPackage().getType());

    /**
     * 点击事件
     */
    protected AdvanceItemView.AdvanceItemListener mAdvanceItemListener = new AdvanceItemView.AdvanceItemListener() {
        @Override
        public void onClickTitleItem(String title) {
            // Only a title equal to offlineTitle navigates; any other title is ignored.
            if (offlineTitle.equals(title)) {
                //离线无忧帐户
                OfflineSettingActivity.redirectTo(getActivity());
            }
        }

        @Override
        public void onClickContentBtn(String title) {

        }
    };


    @Override
    protected void setupCacheViews() {
        super.setupCacheViews();
        // A zero cache color hint and a transparent selector let the theme background set below
        // show through while the list scrolls and rows are pressed.
        mListView.setCacheColorHint(0);
        mListView.setItemsCanFocus(false);
        mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Hidden here and shown only in loadAdvanceInfo, once the user extension rows have loaded.
        layout_menu_offline.setVisibility(View.GONE);
        layout_menu_account.setTitleTipTv(AuthHelper.getUsername() + "    ");
        layout_menu_account.setContentTv("帐户余额：");
        layout_menu_account.setContentTipTv(UConfig.getSurplusAmount() + "元");
        layout_menu_account.hideTitleArrow();
        layout_menu_offline.setAdvanceItemListener(mAdvanceItemListener);
        mListView.setBackgroundColor(getResources().getColor(R.color.common_theme_bg));
    }


    @Override
    protected View getListHeaderView() {
        View headView = View.inflate(getActivity(), R.layout.incl_advance_list_header_layout, null);
        ViewUtils.inject(this, headView);
        return headView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Data loads before the EventBus registration; after that, every RenewEvent reloads
        // everything.
        load();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops RenewEvent delivery to a destroyed fragment, which would
        // otherwise start tasks with a missing activity.
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.ll_advance_title})
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_advance_title) {
            CloudStorageSettingActivity.redirectTo(getActivity());
        }
    }

    /**
     * EventBus delivers this on the main thread, so load can start tasks and touch views.
     */
    public void onEventMainThread(RenewEvent event) {
        load();
    }

    private void load() {
        //产品列表
        new CommonTask<Void, PayPackageRequest.ResultData>(getActivity(), false).setTaskCallback(new LoadingTask.LoadingTaskCallback<Void, PayPackageRequest.ResultData>() {
            @Override
            public PayPackageRequest.ResultData doTask(LoadingTask<Void, PayPackageRequest.ResultData> task, Void... params) {
                PayPackageRequest request = new PayPackageRequest();
                return request.process(new PayPackageRequest.RequestData());
            }

            @Override
            public void onTaskResult(NormalTask.TaskResult<PayPackageRequest.ResultData> result) {
                // A null result or an empty list skips initData, so the header and the list keep
                // whatever they showed before.
                if (result.getResult() != null && !result.getResult().getPayPackageList().isEmpty()) {
                    List<PayPackage> payPackages = result.getResult().getPayPackageList();
                    initData(payPackages);
                }
            }
        }).execute();

        new CommonTask<Void, List<UserExtension>>(getActivity(), false).setTaskCallback(new LoadingTask.LoadingTaskCallback<Void, List<UserExtension>>() {
            @Override
            public List<UserExtension> doTask(LoadingTask<Void, List<UserExtension>> task, Void... params) {
                return ProviderFactory.getProvider(UserExtensionColumns.INSTANCE).getList(null, null);
            }

            @Override
            public void onTaskResult(NormalTask.TaskResult<List<UserExtension>> result) {
                // The list's empty layout is dismissed after the extension rows load, whether or
                // not any packages arrived.
                loadAdvanceInfo(result.getResult());
                //用户扩展表信息，刷新列表
                dismissEmptyLayout();
            }
        }).execute();
    }

    /**
     * Returns the parsed expiry in milliseconds only when it is later than now. An empty string,
     * or an expiry at or before the current time, gives -1.
     */
    protected long getFormatOutDate(String expTime) {
        if (!TextUtils.isEmpty(expTime)) {
            long timestamp = UserExtensionHelper.parseExptime(expTime);
            if (timestamp > System.currentTimeMillis()) {
                return timestamp;
            } else {
                //过期
                return -1;
            }
        } else {
            return -1;
        }
    }

    protected void loadAdvanceInfo(List<UserExtension> userExtension) {
        //离线无忧版
        layout_menu_offline.setVisibility(View.VISIBLE);
        // Any non-empty offline expiry value marks the offline account as opened and relabels the
        // item. Otherwise the item shows its layout defaults.
        if (!TextUtils.isEmpty(UserExtensionProviderHelper.getUserExtensionByKey(AdvancedType.Offline.expTime, userExtension))) {
            //已经开通
            layout_menu_offline.setText(offlineTitle);
            layout_menu_offline.setContentBtnTv("续费");
            layout_menu_offline.setTitleTipTv("升级付费");
        }

    }

    protected void initData(List<PayPackage> payPackages) {
        // Header texts are chosen by package type. If the type repeats, the last matching package
        // overwrites the earlier text.
        for (PayPackage payPackage : payPackages) {
            if (AdvancedType.Offline.type.equals(payPackage.getType())) {
                layout_menu_offline.setRemark(payPackage.getRemark());
                layout_menu_offline.setContentTv("帐户期限：" + payPackage.getExpireTime());
            } else if (AdvancedType.CloudStorage.type.equals(payPackage.getType())) {
                tv_advance_time.setText("帐户期限：" + payPackage.getExpireTime());
                tv_advance_title.setText(payPackage.getName());
                tv_advance_remark.setText(payPackage.getRemark());
            } else if (AdvancedType.StoreCapacity.type.equals(payPackage.getType())) {
            }
        }
        // The storage capacity and remaining space come from a separate network call, and its
        // callback fills the two storage labels whenever it returns.
        new NetUtils<>(APIService.create(CommonApi.class).checkOssSpace()).subscribe(data -> {
            tv_storage_title.setText("存储容量：" + data.getAvalibale());
            tv_storage_space.setText("剩余空间：" + data.getRemain());
        });

        new GenericTask<Void, Void>().setTaskCallback(new GenericTask.GenericTaskCallback<Void, Void>() {

            @Override
            public Void doTask(GenericTask<Void, Void> task, Void... params) throws Exception {
                // Clearing first keeps repeated loads, such as those started by RenewEvent, from
                // piling up entries.
                mPayPackageEntities.clear();
                PayPackageEntity cloudEntity = new PayPackageEntity();
                PayPackageEntity teamEntity = new PayPackageEntity();
                for (PayPackage payPackage : payPackages) {
                    if (AdvancedType.CloudStorage.type.equals(payPackage.getType())) {
                        cloudEntity.setPayPackage(payPackage);
                    } else if (AdvancedType.Team.type.equals(payPackage.getType())) {
                        teamEntity.setPayPackage(payPackage);
                    }
                }
                // Both entries are added even when no package of that type was found; such an
                // entry then carries no PayPackage.
                mPayPackageEntities.add(cloudEntity);
                mPayPackageEntities.add(teamEntity);
                return null;
            }

            @Override
            public void onTaskResult(NormalTask.TaskResult<Void> result) {
                // The adapter gets the rebuilt list only when the background task succeeded.
                if (result.isSuccess()) {
                    displayLoadResult(mPayPackageEntities);
                }
            }
        }).execute();
    }

    /**
     * 用户开通
     */
    static public void createOrder(final Activity context, final String type) {
        // The labels double as the values checked in the click handler, so changing a label here
        // means changing the matching comparison too.
        String[] items = new String[]{"1年", "2年"};
        LongClickDialog.showLongClickDialog(context, context.getWindow().getDecorView(),
                "选择开通时长", items, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The item's text is compared, not its position: "2年" maps to num 2.
                        String item = (String) parent.getAdapter().getItem(position);
                        if ("1年".equals(item)) {
                            //1年
                            createOrder(context, type, 1);
                        } else if ("2年".equals(item)) {
                            //2年
                            createOrder(context, type, 2);
                        }
                    }
                });

    }

    /**
     * Unlike the storage panel, this request sets only the duration count and the type, with no
     * capacity number.
     */
    static public void createOrder(final Activity context, final String type, final int num) {
        CreateOrderRequest.RequestData requestData = new CreateOrderRequest.RequestData();
        requestData.setNum(num);
        requestData.setType(type);
        CreateOrderActivity.redirectTo(context, requestData);
    }
}
