/*
 * Base for a vendor's permission guide. config rebuilds the same four items from string resources,
 * clears the configs, and then calls the subclass's configItems. configItems picks items with
 * getItem and registers each through addConfig. addConfig stamps the configurator's package name
 * on the config and checks whether its management activity resolves on this device.
 * createComponentIntent builds the explicit launch intent, which the subclass can extend with
 * extras. Both lists belong to the instance and are reused across config calls.
 */
package com.welsara.base.setting.permission;

import android.content.Context;
import android.content.Intent;

import com.welsara.base.R;

import java.util.ArrayList;
import java.util.List;

public abstract class PermissionSettingConfigurator {

    /**
     * Item ids; getItem looks items up by these, and the list screen matches configs returned from
     * the overlay screen by them.
     */
    protected static final String ITEM_BACKGROUND = "permission_background";
    protected static final String ITEM_FLOATING = "permission_floating";
    protected static final String ITEM_LAUNCH = "permission_launch";
    protected static final String ITEM_OTHERS = "permission_others";

    protected List<PermissionSettingItem> mItems;
    /**
     * getConfigs hands out this same list object, so a later config call clears and refills a list
     * that an earlier caller may still hold.
     */
    protected List<PermissionSettingItemConfig> mConfigs;

    protected String mPackageName;

    public PermissionSettingConfigurator(String packageName) {
        mItems = new ArrayList<PermissionSettingItem>();
        mConfigs = new ArrayList<PermissionSettingItemConfig>();
        mPackageName = packageName;
    }

    public void config(Context context) {
        // Cleared first so that repeated config calls do not add the four items twice.
        mItems.clear();
        mItems.add(new PermissionSettingItem(ITEM_BACKGROUND,
                context.getString(R.string.permission_setting_item_background_name))
                .setDescription(context.getString(R.string.permission_setting_item_background_description))
        );
        mItems.add(new PermissionSettingItem(ITEM_FLOATING,
                context.getString(R.string.permission_setting_item_floating_name))
                .setDescription(context.getString(R.string.permission_setting_item_floating_description))
        );
        mItems.add(new PermissionSettingItem(ITEM_LAUNCH,
                context.getString(R.string.permission_setting_item_launch_name))
                .setDescription(context.getString(R.string.permission_setting_item_launch_description))
        );
        mItems.add(new PermissionSettingItem(ITEM_OTHERS,
                context.getString(R.string.permission_setting_item_others_name))
                .setDescription(context.getString(R.string.permission_setting_item_others_description))
        );
        // Configs are cleared before configItems so they hold only what this run adds.
        mConfigs.clear();
        configItems(context);
    }

    protected abstract void configItems(Context context);

    protected abstract void putPackageExtra(Context context, Intent intent);

    /**
     * An unknown id throws instead of returning null, so subclasses may only ask for the four ids
     * added in config.
     */
    protected PermissionSettingItem getItem(String itemId) {
        for (PermissionSettingItem item : mItems) {
            if (item.getId().equals(itemId)) {
                return item;
            }
        }
        throw new RuntimeException("PermissionSettingItem not found by id " + itemId);
    }

    protected void addConfig(Context context, PermissionSettingItemConfig config) {
        // Set before the check because createComponentIntent takes the target package from the
        // config, not from this configurator.
        config.setPackageName(mPackageName);

        PermissionSetting.logr.d("Checking management activity existing by " +
                config.getPackageName() + "/" + config.getManagerComponent());

        // Both a package and a component class are needed to build an explicit intent; if either
        // is null the config is marked unavailable, which is always the case for the no-package
        // fallback.
        if (mPackageName != null && config.getManagerComponent() != null) {
            Intent intent = createComponentIntent(context, config);
            // resolveActivityInfo returns null when no installed activity matches, so availability
            // reflects what this device actually has.
            if (intent.resolveActivityInfo(context.getPackageManager(), 0) != null) {
                config.setManagerComponentAvailable(true);
            } else {
                config.setManagerComponentAvailable(false);
                PermissionSetting.logr.w("Management activity does not exist: " +
                        config.getPackageName() + "/" + config.getManagerComponent());
            }
        } else {
            config.setManagerComponentAvailable(false);
            PermissionSetting.logr.w("Management activity not set");
        }

        // The config is added whether or not its activity is available, so the item is still
        // listed; the list screen shows a toast when an unavailable one is tapped.
        mConfigs.add(config);
        PermissionSetting.loadItemState(config.getItem());
    }

    /**
     * Package-private; used here for the availability check and by the list helper to launch the
     * activity. putPackageExtra runs last, so a subclass adds its extras to an intent whose action
     * and component are already set.
     */
    Intent createComponentIntent(Context context, PermissionSettingItemConfig config) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.setClassName(config.getPackageName(), config.getManagerComponent());
        putPackageExtra(context, intent);
        return intent;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public List<PermissionSettingItemConfig> getConfigs() {
        return mConfigs;
    }

}
