/*
 * Static helpers for the cloud storage password flows. A dialog collects a password, a CommonTask
 * sends it with addEncryptedData to a sync_api endpoint, and the caller's StoragePwdResultCallback
 * receives the task's success flag. The check and disable dialogs share one password-input builder
 * and differ only in the request they send. The set-password dialog validates two fields before
 * calling the modify/reset request with no old password. Callbacks may be null and are then
 * skipped; cancel paths report false.
 */
package com.welsara.baixiaobang.setting.advance;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welsara.base.control.LoadingTask;
import com.welsara.base.control.NormalTask;
import com.welsara.base.util.ScreenUtil;
import com.welsara.base.util.TelephoneUtil;
import com.welsara.common.ui.dialog.SimpleEditDialog;
import com.welsara.common.util.CommonTask;
import com.welsara.common.util.TextUtil;
import com.welsara.common.widget.ClearableEditLayout;
import com.welsara.customize.datasync.instant.NormalRequest;
import com.welsara.customize.datasync.instant.SimpleRequest;
import com.welsara.modules.user.service.LoginAction;
import com.welsara.thirdlibs.dialogplus.DialogPlus;
import com.welsara.thirdlibs.dialogplus.OnDismissListener;
import com.welsara.thirdlibs.dialogplus.ViewHolder;
import com.cyrofen.baoyi.R;

/**
 * 提供与密码云存储相关的动作样板代码。
 */
public class CloudStoragePwdHelper {

    /**
     * 停用密码云存储提示框
     */
    public static void disableCloudStoragePwdDialog(Context ctx, int titleResId, int hintResId, StoragePwdResultCallback callback) {
        // Title and hint are resource ids resolved when the dialog asks for them.
        final SimpleEditDialog pwdInputDialog = getStoragePwdInputDialog(ctx, titleResId, hintResId);
        pwdInputDialog.setListener(new SimpleEditDialog.OnDialogConfirmListener() {
            @Override
            public boolean onConfirm(String password) {
                // An empty password shows a toast and sends no request.
                if (password.isEmpty()) {
                    TextUtil.makeShortToast(ctx, R.string.cloud_password_hint);
                } else {
                    // When the request finishes, the caller gets the success flag first and the
                    // dialog is dismissed afterwards, whether or not it succeeded.
                    disableStoragePassword(ctx, password, new StoragePwdResultCallback() {
                        @Override
                        public void callback(boolean success) {
                            if (callback != null) {
                                callback.callback(success);
                            }
                            pwdInputDialog.dismiss();
                        }
                    });
                }
                // Returns false on every path; in this flow the dialog is dismissed from the
                // request callback.
                return false;
            }
        }).setCancelListener(new SimpleEditDialog.OnDialogCancelListener() {
            @Override
            public boolean cancel() {
                // Cancelling reports false to the caller, the same as a failed disable.
                if (callback != null) {
                    callback.callback(false);
                }
                return false;
            }
        });
        pwdInputDialog.showDialog();
    }

    /**
     * 检查密码云存储提示框
     */
    public static void checkCloudStoragePwdDialog(Context ctx, int titleResId, int hintResId, StoragePwdResultCallback callback) {
        // Same flow as the disable dialog, but the entered password goes to the check request.
        final SimpleEditDialog pwdInputDialog = getStoragePwdInputDialog(ctx, titleResId, hintResId);
        pwdInputDialog.setListener(new SimpleEditDialog.OnDialogConfirmListener() {
            @Override
            public boolean onConfirm(String password) {
                if (password.isEmpty()) {
                    TextUtil.makeShortToast(ctx, R.string.cloud_password_hint);
                } else {
                    checkStorePassword(ctx, password, new StoragePwdResultCallback() {
                        @Override
                        public void callback(boolean success) {
                            if (callback != null) {
                                callback.callback(success);
                            }
                            pwdInputDialog.dismiss();
                        }
                    });
                }
                return false;
            }
        }).setCancelListener(new SimpleEditDialog.OnDialogCancelListener() {
            @Override
            public boolean cancel() {
                if (callback != null) {
                    callback.callback(false);
                }
                return false;
            }
        });
        pwdInputDialog.showDialog();
    }

