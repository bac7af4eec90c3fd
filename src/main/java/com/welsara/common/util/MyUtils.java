/*
 * Permission checks and small app-wide helpers that rely on the application singleton from
 * BaseApplication. Each checkPermission overload builds a prompt from readable permission names
 * and passes it to permission(); checkPermissionSimple repeats that flow with its own callback
 * type. If the permissions are already held, the callback fires at once; otherwise a toast appears
 * and TedPermission requests them, then relays the outcome to the callback. The other helpers show
 * short toasts, read resources and compare strings without null errors.
 */
package com.welsara.common.util;

import android.Manifest;
import android.text.TextUtils;
import android.widget.Toast;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.welsara.baixiaobang.BaseApplication;

import java.util.List;

/**
 * 一些常用的方法
 */

public class MyUtils {
    /**
     * Text that closes every denied-message prompt. The action-based overloads append it last. The
     * shorter overloads and checkPermissionSimple put it first, directly followed by the
     * permission names with no separator.
     */
    private static final String tips = "请跳转设置打开权限";
    /**
     * Only the two action-based overloads include this note, placed between the names and tips
     * with a blank line before and after it.
     */
    private static final String remark = "保颐保易调用相关权限仅为帮助您提高工作效率，不作其他用途。";

    /**
     * 检查权限
     *
     * @param permission 需要获取的权限
     */
    public static void checkPermission(String action, PermissionCallBack mCallBack, String... permission) {
        // Example: action "Scan" with CAMERA and RECORD_AUDIO gives "Scan" plus the fixed phrase
        // plus "相机、麦克风", then remark and tips, each after a blank line.
        permission(action + "等功能需要使用以下权限：" + getPermissionNames(permission) + "\n\n" + remark + "\n\n" + tips, mCallBack, permission);
    }

