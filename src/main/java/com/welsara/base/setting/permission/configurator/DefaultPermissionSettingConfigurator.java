/*
 * Fallback configurator that registers three items: floating, launch and others. All three point
 * at the same manager component and set no overlay, and putPackageExtra adds nothing to their
 * intents.
 */
package com.welsara.base.setting.permission.configurator;

import android.content.Context;
import android.content.Intent;

import com.welsara.base.setting.permission.PermissionSettingConfigurator;
import com.welsara.base.setting.permission.PermissionSettingItemConfig;

public class DefaultPermissionSettingConfigurator extends PermissionSettingConfigurator {

    public DefaultPermissionSettingConfigurator() {
        super("com.android.settings");
    }

    @Override
    public void configItems(Context context) {
        // Each item is built from getItem with its key and then chained to its component; only the
        // key differs between the three entries.
        addConfig(context, new PermissionSettingItemConfig(
                getItem("permission_floating")).setManagerComponent(
                        "com.miui.securitycenter.permission.AppPermissionsEditor"));
        
        addConfig(context, new PermissionSettingItemConfig(
                getItem("permission_launch")).setManagerComponent(
                        "com.miui.securitycenter.permission.AppPermissionsEditor"));
        
        addConfig(context, new PermissionSettingItemConfig(
                getItem("permission_others")).setManagerComponent(
                        "com.miui.securitycenter.permission.AppPermissionsEditor"));
    }

    /**
     * Left empty, so intents for these items carry neither a package name nor a uid.
     */
    @Override
    protected void putPackageExtra(Context context, Intent intent) {
    }
}
