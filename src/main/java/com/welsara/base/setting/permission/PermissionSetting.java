/*
 * Picks the permission guide for the device: a static, ordered registry of vendor configurators is
 * searched for one whose package is installed, and that configurator builds the item configs. When
 * no vendor package is installed, an anonymous configurator with no package name builds configs
 * for all four items, none of which can open a management activity. The registered configurators
 * are shared static instances, so each config call rebuilds their lists in place. Also provides a
 * dp-to-pixel helper and item state hooks that currently store nothing.
 */
package com.welsara.base.setting.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.welsara.base.setting.permission.configurator.HuaweiPermissionSettingConfigurator;
import com.welsara.base.setting.permission.configurator.MiuiPermissionSettingConfigurator;

import java.util.ArrayList;
import java.util.List;

public class PermissionSetting {

    public static PermissionSettingLogr logr = new PermissionSettingLogr(PermissionSetting.class);

    /**
     * List order decides priority: the Huawei configurator is checked before the Miui one, and the
     * first installed package wins.
     */
    private static List<PermissionSettingConfigurator> mConfigurators = new ArrayList<PermissionSettingConfigurator>();

    static {
        mConfigurators.add(new HuaweiPermissionSettingConfigurator());
        mConfigurators.add(new MiuiPermissionSettingConfigurator());
    }

    /**
     * Exact package-name match against the registry, returning null when nothing matches; the list
     * helper uses it to get back the configurator that owns a tapped config.
     */
    public static PermissionSettingConfigurator getConfigurator(String packageName) {
        for (PermissionSettingConfigurator configurator : mConfigurators) {
            if (configurator.getPackageName().equals(packageName)) {
                return configurator;
            }
        }
        return null;
    }

    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel for positive values; at density
        // 1.5, 3dp gives 4.5 + 0.5 = 5 px.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Called from addConfig for every config; as a no-op, the triggered flag lives only as long as
     * the item object does.
     */
    public static void loadItemState(PermissionSettingItem item) {
        // item state is not persisted
    }

    public static void saveItemState(PermissionSettingItem item) {
        // item state is not persisted
    }

    private Context mContext;

    public PermissionSetting(Context context) {
        mContext = context;
    }

    public boolean hasSuitableConfigurator() {
        for (PermissionSettingConfigurator configurator : mConfigurators) {
            try {
                logr.d("Checking configurator by package name " + configurator.getPackageName());
                // getPackageInfo throws NameNotFoundException when the package is not installed,
                // so reaching the next line means the vendor app is present.
                mContext.getPackageManager().getPackageInfo(configurator.getPackageName(), 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                logr.d("Package name not found: " + configurator.getPackageName());
            }
        }
        return false;
    }

    public List<PermissionSettingItemConfig> config() {
        for (PermissionSettingConfigurator configurator : mConfigurators) {
            try {
                logr.d("Checking configurator by package name " + configurator.getPackageName());
                mContext.getPackageManager().getPackageInfo(configurator.getPackageName(), 0);
                // config must run before getConfigs because it clears and refills the
                // configurator's lists.
                configurator.config(mContext);
                return configurator.getConfigs();
            } catch (PackageManager.NameNotFoundException e) {
                logr.d("Package name not found: " + configurator.getPackageName());
            }
        }
        // Fallback with a null package name: addConfig marks every config unavailable, so every
        // item is listed but tapping one shows the failure toast.
        PermissionSettingConfigurator configurator = new PermissionSettingConfigurator(null) {
            @Override
            protected void configItems(Context context) {
                for (PermissionSettingItem item : mItems) {
                    addConfig(context, new PermissionSettingItemConfig(item));
                }
            }

            @Override
            protected void putPackageExtra(Context context, Intent intent) {

            }
        };
        configurator.config(mContext);
        return configurator.getConfigs();
    }

}