    /**
     * 检查权限,只在已获得权限时回调
     */
    public static void checkPermission(String action, final PermissionCallBackSimple mCallBack, String... permission) {
        // Adapts the simple callback so that both the already-held case and the newly granted case
        // call granted(). A denial produces no call.
        permission(action + "等功能需要使用以下权限：" + getPermissionNames(permission) + "\n\n" + remark + "\n\n" + tips, new PermissionCallBack() {
            @Override
            public void isGranted() {
                if (mCallBack != null) {
                    mCallBack.granted();
                }
            }

            @Override
            public void onPermissionGranted() {
                if (mCallBack != null) {
                    mCallBack.granted();
                }
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {

            }
        }, permission);
    }

    /**
     * Without an action, the prompt is just tips immediately followed by the names, e.g. tips +
     * "相机" for CAMERA.
     */
    public static void checkPermission(PermissionCallBack mCallBack, String... permission) {
        permission(tips + getPermissionNames(permission), mCallBack, permission);
    }

    /**
     * Passes a null callback: the user is still asked, but the caller learns nothing of the
     * result.
     */
    public static void checkPermission(String... permission) {
        permission(tips + getPermissionNames(permission), null, permission);
    }

    /**
     * Shared by all checkPermission overloads. TedPermission shows tip only after a denial, as the
     * message beside its settings and cancel buttons; tip is unused when the permissions are
     * already held. mCallBack may be null.
     */
    public static void permission(String tip, PermissionCallBack mCallBack, String... permission) {
        // Checks against the application context, so no Activity is needed. When the permissions
        // are held, only isGranted() runs and no toast or dialog appears.
        boolean permissionGranted = TedPermission.isGranted(BaseApplication.getInstance(), permission);
        if (permissionGranted) {
            if (mCallBack != null) mCallBack.isGranted();
        } else {
            ViewUtil.showToast("权限未获取，部分功能无法正常使用");
            // The outcome arrives later through this listener and is never returned, so this
            // method may return before the user answers.
            TedPermission.with(BaseApplication.getInstance())
                    .setPermissionListener(new PermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            // A grant after asking maps to onPermissionGranted, which is separate
                            // from isGranted above, so callers can tell whether a dialog was
                            // involved.
                            if (mCallBack != null) mCallBack.onPermissionGranted();
                        }

                        @Override
                        public void onPermissionDenied(List<String> deniedPermissions) {
                            // Forwards the list of permissions that TedPermission reports as
                            // refused.
                            if (mCallBack != null) mCallBack.onPermissionDenied(deniedPermissions);
                        }
                    })
                    .setDeniedMessage(tip)
                    .setGotoSettingButtonText("去设置")
                    .setDeniedCloseButtonText("取消")

                    .setPermissions(permission)
                    .check();
        }
    }

    /**
     * Same flow as permission(), but the prompt is fixed to tips plus the names and only a grant
     * is reported. A denial, or a null callback, ends with no call.
     */
    public static void checkPermissionSimple(final PermissionCallBackSimple mCallBack, String... permission) {
        boolean permissionGranted = TedPermission.isGranted(BaseApplication.getInstance(), permission);
        if (permissionGranted) {
            if (mCallBack != null) mCallBack.granted();
        } else {
            ViewUtil.showToast("权限未获取，部分功能无法正常使用");
            String tip = tips + getPermissionNames(permission);
            TedPermission.with(BaseApplication.getInstance())
                    .setPermissionListener(new PermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            if (mCallBack != null) mCallBack.granted();
                        }

                        @Override
                        public void onPermissionDenied(List<String> deniedPermissions) {
                        }
                    })
                    .setDeniedMessage(tip)
                    .setGotoSettingButtonText("去设置")
                    .setDeniedCloseButtonText("取消")
                    .setPermissions(permission)
                    .check();
        }
    }

    /**
     * 通过传入的权限数组获得权限名称列表字符串
     */
    private static String getPermissionNames(String[] permissions) {
        // A null or empty array yields "", so the prompt then lists no names.
        if (permissions == null || permissions.length == 0) {
            return "";
        }

        StringBuilder permissionNames = new StringBuilder("");
        for (int i = 0; i < permissions.length; i++) {
            // The separator is added only after something has been written, e.g. [CAMERA,
            // RECORD_AUDIO] gives "相机、麦克风" with no leading mark.
            if (permissionNames.length() > 0) {
                permissionNames.append("、");
            }
            permissionNames.append(getPermissionName(permissions[i]));
        }
        return permissionNames.toString();
    }

    /**
     * 通过权限获取权限名称
     */
    private static String getPermissionName(String permission) {
        String permissionName = "";
        // Maps known Android permission strings to display names. Any other permission returns "",
        // and a null argument makes the String switch throw NullPointerException.
        switch (permission) {
            case Manifest.permission.CAMERA:
                permissionName = "相机";
                break;
            case Manifest.permission.ACCESS_FINE_LOCATION:
                permissionName = "获取精确位置";
                break;
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                permissionName = "获取粗略位置";
                break;
            case Manifest.permission.RECORD_AUDIO:
                permissionName = "麦克风";
                break;
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                permissionName = "读取存储空间";
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                permissionName = "写入存储空间";
                break;
            case Manifest.permission.READ_PHONE_STATE:
                permissionName = "读取手机状态";
                break;
            case Manifest.permission.SEND_SMS:
                permissionName = "发送短信";
                break;
            case Manifest.permission.READ_SMS:
                permissionName = "读取短信";
                break;
            case Manifest.permission.READ_CALL_LOG:
                permissionName = "读取通话记录";
                break;
            case Manifest.permission.READ_CONTACTS:
                permissionName = "读取通讯录";
                break;
            case Manifest.permission.CALL_PHONE:
                permissionName = "拨打电话";
                break;
            default:
                break;
        }
        return permissionName;
    }

    /**
     * Callback for permission(): isGranted when everything is already held, onPermissionGranted
     * after a successful request, and onPermissionDenied with the refused permissions.
     */
    public interface PermissionCallBack {
        void isGranted();

        void onPermissionGranted();

        void onPermissionDenied(List<String> deniedPermissions);
    }

    /**
     * One-method callback for callers that only care about success.
     */
    public interface PermissionCallBackSimple {
        void granted();
    }

    // 封装的toast
    public static void showToast(String toast) {
        // Does nothing before the application singleton exists. TextUtils.isEmpty also drops null
        // or empty text, so no blank toast is shown.
        if (BaseApplication.getInstance() == null)
            return;
        if(TextUtils.isEmpty(toast)){
            return;
        }
        Toast.makeText(BaseApplication.getInstance(), toast, Toast.LENGTH_SHORT).show();
    }

    public static String getStringByResource(int resourceId) {
        // Returns "" instead of failing before the application exists. An unknown resource id
        // still makes getString throw.
        if (BaseApplication.getInstance() == null)
            return "";
        return BaseApplication.getInstance().getString(resourceId);
    }

    /**
     * Two nulls are equal and a null never equals a non-null; otherwise String.equals decides.
     */
    public static boolean isEquals(String a, String b) {
        if (a == null) {
            return b == null;
        } else {
            return a.equals(b);
        }
    }

    /**
     * Has no null check, so the application instance must already exist and resId must name a
     * string-array resource.
     */
    public static String[] getArray(int resId) {
        return BaseApplication.getInstance().getResources().getStringArray(resId);
    }
}
