/*
 * Settings page for the large-capacity membership, built on BaseAdvancedSettingActivity. It
 * supplies that base class with a preference XML, a label, an expiry key and a renew action. After
 * the base setup it shows the "store_capacity" value from the user's extensions as the capacity
 * summary.
 */
package com.welsara.baixiaobang.setting;

import android.content.Context;
import android.content.Intent;

import com.welsara.baixiaobang.setting.advance.AdvancedAccountActivity;
import com.welsara.baixiaobang.setting.advance.AdvancedType;
import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.modules.user.data.entity.UserExtension;
import com.welsara.modules.user.service.UserExtensionProviderHelper;
import com.cyrofen.baoyi.R;

import java.util.List;

public class StorageCapacitySettingActivity extends BaseAdvancedSettingActivity {
    public static void redirectTo(Context activity) {
        Intent intent = new Intent(activity, StorageCapacitySettingActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration configuration) {
        configuration.showTitle("大容量高级会员情况").disableAction();
    }

    @Override
    protected void setup(List<UserExtension> list) {
        super.setup(list);
        // The summary is the "store_capacity" extension value with "G" added, e.g. 10 is shown as
        // "10G".
        findPreference(getString(R.string.pref_store_cap)).setSummary(UserExtensionProviderHelper.getUserExtensionByKey("store_capacity", list) + "G");
    }

    @Override
    protected String getAdvancedLabel() {
        return AdvancedType.StoreCapacity.label;
    }

    @Override
    protected void renew() {
        // Renewal reuses the StoreCapacity type that SettingActivity opens for a user who has not
        // purchased it.
        AdvancedAccountActivity.redirectToRenew(this, AdvancedType.StoreCapacity);
    }

    @Override
    protected String getExpTimeParam() {
        // Matches the key SettingActivity passes to isPurchased before opening this screen.
        return "store_exp_time";
    }

    @Override
    protected int getPreferencesResId() {
        return R.xml.advanced_store_settings;
    }
}
