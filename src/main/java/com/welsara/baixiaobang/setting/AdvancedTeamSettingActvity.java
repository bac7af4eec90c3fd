/*
 * Team collaboration variant of the renewal settings screen. It only gives the base screen its
 * label, its preference XML, the user extension key that holds its expiry time, and the order type
 * used when renew is tapped.
 */
package com.welsara.baixiaobang.setting;

import android.content.Context;
import android.content.Intent;

import com.welsara.baixiaobang.setting.advance.AdvancedType;
import com.welsara.baixiaobang.setting.advance2.AdvanceFragment;
import com.welsara.base.ui.ActivityCustomTitle;
import com.cyrofen.baoyi.R;

public class AdvancedTeamSettingActvity extends BaseAdvancedSettingActivity {

    /**
     * Starts the screen with no extras, since everything it shows is loaded by the base class.
     */
    public static void redirectTo(Context context) {
        Intent intent = new Intent(context, AdvancedTeamSettingActvity.class);
        context.startActivity(intent);
    }

    @Override
    public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration configuration) {
        configuration.showTitle("团队协作高级账户情况")
                .disableAction();
    }

    @Override
    protected String getAdvancedLabel() {
        return AdvancedType.Team.label;
    }

    @Override
    protected void renew() {
        AdvanceFragment.createOrder(this, AdvancedType.Team.type);
    }

    @Override
    protected String getExpTimeParam() {
        return "team_exp_time";
    }

    @Override
    protected int getPreferencesResId() {
        return R.xml.advanced_team_settings;
    }

}
