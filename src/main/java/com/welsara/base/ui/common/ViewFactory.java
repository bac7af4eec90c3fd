/*
 * Builds CommonDialog instances for confirm/cancel prompts. Most getAlertDialog overloads only
 * fill in defaults and delegate, ending in the eleven-parameter version. There, icon -1 means no
 * icon, missing button texts come from the confirm and cancel string resources, and both dismiss
 * flags are true. getDialogHideBottom builds a dialog from a title and custom view with its bottom
 * area hidden.
 */
package com.welsara.base.ui.common;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.welsara.base.R;

/**
 * 对话框等自定义组件的工厂类
 */
public class ViewFactory {

    /**
     * 创建提示对话框，hideCancel 为 true 时只显示确认按钮。
     *
     * @param context               环境对象
     * @param title                 标题
     * @param message               信息
     * @param positiveClickListener 确认侦听器
     * @param hideCancel            是否隐藏取消按钮
     */
    public static CommonDialog getAlertDialog(final Context context, CharSequence title, CharSequence message, DialogInterface.OnClickListener positiveClickListener, boolean hideCancel) {
        // With hideCancel true only a positive button with the confirm text is set and no cancel
        // listener is attached; with false the call goes through the overloads and gains a cancel
        // button whose click does nothing extra.
        if (hideCancel) {
            CommonDialog.Builder builder = new CommonDialog.Builder(context);
            builder.setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(R.string.common_button_confirm, positiveClickListener);
            return builder.create();
        } else {
            return getAlertDialog(context, title, message, positiveClickListener, null);
        }
    }

    /**
     * 发出询问信息变更窗口对象
     *
     * @param context        环境对象
     * @param title          标题
     * @param message        信息
     * @param submitListener 提交侦听器
     * @param cancelListener 取消侦听器
     */
    public static CommonDialog getAlertDialog(final Context context, CharSequence title,
                                              CharSequence message, DialogInterface.OnClickListener submitListener, DialogInterface.OnClickListener cancelListener) {
        // -1 is the value the full overload treats as "no icon".
        return getAlertDialog(context, -1, title, message, submitListener, cancelListener);
    }

    public static CommonDialog getAlertDialog(final Context context, CharSequence title,
                                              CharSequence message, DialogInterface.OnClickListener submitListener, CharSequence cancel, DialogInterface.OnClickListener cancelListener) {
        return getAlertDialog(context, -1, title, message, submitListener, cancel, cancelListener);
    }

    public static CommonDialog getAlertDialog(final Context context, int icon, CharSequence title,
                                              CharSequence message, DialogInterface.OnClickListener submitListener, DialogInterface.OnClickListener cancelListener) {
        // Both button texts default to the confirm and cancel string resources.
        return getAlertDialog(context, icon, title, message, context.getText(R.string.common_button_confirm), context.getText(R.string.common_button_cancel), submitListener, cancelListener);
    }

    public static CommonDialog getAlertDialog(final Context context, int icon, CharSequence title,
                                              CharSequence message, DialogInterface.OnClickListener submitListener, CharSequence cancel, DialogInterface.OnClickListener cancelListener) {
        // Only the submit text defaults here; the caller's cancel text is kept.
        return getAlertDialog(context, icon, title, message, context.getText(R.string.common_button_confirm), cancel, submitListener, cancelListener);
    }

    public static CommonDialog getAlertDialog(final Context context, int icon, CharSequence title,
                                              CharSequence message, CharSequence submit, CharSequence cancel, DialogInterface.OnClickListener submitListener, DialogInterface.OnClickListener cancelListener) {
        // No custom view, and both dismiss flags are set to true.
        return getAlertDialog(context, icon, title, message, null, submit, cancel, true, true, submitListener, cancelListener);
    }

    /**
     * 发出询问信息变更窗口对象
     *
     * @param context        环境对象
     * @param titleId        标题
     * @param messageId      信息
     * @param submitStrId    提交按钮文字
     * @param cancelStrId    取消按钮文字
     * @param submitListener 提交侦听器
     * @param cancelListener 取消侦听器
     */
    public static CommonDialog getAlertDialog(final Context context, int titleId,
                                              int messageId, int submitStrId, int cancelStrId, DialogInterface.OnClickListener submitListener, DialogInterface.OnClickListener cancelListener) {
        // All four ids are resolved with getString, so each must be a valid string resource.
        return getAlertDialog(context, -1, context.getString(titleId), context.getString(messageId), null, context.getString(submitStrId), context.getString(cancelStrId), true, true, submitListener, cancelListener);
    }

    public static CommonDialog getAlertDialog(final Context context, int icon, CharSequence title,
                                              CharSequence message, View view, CharSequence submit,
                                              CharSequence cancel, boolean postiveDismiss, boolean cancelDismiss,
                                              DialogInterface.OnClickListener submitListener,
                                              DialogInterface.OnClickListener cancelListener) {
        // Every getAlertDialog overload ends here except the hideCancel-true path, which builds
        // its own dialog.
        CommonDialog.Builder alertDialog = new CommonDialog.Builder(context);
        // Any value other than -1, including 0, is passed on as the icon.
        if (icon != -1)
            alertDialog.setIcon(icon);

        alertDialog
                .setTitle(title)
                .setMessage(message)
                .setContentView(view)
                .setPositiveButton(submit, submitListener)
                .setPositiveClickDismiss(postiveDismiss)
                .setNegativeClickDismiss(cancelDismiss);

        // A negative button is always set; without a cancelListener it gets a listener that does
        // nothing.
        if (cancelListener != null) {
            alertDialog.setNegativeButton(cancel, cancelListener);
        } else {
            alertDialog.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }

        CommonDialog dialog = alertDialog.create();
        // Cancelling other than through the buttons, for example with Back, also calls
        // cancelListener, but with which 0 rather than a button constant, so a listener that
        // checks which sees 0.
        if (cancelListener != null) {
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancelListener.onClick(dialog, 0);
                }
            });
        }

        return dialog;
    }

    /**
     * Sets no message and no buttons; setHideBottom(true) is the only addition to title, view and
     * optional icon.
     */
    public static CommonDialog getDialogHideBottom(final Context context, int icon, CharSequence title, View view) {
        CommonDialog.Builder alertDialog = new CommonDialog.Builder(context);
        if (icon != -1)
            alertDialog.setIcon(icon);

        alertDialog
                .setTitle(title)
                .setContentView(view)
                .setHideBottom(true);

        return alertDialog.create();
    }

    public static CommonDialog getAlertDialog(final Context context, CharSequence title,
                                              CharSequence message, View view, CharSequence submit,
                                              CharSequence cancel,
                                              DialogInterface.OnClickListener submitListener,
                                              DialogInterface.OnClickListener cancelListener) {
        // Same as the full overload with no icon and both dismiss flags true.
        return getAlertDialog(context, -1, title, message, view, submit, cancel, true, true, submitListener, cancelListener);
    }

}
