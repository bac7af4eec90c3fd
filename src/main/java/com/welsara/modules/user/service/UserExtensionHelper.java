/*
 * Moves user extension values (expiry times, capacity, on/off switches) between the server, the
 * local store in UserExtensionProviderHelper and the sync settings. Reads come from the local
 * store, and writes to the server go through UserExtensionRequest via userExtensionSetting.
 * updateSpecfiedUserExtension pulls values back down and also copies expiry and capacity onto the
 * current user. Expiry strings are turned into milliseconds by parseExptime, which checkAutoSync,
 * isPackageExpired and getExptime share. The task-based methods reach their callbacks from the
 * onTaskResult step, or from the password dialog that checkAutoSync opens there.
 */
package com.welsara.modules.user.service;

import android.content.Context;
import android.text.TextUtils;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.baixiaobang.home.HomeActivity;
import com.welsara.baixiaobang.setting.advance.CloudStoragePwdHelper;
import com.welsara.base.control.GenericTask;
import com.welsara.base.control.LoadingTask;
import com.welsara.base.control.NormalTask;
import com.welsara.base.data.mapper.EntityMapperHelper;
import com.welsara.base.data.mapper.EntityParserHelper;
import com.welsara.base.helper.Unregister;
import com.welsara.base.sync.SyncConfig;
import com.welsara.base.util.Logger;
import com.welsara.common.util.CommonTask;
import com.welsara.common.util.PreferenceUtil;
import com.welsara.customize.datasync.batch.BatchSync;
import com.welsara.customize.datasync.batch.BatchSyncArgsStorageCustomization;
import com.welsara.customize.datasync.batch.BatchSyncConfig;
import com.welsara.customize.datasync.instant.NormalRequest;
import com.welsara.modules.user.data.entity.UserExtension;
import com.welsara.modules.user.data.mapper.UserExtensionMapper;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户扩展属性帮助类
 */

public class UserExtensionHelper {

    /**
     * Receives whether a server request for an extension value finished successfully, taken from
     * the task result.
     */
    public interface UserExtensionResultCallback {
        void callback(boolean success);
    }

    /**
     * Receives whether a non-empty value is stored locally for the key that isPurchased checks.
     */
    public interface CheckPurchasedCallback {
        void callback(boolean isPurchased);
    }

