/*
 * Pairs a permission item with the vendor activity that manages it and an optional overlay shown
 * over that activity. The subclass sets component and overlay through chained setters; addConfig
 * later fills in the package name and whether the activity resolves. Serializable, together with
 * the item and overlay, so a whole config can be passed to the overlay screen and back.
 */
package com.welsara.base.setting.permission;

import java.io.Serializable;

public class PermissionSettingItemConfig implements Serializable {

    private static final long serialVersionUID = 3934799362493611506L;

    private PermissionSettingItem mItem;
    /**
     * Activity class name inside mPackageName; a null value makes addConfig mark the config
     * unavailable.
     */
    private String mManagerComponent;
    private PermissionSettingOverlay mOverlay;

    private String mPackageName;
    /**
     * Defaults to false and is set only by addConfig; when false, a tap shows a toast instead of
     * launching anything.
     */
    private boolean mManagerComponentAvailable;

    public PermissionSettingItemConfig(PermissionSettingItem item) {
        mItem = item;
    }

    public PermissionSettingItemConfig setManagerComponent(String managerComponent) {
        mManagerComponent = managerComponent;
        return this;
    }

    public PermissionSettingItemConfig setOverlay(PermissionSettingOverlay overlay) {
        mOverlay = overlay;
        return this;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public void setManagerComponentAvailable(boolean available) {
        mManagerComponentAvailable = available;
    }

    public PermissionSettingItem getItem() {
        return mItem;
    }

    public String getManagerComponent() {
        return mManagerComponent;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public boolean isManagerComponentAvailable() {
        return mManagerComponentAvailable;
    }

    public PermissionSettingOverlay getOverlay() {
        return mOverlay;
    }

}