    /**
     * Anonymous subclass reads title and hint from resources on demand and masks the input as a
     * password.
     */
    private static SimpleEditDialog getStoragePwdInputDialog(final Context ctx, final int titleResId, final int hintResId) {
        return new SimpleEditDialog(ctx) {
            @Override
            protected String getTitle() {
                return ctx.getString(titleResId);
            }

            @Override
            protected String getHint() {
                return ctx.getString(hintResId);
            }
        }.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    public static void showRegisterStoragePwdDialog(Context ctx, StoragePwdResultCallback resultCallback) {
        // Header, body and footer are inflated separately and joined by DialogPlus.
        View header = View.inflate(ctx, R.layout.dialog_comm_header, null);
        TextView titleTextView = (TextView) header.findViewById(R.id.operation_title);
        titleTextView.setText("设置可信云存储安全密码");

        View contentView = View.inflate(ctx, R.layout.cloud_password_setting_dialog, null);
        ViewHolder holder = new ViewHolder(contentView);
        final ClearableEditLayout pwdEt = (ClearableEditLayout) contentView.findViewById(R.id.edit);
        final ClearableEditLayout confirmPwdEt = (ClearableEditLayout) contentView.findViewById(R.id.confirm_edit);
        pwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        confirmPwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        pwdEt.disableEditTextChanged();
        confirmPwdEt.disableEditTextChanged();
        View footer = View.inflate(ctx, R.layout.dialog_comm_footer, null);
        // 30dp side margins, converted to pixels for this screen's density.
        int margin = ScreenUtil.dip2px(ctx, 30f);
        final DialogPlus dialogPlus = new DialogPlus.Builder(ctx)
                .setContentHolder(holder)
                .setHeader(header).setFooter(footer)
                .setGravity(DialogPlus.Gravity.CENTER)
                .setInAnimation(R.anim.fade_in_duration_200)
                .setOutAnimation(R.anim.fade_out_duration_200)
                .setMargins(margin, 0, margin, 0)
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        // Casts ctx to Activity on dismiss, so this dialog must be shown from an
                        // Activity context.
                        TelephoneUtil.hideSoftInput(ctx, ((Activity) ctx).getWindow().getDecorView());
                    }
                }).create();
        dialogPlus.show();

        Button button = (Button) footer.findViewById(R.id.negative_button);
        button.setText(R.string.common_button_cancel);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel reports false before closing the dialog.
                if (resultCallback != null) {
                    resultCallback.callback(false);
                }
                dialogPlus.dismiss();
            }
        });

        Button positiveButton = (Button) footer.findViewById(R.id.positive_button);
        positiveButton.setText(R.string.common_button_confirm);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: empty password, format via LoginAction.passwordFormat,
                // empty confirmation, mismatch; the first failure shows a toast and nothing is
                // sent. E.g. "abc123" then "abc124" passes the first three checks and stops at the
                // mismatch toast.
                if (TextUtils.isEmpty(pwdEt.getText())) {
                    TextUtil.makeShortToast(ctx, "请输入密码");
                } else if (!LoginAction.passwordFormat(pwdEt.getText())) {
                    TextUtil.makeShortToast(ctx, R.string.err_password_format);
                } else if (TextUtils.isEmpty(confirmPwdEt.getText())) {
                    TextUtil.makeShortToast(ctx, "请输入二次确认的密码");
                } else if (!pwdEt.getText().equals(confirmPwdEt.getText())) {
                    TextUtil.makeShortToast(ctx, "两次输入的密码不一致");
                } else {
                    // Passes null as the old password, so this path sets a new password rather
                    // than changing one.
                    modifyOrResetCloudStoragePwd(ctx, null, pwdEt.getText(), new StoragePwdResultCallback() {
                        @Override
                        public void callback(boolean success) {
                            if (resultCallback != null) {
                                resultCallback.callback(success);
                            }
                            // The dialog closes after any result, so a failed save also closes it
                            // after reporting false.
                            dialogPlus.dismiss();
                        }
                    });
                }
            }
        });
    }

    /**
     * Shared by the set-password dialog and by callers that change a password; both values are put
     * through addEncryptedData. The callback receives only result.isSuccess, never response data.
     */
    public static void modifyOrResetCloudStoragePwd(Context context, String oldPassword, String newPassword, final StoragePwdResultCallback callback) {
        NormalRequest.NormalParam param = new NormalRequest.NormalParam().addEncryptedData("pwd", newPassword)
                .addEncryptedData("old_pwd", oldPassword);
        new CommonTask<NormalRequest.NormalParam, Void>(context).setTaskCallback(new LoadingTask.LoadingTaskCallback<NormalRequest.NormalParam, Void>() {
            @Override
            public Void doTask(LoadingTask<NormalRequest.NormalParam, Void> task, NormalRequest.NormalParam... params) throws Exception {
                // Runs inside the task with the single param passed to execute.
                return new SimpleRequest("sync_api/update_store_pwd/").process(params[0]);
            }

            @Override
            public void onTaskResult(NormalTask.TaskResult<Void> result) {
                if (callback != null) {
                    callback.callback(result.isSuccess());
                }
            }
        }).execute(param);
    }

    /**
     * Sends one encrypted password to the check endpoint; the outcome is only the task's success
     * flag.
     */
    public static void checkStorePassword(Context context, String pwd, final StoragePwdResultCallback callback) {
        NormalRequest.NormalParam param = new NormalRequest.NormalParam()
                .addEncryptedData("pwd", pwd);
        new CommonTask<NormalRequest.NormalParam, Void>(context).setTaskCallback(new LoadingTask.LoadingTaskCallback<NormalRequest.NormalParam, Void>() {
            @Override
            public Void doTask(LoadingTask<NormalRequest.NormalParam, Void> task, NormalRequest.NormalParam... params) throws Exception {
                return (Void) new SimpleRequest("sync_api/check_store_pwd/").mapSuccessMessage(null).process(params[0]);
            }

            @Override
            public void onTaskResult(NormalTask.TaskResult<Void> result) {
                if (callback != null) {
                    callback.callback(result.isSuccess());
                }
            }
        }).execute(param);
    }

    /**
     * Sends one encrypted password to the disable endpoint; the outcome is only the task's success
     * flag.
     */
    public static void disableStoragePassword(Context context, String pwd, final StoragePwdResultCallback callback) {
        NormalRequest.NormalParam param = new NormalRequest.NormalParam()
                .addEncryptedData("pwd", pwd);

        new CommonTask<NormalRequest.NormalParam, Void>(context).setTaskCallback(new LoadingTask.LoadingTaskCallback<NormalRequest.NormalParam, Void>() {
            @Override
            public Void doTask(LoadingTask<NormalRequest.NormalParam, Void> task, NormalRequest.NormalParam... params) throws Exception {
                return (Void) new SimpleRequest("sync_api/disable_store_pwd/").mapSuccessMessage(null).process(params[0]);
            }

            @Override
            public void onTaskResult(NormalTask.TaskResult<Void> result) {
                if (callback != null) {
                    callback.callback(result.isSuccess());
                }
            }
        }).execute(param);
    }

    /**
     * Receives true only when the request task reports success; cancel paths and failed requests
     * pass false.
     */
    public interface StoragePwdResultCallback {
        void callback(boolean success);
    }
}