    /**
     * 自动同步检查
     * @param context
     * @param callback
     */
    public static void checkAutoSync(final Context context, final CloudStoragePwdHelper.StoragePwdResultCallback callback, final boolean manual) {
        // Decides in doTask whether the cloud storage password must be entered again, then acts on
        // it in onTaskResult. The check is true only when the last sync time is 0 or the client id
        // changed flag is set, and advance_exp_time holds an expiry whose end of day is still
        // after now, and enable_store_pwd is exactly "1". When it is false the callback gets
        // false. When it is true, automatic sync is switched off until the password dialog
        // succeeds.
        new GenericTask<Void, Boolean>()
                .setTaskCallback(new GenericTask.GenericTaskCallback<Void, Boolean>() {
                    @Override
                    public Boolean doTask(GenericTask<Void, Boolean> voidBooleanGenericTask, Void... voids) throws Exception {

                        // lastSyncTime被清空时，判断需要重新设置（出现云盘密码设置框）
                        boolean isClearAll = BatchSyncArgsStorageCustomization.getLastSyncTime(context) == 0;

                        // 客户端ID发生了变化
                        boolean isPeriodNameChanged = UserPreferences.getInstance().getClientIdChanged();

                        if (isClearAll || isPeriodNameChanged) {
                            // 判断是否VIP云盘用户
                            String cloudStoragePurchased = UserExtensionProviderHelper.getExtensionValue("advance_exp_time");
                            // An empty expiry is skipped before parsing. parseExptime moves the
                            // time to the last second of its day, so a package expiring on day D
                            // still counts until 23:59:59 of D.
                            if (!TextUtils.isEmpty(cloudStoragePurchased) && parseExptime(cloudStoragePurchased) > System.currentTimeMillis()) {
                                // 判断是否设置了密码，返回true 或者false
                                String storagePwdSet = UserExtensionProviderHelper.getExtensionValue("enable_store_pwd");
                                // Only the exact string "1" counts as enabled, which is what
                                // cloudStoragePwdEnable writes for true; "0" or any other value
                                // falls through to false.
                                if (!TextUtils.isEmpty(storagePwdSet) && storagePwdSet.equals(String.valueOf(1))) {
                                    return true;
                                }
                            }
                        }

                        return false;
                    }

                    @Override
                    public void onTaskResult(NormalTask.TaskResult<Boolean> result) {
                        // A null result is handled the same as false and goes to the else branch.
                        if (result.getResult() != null && result.getResult()) {
                            // 需要验证云盘密码，先关闭自动同步
                            SyncConfig.setSyncAutomatically(false);
                            // 是否显示云盘密码输入框
                            boolean isNeedShowing = false;
                            // A manual check always shows the dialog, and an automatic one shows
                            // it only while the PreferenceUtil shown flag is unset. When no dialog
                            // is shown, auto sync stays off and the callback is not called.
                            if (manual) {
                                isNeedShowing = true;
                            } else {
                                // 判断是否已经显示过了
                                boolean isShowed = PreferenceUtil.isShowCloudStorageCheck();
                                if (!isShowed) {
                                    isNeedShowing = true;
                                }
                            }

                            if (isNeedShowing) {
                                // The shown flag is set before the dialog answers, so later
                                // automatic checks stay silent even if this password attempt
                                // fails.
                                PreferenceUtil.setShowCloudStorageCheck(true);

                                // 验证云盘密码
                                 CloudStoragePwdHelper.checkCloudStoragePwdDialog(context, R.string.pref_cloud_storage_password, R.string.cloud_password_hint, new CloudStoragePwdHelper.StoragePwdResultCallback() {
                                     @Override
                                     public void callback(boolean isSucceed) {
                                         // Only success restores auto sync, calls the callback
                                         // with true and clears the client id changed flag. A
                                         // failed password leaves auto sync off and the callback
                                         // uncalled.
                                         if (isSucceed) {
                                             // 自动同步开关打开
                                             SyncConfig.setSyncAutomatically(true);
                                             if (callback != null) {
                                                callback.callback(isSucceed);
                                            }

                                            // 清除客户端ID变化标记
                                            UserPreferences.getInstance().setClientIdChanged(false);

                                            // 在主页面的话，触发一次同步
                                            if (context instanceof HomeActivity) {
                                                HomeActivity activity = (HomeActivity) context;
                                                // The sync is handed to the activity's
                                                // unregisterLater hook. When that runs it re-reads
                                                // the auto sync flag and the login state, so a
                                                // logout or a switched-off setting by then means no
                                                // sync, only a warning log.
                                                activity.unregisterLater(new Unregister.UnregisterCallback() {
                                                    @Override
                                                    public void doUnregister() {
                                                        if (BatchSyncConfig.isSyncAutomatically() && BaseApplication.getInstance().isLogin()) {
                                                            BatchSync.syncImmediateIfAvailable(context);
                                                        } else {
                                                            Logger.w("check_auto_sync", "Sync not triggered because it's not configured as auto");
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    }
                                });
                            }

                        } else {
                            // 判断没有开启云盘密码，无需触发同步的回调
                            if (callback != null) {
                                // This is the only path that reports false, and it leaves the sync
                                // setting as it was.
                                callback.callback(false);
                            }
                        }
                    }
                }).execute();
    }


    /**
     * A missing or empty value counts as not expired. A stored date counts as expired only once
     * the last second of its day has passed.
     */
    public static boolean isPackageExpired(String key) {
        String expTime = UserExtensionProviderHelper.getExtensionValue(key);
        if (!TextUtils.isEmpty(expTime)) {
            return parseExptime(expTime) < System.currentTimeMillis();
        }
        return false;
    }

    public static long parseExptime(String exptime) {
        // Returns 0 for input the mapper helper treats as empty. Otherwise the string is parsed as
        // a Joda date-time in the default zone, moved to the next day's midnight and back one
        // second. For example, day D at 09:30 becomes D at 23:59:59, returned in milliseconds.
        return EntityMapperHelper.isEmpty(exptime) ? 0 : new DateTime(exptime).plusDays(1).withTimeAtStartOfDay().minusSeconds(1).getMillis();
    }

    public static void updateSpecfiedUserExtension(Context context, String key, final UserExtensionResultCallback callback) {
        // Asks the server for the entries under one key. The parsed list is applied to local
        // storage and the current user, and only the success flag reaches the callback.
        NormalRequest.NormalParam normalParam = new NormalRequest.NormalParam();
        normalParam.addData("key", key);
        new CommonTask<NormalRequest.NormalParam, UserExtension>(context) {

            @Override
            protected UserExtension doTask(NormalRequest.NormalParam... params) throws Exception {
                new NormalRequest<List<UserExtension>>() {
                    @Override
                    public List<UserExtension> parseData(JSONObject json) throws Exception {
                        List<UserExtension> list = new ArrayList<UserExtension>();
                        // Each element of the data array is mapped to a UserExtension; a reply
                        // without a data array throws from getJSONArray.
                        JSONArray jsonArray = json.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            list.add(EntityParserHelper.parse(jsonArray.getJSONObject(i), new UserExtensionMapper()));
                        }
                        return list;
                    }

                    @Override
                    public void applyResult(List<UserExtension> list) {
                        for (UserExtension extension : list) {
                            // Fields on the current user are set only from non-empty values. Every
                            // returned entry, empty or not, is still written to local storage
                            // below.
                            if (!TextUtils.isEmpty(extension.getValue())) {
                                if (extension.getKey().equals("team_exp_time")) {
                                    BaseApplication.getInstance().getCurrentUser().setTeamExpiredTime(parseExptime(extension.getValue()));
                                } else if (extension.getKey().equals("store_exp_time")) {
                                    BaseApplication.getInstance().getCurrentUser().setStorageExpiredTime(parseExptime(extension.getValue()));
                                } else if (extension.getKey().equals("store_capacity")) {
                                    // A capacity that is not a whole number makes Integer.valueOf
                                    // throw NumberFormatException before this entry is stored.
                                    BaseApplication.getInstance().getCurrentUser().setStorageCurrentCapacity(Integer.valueOf(extension.getValue()));
                                }
                            }
                            // The choice between insert and update rests on whether an entry with
                            // this key already exists locally.
                            UserExtensionProviderHelper.insertOrUpdateExtension(extension);

                        }
                    }

                    @Override
                    public String getRequestUrl() {
                        return "sync_api/get_user_ext/";
                    }
                }.process(params[0]);
                // The request writes its results itself in applyResult, so the task has no value
                // of its own to return.
                return null;
            }

            @Override
            protected void onTaskResult(TaskResult<UserExtension> result) {
                if (callback != null) {
                    callback.callback(result.isSuccess());
                }
            }
        }.execute(normalParam);
    }

    /**
     * 判断是否已购买套餐
     * @param isPurchased
     */
    public static void isPurchased(final String extKey, final CheckPurchasedCallback isPurchased) {
        // Reads the local store through UserExtensionProviderHelper.isPurchased. Any non-empty
        // value under extKey counts as purchased, and no expiry is compared.
        new GenericTask<Void, Boolean>()
                .setTaskCallback(new GenericTask.GenericTaskCallback<Void, Boolean>() {

                    @Override
                    public Boolean doTask(GenericTask<Void, Boolean> voidBooleanGenericTask, Void... voids) throws Exception {
                        return UserExtensionProviderHelper.isPurchased(extKey);
                    }

                    @Override
                    public void onTaskResult(NormalTask.TaskResult<Boolean> result) {
                        // When the task yields no value the callback is skipped, so the caller
                        // gets no answer rather than false.
                        if (isPurchased != null && result.getResult() != null) {
                            isPurchased.callback(result.getResult());
                        }
                    }
                }).execute();
    }

    public static void enableSyncSetting(Context context, boolean enable, UserExtensionResultCallback callback) {
        // Sends enable_sync as "1" or "0" through userExtensionSetting.
        userExtensionSetting(context, new UserExtensionRequest.RequestData().setKey("enable_sync").setValue(String.valueOf(enable ? 1 : 0)), callback);
    }

    public static void cloudStoragePwdEnable(Context context, boolean enable, UserExtensionResultCallback callback) {
        // Writes "1" or "0" under enable_store_pwd, the same key and encoding that checkAutoSync
        // reads.
        userExtensionSetting(context, new UserExtensionRequest.RequestData().setKey("enable_store_pwd").setValue(String.valueOf(enable ? 1 : 0)), callback);
    }

    public static void userExtensionSetting(Context context, UserExtensionRequest.RequestData requestData, final UserExtensionResultCallback callback) {
        // Runs one UserExtensionRequest with the given key and value. On success the request
        // stores the pair the server returns, and the callback receives only the success flag.
        new CommonTask<UserExtensionRequest.RequestData, UserExtensionRequest.ResultData>(context).setTaskCallback(new LoadingTask.LoadingTaskCallback<UserExtensionRequest.RequestData, UserExtensionRequest.ResultData>() {

            @Override
            public UserExtensionRequest.ResultData doTask(LoadingTask<UserExtensionRequest.RequestData, UserExtensionRequest.ResultData> loadingTask, UserExtensionRequest.RequestData... data) throws Exception {
                UserExtensionRequest request = new UserExtensionRequest();
                // Only the first argument is read; execute is given exactly the single
                // requestData.
                return request.process(data[0]);
            }

            @Override
            public void onTaskResult(NormalTask.TaskResult<UserExtensionRequest.ResultData> result) {
                if (callback != null) {
                    callback.callback(result.isSuccess());
                }
            }
        }).execute(requestData);
    }

    public static long getExptime() {
        // Takes the later end-of-day of the advance and offline expiry values. For example,
        // advance ending on day 10 and offline ending on day 12 gives day 12 at 23:59:59.
        long advanceExpTime = parseExptime(UserExtensionProviderHelper.getExtensionValue("advance_exp_time"));
        long exptime = parseExptime(UserExtensionProviderHelper.getExtensionValue("offline_exp_time"));
        return advanceExpTime > exptime ? advanceExpTime : exptime;
    }
}
