/*
 * Registers three items for the security center package. Floating uses an item-switch overlay that
 * names the permission and describes it. Launch shows only the app-switch slip hint, and others
 * shows a fixed layout. putPackageExtra passes this app's package name so the target screen can
 * find it.
 */
package com.welsara.base.setting.permission.configurator;

import android.content.Context;
import android.content.Intent;

import com.welsara.base.R;
import com.welsara.base.setting.permission.PermissionSettingConfigurator;
import com.welsara.base.setting.permission.PermissionSettingItemConfig;
import com.welsara.base.setting.permission.overlay.GeneralAppSwitchOverlay;
import com.welsara.base.setting.permission.overlay.GeneralItemSwitchOverlay;
import com.welsara.base.setting.permission.overlay.GeneralSimpleOverlay;

public class MiuiPermissionSettingConfigurator extends PermissionSettingConfigurator {

    public MiuiPermissionSettingConfigurator() {
        super("com.miui.securitycenter");
    }

    @Override
    public void configItems(Context context) {
        // Floating and others open the same editor activity but get different overlays, so the
        // hint depends on the item and not on the screen.
        addConfig(context, new PermissionSettingItemConfig(
                getItem("permission_floating"))
                .setManagerComponent(
                        "com.miui.permcenter.permissions.AppPermissionsEditorActivity")
                .setOverlay(
                        new GeneralItemSwitchOverlay(
                                context.getString(R.string.permission_setting_miui_overlay_floating_name),
                                context.getString(R.string.permission_setting_miui_overlay_floating_description))));

        addConfig(context, new PermissionSettingItemConfig(
                getItem("permission_launch"))
                .setManagerComponent("com.miui.permcenter.autostart.AutoStartManagementActivity")
                .setOverlay(new GeneralAppSwitchOverlay().showSlip()));

        addConfig(context, new PermissionSettingItemConfig(
                getItem("permission_others"))
                .setManagerComponent(
                        "com.miui.permcenter.permissions.AppPermissionsEditorActivity")
                .setOverlay(
                        new GeneralSimpleOverlay(
                                R.layout.permission_setting_overlay_miui_others)));
    }

    @Override
    protected void putPackageExtra(Context context, Intent intent) {
        // getPackageName returns this app's own package, sent under extra_pkgname.
        intent.putExtra("extra_pkgname", context.getPackageName());
    }
}
