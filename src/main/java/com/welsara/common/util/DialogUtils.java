/*
 * Shows non-cancelable AlertDialogs: a plain notice, a confirm-or-cancel prompt and a
 * login-password check. An empty title or message is left off. checkPwd sends the username and the
 * RSA-encrypted password to the server and calls the listener only once the server accepts them.
 */
package com.welsara.common.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.welsara.modules.user.service.UserPreferences;
import com.welsara.net.APIService;
import com.welsara.net.NetUtils;
import com.welsara.net.api.CommonApi;

/**
 * 弹框工具类
 */
public class DialogUtils {

    public static void showDialog(Context context, String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(msg)) {
            builder.setMessage(msg);
        }
        builder.setPositiveButton("确定", (dialog, which) -> {
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * The listener runs only for the confirm button; cancel just closes the dialog, and
     * setCancelable(false) keeps back presses and outside taps from closing it.
     */
    public static void showDialog(Context context, String title, String msg, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(msg)) {
            builder.setMessage(msg);
        }
        builder.setPositiveButton("确定", listener);
        builder.setNegativeButton("取消", (dialog, which) -> {
        });
        builder.setCancelable(false);
        builder.show();
    }

    public static void checkPwd(Context context, View.OnClickListener listener) {
        EditText editText = new EditText(context);
        editText.setHint("请输入登陆密码");
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // 45 dp converted to pixels for the current screen.
        editText.setHeight(ViewUtil.dip2px(45.0F));
        editText.setBackground(null);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("身份验证");
        // Builder buttons close the dialog when tapped, so an empty password shows a toast but
        // still closes the dialog.
        builder.setPositiveButton("确定", (dialog, which) -> {
            String password = editText.getText().toString();
            if (TextUtils.isEmpty(password)) {
                ViewUtil.showToast("请输入登陆密码");
                return;
            }
            // Any error from the request, not only a rejected password, shows the same
            // wrong-password toast; on success the listener gets the EditText as its view.
            new NetUtils<>(APIService.create(CommonApi.class).checkPwd(UserPreferences.getInstance().getUsername(), EncryptUtil.getRsaStr(password))).subscribe(baseInput -> {
                listener.onClick(editText);
            }, throwable -> {
                ViewUtil.showToast("密码错误");
            });
        });
        builder.setNegativeButton("取消", (dialog, which) -> {
        });
        builder.setView(editText);
        builder.setCancelable(false);
        builder.show();
    }
}
