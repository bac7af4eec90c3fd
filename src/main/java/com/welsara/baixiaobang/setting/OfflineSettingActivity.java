/*
 * Shows the account status screen for the offline plan, reusing BaseAdvancedSettingActivity and
 * supplying its plan label, the expiry key "offline_exp_time" and the preference XML. Preference
 * clicks and changes are checked against the offline package's expiry; when it has expired, the
 * user gets a renew toast and any change is refused. Renewal fetches the user's pay packages in
 * the background. It opens an offline order only when the cloud-storage package does not expire
 * later than the offline one.
 */
package com.welsara.baixiaobang.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.view.View;

import com.welsara.baixiaobang.setting.advance.AdvancedType;
import com.welsara.baixiaobang.setting.advance2.AdvanceFragment;
import com.welsara.base.control.LoadingTask;
import com.welsara.base.control.NormalTask;
import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.common.util.CommonTask;
import com.welsara.common.util.TextUtil;
import com.welsara.common.util.ViewUtil;
import com.welsara.modules.user.data.entity.UserExtension;
import com.welsara.modules.user.service.UserExtensionHelper;
import com.welsara.support.beecloud.entity.PayPackage;
import com.welsara.support.beecloud.instant.PayPackageRequest;
import com.cyrofen.baoyi.R;

import java.util.List;

public class OfflineSettingActivity extends BaseAdvancedSettingActivity {

    public static void redirectTo(Context context){
        context.startActivity(new Intent(context, OfflineSettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration config) {
        config.showTitle("账户情况")
            .disableAction();
    }

    @Override
    protected void setup(List<UserExtension> userExtensions) {
        // After the base setup, the remark row is made visible for this plan.
        super.setup(userExtensions);
        ll_remark.setVisibility(View.VISIBLE);
    }

    @Override
    protected String getAdvancedLabel() {
        return AdvancedType.Offline.label;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Expiry is judged from the offline_exp_time key, the same key getExpTimeParam returns.
        // The method returns true on both paths, so the click always counts as handled.
        boolean isPackageExpired = UserExtensionHelper.isPackageExpired("offline_exp_time");
        if (isPackageExpired){
            TextUtil.makeShortToast(OfflineSettingActivity.this, "套餐已经过期，请续费");
            return true;
        }
        return true;
    }

    @Override
    protected void renew() {
        // Loads the pay package list on a background task, then decides in onTaskResult whether an
        // offline order may be created.
        new CommonTask<Void, PayPackageRequest.ResultData>(this, false)
            .setTaskCallback(new LoadingTask.LoadingTaskCallback<Void, PayPackageRequest.ResultData>() {
                @Override
                public PayPackageRequest.ResultData doTask(LoadingTask<Void, PayPackageRequest.ResultData> task,
                                                           Void... params) {
                    PayPackageRequest pp = new PayPackageRequest();
                    return pp.process(new PayPackageRequest.RequestData());
                }

                @Override
                public void onTaskResult(NormalTask.TaskResult<PayPackageRequest.ResultData> result) {
                    // A null result does nothing, and an empty package list returns early.
                    if (result.getResult() != null) {
                        List<PayPackage> payPackages = result.getResult().getPayPackageList();
                        if (payPackages.isEmpty())return;
                        // 0 stands for no package of that type. When several packages share a
                        // type, the last one in the list wins.
                        long offline = 0;
                        long cloudstorage = 0;
                        for (PayPackage pp : payPackages) {
                            if (AdvancedType.Offline.type.equals(pp.getType())){
                                offline = UserExtensionHelper.parseExptime(pp.getExpireTime());
                            }else if(AdvancedType.CloudStorage.type.equals(pp.getType())){
                                cloudstorage = UserExtensionHelper.parseExptime(pp.getExpireTime());
                            }
                        }
                        // An offline order is allowed only when cloud storage expires no later
                        // than offline. For example, offline 0 and cloud storage 0 gives an order,
                        // while a later cloud-storage expiry shows a toast that the advanced plan
                        // cannot move to offline.
                        if(cloudstorage<=offline) {
                            AdvanceFragment.createOrder(OfflineSettingActivity.this, AdvancedType.Offline.type);
                        }else {
                            ViewUtil.showToast("高级版不能升级离线版");
                        }
                    }
                }
            }).execute();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // On an expired plan the change is refused. Returning false keeps newValue from being
        // saved, and the checkbox under pref_cloud_storage_password is set to the opposite of
        // newValue, which must be a Boolean.
        boolean isPackageExpired = UserExtensionHelper.isPackageExpired("offline_exp_time");
        if (isPackageExpired) {
            TextUtil.makeShortToast(OfflineSettingActivity.this, "套餐已经过期，请续费");
            CheckBoxPreference checkBoxPreference = ((CheckBoxPreference) findPreference(getString(R.string.pref_cloud_storage_password)));
            checkBoxPreference.setChecked(! ((Boolean) newValue));
            return false;
        }

        return true;
    }

    @Override
    protected String getExpTimeParam() {
        // The same key the expiry checks in this class pass to isPackageExpired.
        return "offline_exp_time";
    }

    @Override
    protected int getPreferencesResId() {
        return R.xml.offline_settings;
    }

}
