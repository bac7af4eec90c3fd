/*
 * Stand-in for TedPermission's PermissionListener: told whether all requested permissions were
 * granted, or which ones were denied.
 */
package com.gun0912.tedpermission;

import java.util.List;

public interface PermissionListener {

    void onPermissionGranted();

    void onPermissionDenied(List<String> deniedPermissions);
}
