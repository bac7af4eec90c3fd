/*
 * Requests runtime permission groups chosen by a page key and reports each result to one optional
 * listener. A page key selects a permission array, checkPermissions requests it through
 * RxPermissions on the given Activity, and each per-permission result goes to onAgree, onRefuse or
 * onNoLongerRemind. A permanent denial also opens a settings dialog whose buttons report
 * onDialogOk or onDialogCancel, and the OK button opens the app's permission page. mContext, the
 * listener and two counters persist between calls, so results are only reported if the listener is
 * set before the request.
 */
package com.welsara.modules.contacts;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.welsara.base.permission.PermissionPageUtils;
import com.welsara.base.ui.common.ViewFactory;
import com.cyrofen.baoyi.R;
import com.tbruyelle.rxpermissions.RxPermissions;

public class CheckPermissionUtils {

    /**
     * Receives every result callback. When it is null, results go unreported and flagIndex does
     * not advance, but a permanent denial still shows the settings dialog.
     */
    public  SetPermissionResultListener setPermissionResultListener;

    private Context mContext;
    private PermissionPageUtils mPermissionPageUtils;

    /**
     * Counts granted results seen while a listener is set. onAgree fires only while this is 0, so
     * it fires at most once per reset.
     */
    private int flagIndex;

    public String[] HomePermissionArray = {
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.READ_SMS,
            Manifest.permission.READ_PHONE_STATE
    };

    String[] AssocAddressPermissionArray = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    String[] CardScanningPermissionArray = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    String[] RecordActivityPermissionArray = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
    };
    
    //避免权限被禁了多次弹窗只允许执行一次操作
    private int flag = 0;


    /**
     * Compares mPage exactly against three page keys. Any other key requests nothing and calls no
     * listener method, and a null key makes the string switch throw NullPointerException.
     */
    public void filtrationSelectCheckPermission(Context context, String mPage) {
        switch (mPage) {
            case "AssocAddressActivity":
                checkPermissions(context, AssocAddressPermissionArray);
                break;
            case "CardScanningActivity":
                checkPermissions(context, CardScanningPermissionArray);
                break;
            case "RecordActivity":
                checkPermissions(context, RecordActivityPermissionArray);
                break;
            default:
                break;
        }

    }

    /**
     * The context is cast to Activity for RxPermissions, so it must be one, and it is kept in
     * mContext for the dialog. requestEach emits one result per array entry.
     */
    private void checkPermissions(Context context, String[] permissionArray) {
        mContext = context;
        new RxPermissions((Activity) mContext)
                .requestEach(permissionArray)
                .subscribe(permission -> {
                    // Example with flagIndex at 0 and a listener set: the four-entry card-scanning
                    // array with three grants and CAMERA denied with never-ask-again gives one
                    // onAgree, one onNoLongerRemind and one dialog.
                    if (permission.granted) {
                        Log.i("TESTOPKLI",flagIndex + "-" +  setPermissionResultListener + "1");
                        if(setPermissionResultListener != null) {
                            //若就第一次弹框需要走的对权限进行操作

                            if(flagIndex == 0) {
                                setPermissionResultListener.onAgree();
                            }
                            flagIndex++;
                        }
                        // This permission is granted
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        // Denied permission without ask never again
                        Log.i("TESTOPKLI",flagIndex + "-" +  setPermissionResultListener + "2");
                        if(setPermissionResultListener != null) {
                            setPermissionResultListener.onRefuse();
                        }
                    } else {
                        // Denied permission with ask never again
                        // Need to go to the settings
                        Log.i("TESTOPKLI",flagIndex + "-" +  setPermissionResultListener + "3");
                        // This is reported before the dialog, so the listener still hears of every
                        // permanent denial even when the flag guard suppresses a second dialog.
                        if(setPermissionResultListener != null) {
                            setPermissionResultListener.onNoLongerRemind();
                        }
                        Log.i("TESTOPKLI", "-" );
                        showOpenSettingDialog();
                    }
                });

        // Runs right after subscribing. Any grants counted before this line are discarded, so the
        // next grant made with a listener set triggers onAgree again.
        flagIndex = 0;
    }

    public void setPermissionResultListener(SetPermissionResultListener setPermissionResultListener) {
        this.setPermissionResultListener = setPermissionResultListener;
    }

    /**
     * Shows at most one dialog at a time. flag is raised before showing and cleared only by a
     * button, so further permanent denials return early.
     */
    private void showOpenSettingDialog() {

        Log.i("TESTOPKLI",flag + "-" );
        if(flag != 0) {
            return;
        }else {
            flag++;
        }

        ViewFactory.getAlertDialog(mContext,
                "权限说明",
                mContext.getString(R.string.permission_hint),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //打开设置中的应用权限页面
                        flag = 0;
                        // Created on the first OK with the mContext of that moment and reused
                        // afterwards, even if later checks pass another context.
                        if (mPermissionPageUtils == null) {
                            mPermissionPageUtils = new PermissionPageUtils(mContext);
                        }
                        if (setPermissionResultListener != null) {
                            setPermissionResultListener.onDialogOk();
                        }
                        mPermissionPageUtils.jumpPermissionPage();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clearing flag lets a later permanent denial show the dialog again.
                        flag = 0;
                        if (setPermissionResultListener != null) {
                            setPermissionResultListener.onDialogCancel();
                        }
                    }
                }).show();
    }

    public interface SetPermissionResultListener {
        void onAgree();

        void onRefuse();

        void onNoLongerRemind();

        void onDialogCancel();

        void onDialogOk();

    }
}
