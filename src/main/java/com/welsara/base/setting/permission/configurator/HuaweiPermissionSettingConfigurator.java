/*
 * Registers four items for the system manager package: background, floating, launch and others,
 * each with the screen that manages it and a hint overlay. The first three use the app-switch
 * overlay with the slip hint and a state label specific to the item. The last one uses a fixed
 * layout. putPackageExtra identifies this app to those screens by its process uid.
 */
package com.welsara.base.setting.permission.configurator;

import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.welsara.base.R;
import com.welsara.base.setting.permission.PermissionSettingConfigurator;
import com.welsara.base.setting.permission.PermissionSettingItemConfig;
import com.welsara.base.setting.permission.overlay.GeneralAppSwitchOverlay;
import com.welsara.base.setting.permission.overlay.GeneralSimpleOverlay;

public class HuaweiPermissionSettingConfigurator extends PermissionSettingConfigurator {

    public HuaweiPermissionSettingConfigurator() {
        super("com.huawei.systemmanager");
    }

    @Override
    public void configItems(Context context) {
        // Background, floating and launch differ only in component and state string; each overlay
        // is built fully before setOverlay stores it in the config.
        addConfig(context, new PermissionSettingItemConfig(
                getItem("permission_background"))
                .setManagerComponent("com.huawei.systemmanager.optimize.process.ProtectActivity")
                .setOverlay(
                        new GeneralAppSwitchOverlay()
                                .showSlip()
                                .showState(
                                        context.getString(R.string.permission_setting_huawei_overlay_background_state))));

        addConfig(context, new PermissionSettingItemConfig(
                getItem("permission_floating"))
                .setManagerComponent("com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity")
                .setOverlay(
                        new GeneralAppSwitchOverlay()
                                .showSlip()
                                .showState(
                                        context.getString(R.string.permission_setting_huawei_overlay_floating_state))));

        addConfig(context, new PermissionSettingItemConfig(
                getItem("permission_launch"))
                .setManagerComponent("com.huawei.systemmanager.optimize.bootstart.BootStartActivity")
                .setOverlay(
                        new GeneralAppSwitchOverlay()
                                .showSlip()
                                .showState(
                                        context.getString(R.string.permission_setting_huawei_overlay_launch_state))));

        // The others screen gets a static layout with no runtime text, so GeneralSimpleOverlay
        // leaves refreshOverlay empty.
        addConfig(context, new PermissionSettingItemConfig(
                getItem("permission_others"))
                .setManagerComponent("com.huawei.permissionmanager.ui.MainActivity")
                .setOverlay(
                        new GeneralSimpleOverlay(
                                R.layout.permission_setting_overlay_huawei_others)));
    }

    @Override
    protected void putPackageExtra(Context context, Intent intent) {
        // Process.myUid returns the uid of the running app; it is sent under extra_package_uid
        // rather than as a package name.
        intent.putExtra("extra_package_uid", Process.myUid());
    }
}
