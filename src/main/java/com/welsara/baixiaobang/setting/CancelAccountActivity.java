/*
 * Runs the account cancellation flow: a warning dialog, then a password prompt, then two server
 * calls in sequence. The password is RSA-encrypted and checked together with the stored username.
 * Only a successful check sends the unsubscribe request, and its success shows a final notice
 * whose two buttons both log the user out. A failure in either call only shows a toast and leaves
 * the user on this screen.
 */
package com.welsara.baixiaobang.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.welsara.base.ui.common.ViewFactory;
import com.welsara.common.BaseActivity;
import com.welsara.common.util.EncryptUtil;
import com.welsara.common.util.ViewUtil;
import com.welsara.modules.user.service.LoginAction;
import com.welsara.modules.user.service.UserPreferences;
import com.welsara.net.APIService;
import com.welsara.net.NetUtils;
import com.welsara.net.api.CommonApi;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.cyrofen.baoyi.R;

/**
 * 注销账号进行身份验证
 */
public class CancelAccountActivity extends BaseActivity {


    public static void start(Context context){
        Intent intent = new Intent(context, CancelAccountActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_account);
        setTitle(getString(R.string.pref_cancel));
    }


    /**
     * Only the cancel text is bound. The warning dialog's positive button moves on to the password
     * prompt, and its negative button has no listener.
     */
    @OnClick({R.id.tv_cancel})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_cancel) {
            ViewFactory.getAlertDialog(this,"重要提醒","注销账号是不可恢复的操作，注销后，你将无法再使用本保颐保易账号，你保颐保易账号下的所有客户资料都将被清空。\n\n确定注销?", (dialog, which) -> {
                // 查看密码是否正确
                checkPwd();
            },null).show();
        }
    }

    private void checkPwd() {
        // 编辑框布局
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtil.dip2px(55));
        // Builds the password field in code, 55 dp tall with a 10 dp left margin and no underline,
        // and places it inside the verification dialog.
        EditText editText = new EditText(this);
        editText.setHint("请输入登陆密码");
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        layoutParams.setMargins(ViewUtil.dip2px(10), 0, 0, 0);
        editText.setLayoutParams(layoutParams);
        editText.setBackground(null);   // 去掉下面的黑线

        // 弹出确认对话框
        ViewFactory.getAlertDialog(this, "身份验证", null, editText, "确定", "取消", (dialog, which) -> {
            String pwd = editText.getText().toString();
            //  为空，进行提示
            if (TextUtils.isEmpty(pwd)) {
                ViewUtil.showToast("请输入登陆密码");
                return;
            }
            // The password leaves the device only in encrypted form. Whatever error the check
            // reports, the user sees the same wrong-password toast.
            new NetUtils<>(APIService.create(CommonApi.class).checkPwd(UserPreferences.getInstance().getUsername(), EncryptUtil.getRsaStr(pwd))).subscribe(
                    result -> cancelAccount(),
                    // 失败的回调
                    throwable -> ViewUtil.showToast("密码错误"));

        }, null).show();
    }

    private void cancelAccount() {
        // On success both dialog buttons call logout, with the username shown in the notice. On
        // failure only a toast is shown.
        new NetUtils<>(APIService.create(CommonApi.class).unsubscribe()).subscribe(
                result -> ViewFactory.getAlertDialog(this, "重要提醒", "您的账号" + UserPreferences.getInstance().getUsername() + "已经注销，资料已删除清空", (dialog, which) -> LoginAction.logout(mContext),
                        (dialog, which) -> LoginAction.logout(mContext)).show() ,
                // 失败的回调
                throwable -> ViewUtil.showToast("注销失败"));

    }
}
