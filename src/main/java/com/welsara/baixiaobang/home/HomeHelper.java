/*
 * Decides, from locally stored user extension records, whether the offline, cloud storage and team
 * features are active or about to lapse, then shows toasts or a purchase dialog.
 * checkUserExtension and refreshUserExtension load the records on a CommonTask and pass them to
 * loadAdvanceInfo. refreshUserExtension first updates the three feature records one after another.
 * loadAdvanceInfo picks a case and calls showOpenExtensionDialog, which keeps the single open
 * dialog in the static mAlertDialog. The static isShowTip flag, set by the dialog's update button,
 * makes the next evaluation show one result toast and then clears itself.
 */
package com.welsara.baixiaobang.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.welsara.baixiaobang.setting.CreateOrderActivity;
import com.welsara.baixiaobang.setting.advance.AdvancedType;
import com.welsara.baixiaobang.setting.advance2.AdvanceFragment;
import com.welsara.base.control.LoadingTask;
import com.welsara.base.control.NormalTask;
import com.welsara.common.util.CommonTask;
import com.welsara.common.util.TextUtil;
import com.welsara.config.UConfig;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.user.data.columns.UserExtensionColumns;
import com.welsara.modules.user.data.entity.UserExtension;
import com.welsara.modules.user.service.LoginAction;
import com.welsara.modules.user.service.UserExtensionHelper;
import com.welsara.modules.user.service.UserExtensionProviderHelper;
import com.welsara.support.beecloud.entity.PayPackage;
import com.welsara.support.beecloud.instant.PayPackageRequest;
import com.cyrofen.baoyi.R;

import java.util.List;

public class HomeHelper {

    /**
     * When true, the next loadAdvanceInfo run shows one result toast and resets this to false.
     * Only the dialog's update button sets it.
     */
    protected static boolean isShowTip;
    /**
     * The extension dialog currently shown, or null. Each new dialog dismisses and replaces it,
     * and its buttons dismiss it before clearing it.
     */
    protected static AlertDialog mAlertDialog;

    /**
     * Reads every user extension record from the local provider in the background, then evaluates
     * them in the result callback.
     */
    public static void checkUserExtension(final Activity activity) {
        CommonTask<Void, List<UserExtension>> commonTask = new CommonTask<>(activity, false);
        commonTask.setTaskCallback(new LoadingTask.LoadingTaskCallback<Void, List<UserExtension>>() {
            @Override
            public List<UserExtension> doTask(LoadingTask<Void, List<UserExtension>> task, Void... voids) throws Exception {
                return ProviderFactory.getProvider(UserExtensionColumns.INSTANCE).getList(null, null);
            }

            @Override
            public void onTaskResult(NormalTask.TaskResult<List<UserExtension>> result) {
                loadAdvanceInfo(activity, result.getResult());
            }
        });
        commonTask.execute();
    }

    /**
     * 依次更新云存储、团队、离线功能，然后重新检查高级功能
     */
    public static void refreshUserExtension(final Activity activity) {
        // The updates run strictly in sequence, each started from the previous one's callback:
        // cloud storage, then team, then offline. The callback's boolean is ignored, so each later
        // step runs whether or not the earlier one changed anything.
        final String storeType = AdvancedType.CloudStorage.type;
        UserExtensionHelper.updateSpecfiedUserExtension(activity, CreateOrderActivity.getNeedInsertOrUpdateExtensionParams(storeType),
                new UserExtensionHelper.UserExtensionResultCallback() {
                    @Override
                    public void callback(boolean isUpdateExtension) {
                        final String storeType = AdvancedType.Team.type;
                        UserExtensionHelper.updateSpecfiedUserExtension(activity, CreateOrderActivity.getNeedInsertOrUpdateExtensionParams(storeType), new UserExtensionHelper.UserExtensionResultCallback() {
                            @Override
                            public void callback(boolean isUpdateExtension) {
                                final String storeType = AdvancedType.Offline.type;
                                UserExtensionHelper.updateSpecfiedUserExtension(activity, CreateOrderActivity.getNeedInsertOrUpdateExtensionParams(storeType), new UserExtensionHelper.UserExtensionResultCallback() {
                                    @Override
                                    public void callback(boolean isUpdateExtension) {
                                        // The local list is re-read only after the last update
                                        // finishes, so loadAdvanceInfo sees all three refreshed
                                        // records.
                                        final CommonTask<Void, List<UserExtension>> commonTask = new CommonTask<>(activity, false);
                                        commonTask.setTaskCallback(new LoadingTask.LoadingTaskCallback<Void, List<UserExtension>>() {
                                            @Override
                                            public List<UserExtension> doTask(LoadingTask<Void, List<UserExtension>> task, Void... voids) throws Exception {
                                                return ProviderFactory.getProvider(UserExtensionColumns.INSTANCE).getList(null, null);
                                            }

                                            @Override
                                            public void onTaskResult(NormalTask.TaskResult<List<UserExtension>> result) {
                                                loadAdvanceInfo(activity, result.getResult());
                                            }
                                        });
                                        commonTask.execute();
                                    }
                                });
                            }
                        });
                    }
                });
    }

