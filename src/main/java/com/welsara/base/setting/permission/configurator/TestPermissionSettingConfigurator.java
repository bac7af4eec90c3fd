/*
 * Registers three items (background, floating and launch) for the package passed to the
 * constructor. All three open the same activity of that package and use app-switch overlays with
 * the slip hint and a state label. There is no others item, and intents get no package extra.
 */
package com.welsara.base.setting.permission.configurator;

import android.content.Context;
import android.content.Intent;

import com.welsara.base.R;
import com.welsara.base.setting.permission.PermissionSettingConfigurator;
import com.welsara.base.setting.permission.PermissionSettingItemConfig;
import com.welsara.base.setting.permission.overlay.GeneralAppSwitchOverlay;

public class TestPermissionSettingConfigurator extends PermissionSettingConfigurator {

    public TestPermissionSettingConfigurator() {
        super("com.kingroot.kinguser");
    }

    @Override
    public void configItems(Context context) {
        // Each item names the same manager component, so the three entries open one screen and
        // differ only in the state text of their overlay.
        addConfig(context, new PermissionSettingItemConfig(
                getItem("permission_background"))
                .setManagerComponent("com.kingroot.kinguser.activitys.SliderMainActivity")
                .setOverlay(
                        new GeneralAppSwitchOverlay()
                                .showSlip()
                                .showState(
                                        context.getString(R.string.permission_setting_huawei_overlay_background_state))));

        // The state strings reuse resources that the system manager configurator also uses, so the
        // label texts match that configurator's.
        addConfig(context, new PermissionSettingItemConfig(
                getItem("permission_floating"))
                .setManagerComponent("com.kingroot.kinguser.activitys.SliderMainActivity")
                .setOverlay(
                        new GeneralAppSwitchOverlay()
                                .showSlip()
                                .showState(
                                        context.getString(R.string.permission_setting_huawei_overlay_floating_state))));

        addConfig(context, new PermissionSettingItemConfig(
                getItem("permission_launch"))
                .setManagerComponent("com.kingroot.kinguser.activitys.SliderMainActivity")
                .setOverlay(
                        new GeneralAppSwitchOverlay()
                                .showSlip()
                                .showState(
                                        context.getString(R.string.permission_setting_huawei_overlay_launch_state))));

    }

    /**
     * Left empty, so the activity receives no package name or uid.
     */
    @Override
    protected void putPackageExtra(Context context, Intent intent) {
    }
}
