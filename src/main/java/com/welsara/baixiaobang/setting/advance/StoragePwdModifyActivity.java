/*
 * Lets the user change the cloud storage password by entering the old one and the new one twice.
 * On a commit click it first checks the network, then validates the fields in a fixed order and
 * shows one toast for the first rule that fails. Only when every check passes does it call
 * CloudStoragePwdHelper. The callback closes the screen on success.
 */
package com.welsara.baixiaobang.setting.advance;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.BaseActivity;
import com.welsara.base.util.TelephoneUtil;
import com.welsara.common.util.TextUtil;
import com.welsara.modules.user.service.LoginAction;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.cyrofen.baoyi.R;

public class StoragePwdModifyActivity extends BaseActivity implements ActivityCustomTitle.ActivityCustomTitleFeature {

    @ViewInject(R.id.cloud_old_pwd)
    private EditText mOldPassword;
    @ViewInject(R.id.cloud_new_pwd)
    private EditText mNewPassword;
    @ViewInject(R.id.cloud_confirm_pwd)
    private EditText mConfirmPassword;

    @Override
    public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration configuration) {
        configuration.showTitle(R.string.pref_modify_storage_pwd).disableAction();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.storage_password_modify_contentview);
        // Binds the @ViewInject fields and the @OnClick handler to the views in the content view
        // set just before, so it has to run after setContentView.
        ViewUtils.inject(this);
    }

    @OnClick(R.id.btn_commit)
    private void changePassword(View view) {

        // The network check comes before any field is read, so an offline user gets only the
        // no-network toast.
        if (!TelephoneUtil.isNetworkAvailable(this)) {
            TextUtil.makeShortToast(this, R.string.no_network);
            return;
        }

        final String oldPwd = TextUtil.getEditTextContent(mOldPassword);
        final String newPwd = TextUtil.getEditTextContent(mNewPassword);
        final String confirmPwd = TextUtil.getEditTextContent(mConfirmPassword);

        // The else-if chain stops at the first failing rule. The order is old, new, new-password
        // format, confirm, match, then unchanged.
        if (oldPwd.isEmpty()) {
            TextUtil.makeShortToast(this, "请输入云存储密码");
        } else if (newPwd.isEmpty()) {
            TextUtil.makeShortToast(this, "请输入新的云存储密码");
        } else if (!LoginAction.passwordFormat(newPwd)) {
            TextUtil.makeShortToast(this, R.string.err_password_format);
        } else if (confirmPwd.isEmpty()) {
            TextUtil.makeShortToast(this, "请确认新密码");
        } else if (!newPwd.equals(confirmPwd)) {
            TextUtil.makeShortToast(this, "两次输入的新密码不一致");
        } else if (oldPwd.equals(newPwd)) {
            TextUtil.makeShortToast(this, "新密码与旧密码一致，无需修改");
        } else {
            // The activity closes only on success. On failure the screen stays open with the
            // fields filled so the user can try again.
            CloudStoragePwdHelper.modifyOrResetCloudStoragePwd(this, oldPwd, newPwd, new CloudStoragePwdHelper.StoragePwdResultCallback() {
                @Override
                public void callback(boolean success) {
                    if (success) {
                        StoragePwdModifyActivity.this.finish();
                    }
                }
            });
        }
    }

}