    /**
     * Monitor held by loadAdvanceInfo while it reads and changes the static dialog and tip state.
     */
    protected static Object mLock = new Object();

    /**
     * 用户高级功能处理
     */
    protected static synchronized void loadAdvanceInfo(final Activity activity, List<UserExtension> userExtensions) {
        // Offline takes precedence: if it is valid, cloud storage and team are not looked at. An
        // expiry counts as valid when it is not earlier than now. It counts as near its end when
        // it is less than one day away, that is 1*24*60*60*1000 = 86,400,000 ms. An expiry exactly
        // equal to now is valid but not near, because the difference must also be above zero.
        synchronized (mLock) {
            boolean isOfflineValid = false;
            boolean isNearOverTimeOfOffline = false;

            String värdeOfOffline = UserExtensionProviderHelper.getUserExtensionByKey(AdvancedType.Offline.expTime, userExtensions);
            // A missing or empty value leaves the feature invalid.
            if (!TextUtils.isEmpty(värdeOfOffline)) {
                long time = UserExtensionHelper.parseExptime(värdeOfOffline);
                long nowTime = System.currentTimeMillis();
                if (time >= nowTime) {
                    isOfflineValid = true;
                    // Example: an expiry 10 hours ahead gives a difference of 36,000,000 ms, which
                    // is under 86,400,000, so the feature is flagged as near expiry. An expiry 2
                    // days ahead gives 172,800,000 ms and is not flagged.
                    if (time - nowTime > 0 && time - nowTime < (1 * 24 * 60 * 60 * 1000)) {
                        isNearOverTimeOfOffline = true;
                    }
                }
            }

            if (isOfflineValid) {
                // 离线功能有效，只检查是否即将过期
                if (isNearOverTimeOfOffline) {
                    if (isShowTip) {
                        isShowTip = false;
                        TextUtil.makeLongToast(activity, "系统尚未成功升级您的账户，请重新登录或确认是否缴费成功。");
                    }
                    // Skippable dialog, which showOpenExtensionDialog suppresses unless this is
                    // the day's first login.
                    showOpenExtensionDialog(activity, true);
                } else {
                    if (isShowTip) {
                        isShowTip = false;
                        TextUtil.makeLongToast(activity, "祝贺你升级成功，开启客户经营加速之旅!");
                    }
                }
            } else {
                // 离线功能无效，检查云存储和团队功能
                boolean isCloudStorageValid = false;
                boolean isNearOverTimeOfCloudStorage = false;

                // The same variable is reused for the cloud storage and then the team expiry
                // string.
                värdeOfOffline = UserExtensionProviderHelper.getUserExtensionByKey(AdvancedType.CloudStorage.expTime, userExtensions);
                if (!TextUtils.isEmpty(värdeOfOffline)) {
                    long time = UserExtensionHelper.parseExptime(värdeOfOffline);
                    long nowTime = System.currentTimeMillis();
                    if (time >= nowTime) {
                        isCloudStorageValid = true;
                        if (time - nowTime > 0 && time - nowTime < (1 * 24 * 60 * 60 * 1000)) {
                            isNearOverTimeOfCloudStorage = true;
                        }
                    }
                }

                boolean isCrmValid = false;
                boolean isNearOverTimeOfCrm = false;

                värdeOfOffline = UserExtensionProviderHelper.getUserExtensionByKey(AdvancedType.Team.expTime, userExtensions);
                if (!TextUtils.isEmpty(värdeOfOffline)) {
                    long time = UserExtensionHelper.parseExptime(värdeOfOffline);
                    long nowTime = System.currentTimeMillis();
                    if (time >= nowTime) {
                        isCrmValid = true;
                        if (time - nowTime > 0 && time - nowTime < (1 * 24 * 60 * 60 * 1000)) {
                            isNearOverTimeOfCrm = true;
                        }
                    }
                }

                // When neither feature is valid after an update attempt (isShowTip set), the user
                // is logged out and no dialog is shown. Otherwise a dialog that cannot be skipped
                // or cancelled is shown.
                if (!isCloudStorageValid && !isCrmValid) {
                    // 云存储和团队都无效
                    if (isShowTip) {
                        isShowTip = false;
                        TextUtil.makeLongToast(activity, "系统尚未成功升级您的账户，请重新登录或确认是否缴费成功。");
                        LoginAction.logout(activity);
                        return;
                    }
                    showOpenExtensionDialog(activity, false);
                } else {
                    boolean isNearOverTime;
                    // Example: cloud storage 10 hours from expiry and team valid for 30 more days
                    // gives false, so no dialog is shown. With team invalid, the same cloud
                    // storage state gives true.
                    if (isCloudStorageValid && isCrmValid) {
                        // 两者都有效时，只有都即将过期才弹窗提示
                        isNearOverTime = isNearOverTimeOfCloudStorage && isNearOverTimeOfCrm;
                    } else {
                        // 只有一个有效时，该功能即将过期则弹窗提示
                        isNearOverTime = isNearOverTimeOfCloudStorage || isNearOverTimeOfCrm;
                    }
                    if (isNearOverTime) {
                        if (isShowTip) {
                            isShowTip = false;
                            TextUtil.makeLongToast(activity, "系统尚未成功升级您的账户，请重新登录或确认是否缴费成功。");
                        }
                        showOpenExtensionDialog(activity, true);
                    } else {
                        if (isShowTip) {
                            isShowTip = false;
                            TextUtil.makeLongToast(activity, "祝贺你升级成功，开启客户经营加速之旅!");
                        }
                        // Nothing is near expiry, so any open purchase dialog is closed.
                        try {
                            if (mAlertDialog != null) {
                                mAlertDialog.dismiss();
                                mAlertDialog = null;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        }
    }

    /**
     * When isSkip is true, the dialog is a reminder: it appears only on the day's first login (per
     * LoginTimePref), can be cancelled, and shows the skip button. When false, it is mandatory.
     * Any earlier dialog is dismissed before a new one is built.
     */
    protected static void showOpenExtensionDialog(final Activity activity, boolean isSkip) {
        // On later logins the reminder is not shown, and any dialog already open is dismissed.
        if (isSkip && !LoginTimePref.isTodayFirstLogin()) {
            try {
                if (mAlertDialog != null) {
                    mAlertDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        if (mAlertDialog != null) {
            try {
                mAlertDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mAlertDialog = null;
        }
        View contentView = View.inflate(activity, R.layout.view_extension_timeout, null);
        mAlertDialog = new AlertDialog.Builder(activity).create();
        mAlertDialog.setCancelable(isSkip);
        mAlertDialog.setCanceledOnTouchOutside(isSkip);
        mAlertDialog.show();
        Window window = mAlertDialog.getWindow();

        // The window content is set after show(), because AlertDialog installs its own layout when
        // first shown and would replace anything set earlier.
        window.setContentView(contentView);
        // Each purchase button starts an order for its feature and then closes the dialog.
        contentView.findViewById(R.id.tv_cloudStorage_btn).setOnClickListener(v -> {
            // 打开云存储功能
            AdvanceFragment.createOrder(activity, AdvancedType.CloudStorage.type, 1);
            mAlertDialog.dismiss();
            mAlertDialog = null;
        });

        contentView.findViewById(R.id.tv_offline_btn).setOnClickListener(v -> {
            // 打开离线功能
            AdvanceFragment.createOrder(activity, AdvancedType.Offline.type, 1);
            mAlertDialog.dismiss();
            mAlertDialog = null;
        });

        contentView.findViewById(R.id.tv_team_btn).setOnClickListener(v -> {
            // 打开团队版功能
            AdvanceFragment.createOrder(activity, AdvancedType.Team.type, 1);
            mAlertDialog.dismiss();
            mAlertDialog = null;
        });

        // This button does not close the dialog. It marks the next evaluation to show a toast and
        // refreshes the records. loadAdvanceInfo then replaces or dismisses the dialog, or leaves
        // it open.
        contentView.findViewById(R.id.tv_update_extension_btn).setOnClickListener(v -> {
            isShowTip = true;
            refreshUserExtension(activity);
        });

        // Only the reminder form offers a skip button; the mandatory form hides it, so the user
        // must buy or update.
        if (isSkip) {
            contentView.findViewById(R.id.tv_skip).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.tv_skip).setOnClickListener(v -> {
                mAlertDialog.dismiss();
                mAlertDialog = null;
            });
        } else {
            contentView.findViewById(R.id.tv_skip).setVisibility(View.GONE);
        }

    }

    /**
     * 获取付费套餐并更新高级功能过期时间
     */
    public static void updateUserExtension(Context context) {
        // Fetches pay packages through PayPackageRequest in the background. The expiry times of
        // offline and cloud storage packages are stored in UConfig; other types are not stored.
        CommonTask<Void, PayPackageRequest.ResultData> commonTask = new CommonTask<>(context, false);
        commonTask.setTaskCallback(new LoadingTask.LoadingTaskCallback<Void, PayPackageRequest.ResultData>() {
            @Override
            public PayPackageRequest.ResultData doTask(LoadingTask<Void, PayPackageRequest.ResultData> task, Void... voids) {
                PayPackageRequest.RequestData requestData = new PayPackageRequest.RequestData();
                return new PayPackageRequest().process(requestData);
            }

            @Override
            public void onTaskResult(NormalTask.TaskResult<PayPackageRequest.ResultData> result) {
                // A null result or an empty package list leaves the stored times unchanged.
                if (result.getResult() != null && !result.getResult().getPayPackageList().isEmpty()) {
                    for (PayPackage payPackage : result.getResult().getPayPackageList()) {
                        if (AdvancedType.Offline.type.equals(payPackage.getType())) {
                            UConfig.setOfflineTime(payPackage.getExpireTime());
                        } else if (AdvancedType.CloudStorage.type.equals(payPackage.getType())) {
                            UConfig.setCloudstorageTime(payPackage.getExpireTime());
                        } else if (AdvancedType.StoreCapacity.type.equals(payPackage.getType())) {

                        }
                    }
                }
            }
        });
        commonTask.execute();
    }

}
