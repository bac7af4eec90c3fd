/*
 * Reuses RegisterFragment's phone, SMS code and password flow to reset a password. setupViews
 * relabels the shared layout and hides the service terms. A code is sent only when the number is
 * already registered. The final step sends the phone and the new password to the "retrieve/"
 * request and closes the activity on success.
 */
package com.welsara.modules.user.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsara.common.util.CommonTask;
import com.welsara.common.util.TextUtil;
import com.welsara.customize.datasync.instant.NormalRequest;
import com.welsara.modules.user.datasync.instant.UserSimpleRequest;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.cyrofen.baoyi.R;

/**
 * 手机找回密码，验证手机号码有效性.
 */
public class PhoneRecoverFragment extends RegisterFragment {

    @ViewInject(R.id.password_hint)
    private TextView mPasswordHint;

    @ViewInject(R.id.service_term_layout)
    private LinearLayout  mServiceTermLayout;

    @Override
    protected void setupViews() {
        // Runs once after the superclass has injected the views, so both these fields and the
        // inherited mPasswordEt and mRegisterBtn are bound.
        mPasswordHint.setText("新密码：");
        mPasswordEt.setHint("请输入新密码");
        mRegisterBtn.setText("确认");
        mServiceTermLayout.setVisibility(View.GONE);
    }

    @Override
    protected void registeredResult(Boolean isRegistered) {
        // This is the reverse of registration: an unregistered number gets a toast, and no SMS is
        // requested.
        if (isRegistered) {
            getVerificationCode(getPhoneNumber());
        } else {
            TextUtil.makeShortToast(getActivity(), "该手机号尚未注册，无法发送验证码");
        }
    }

    @Override
    protected void registerOrRecover(final String phone, final String password) {
        // Only the password goes through addEncryptedData; the phone, login type and app id are
        // sent as plain data.
        NormalRequest.NormalParam param = new NormalRequest.NormalParam()
                .addData("username", phone)
                .addData("logintype", "phone")
                .addData("app_id", "mobilecrm_android")
                .addEncryptedData("encrypted_password", password);
        new CommonTask<NormalRequest.NormalParam, Void>(getActivity()) {

            @Override
            protected Void doTask(NormalRequest.NormalParam... normalParams) throws Exception {
                return new UserSimpleRequest("retrieve/").process(normalParams[0]);
            }

            @Override
            protected void onTaskSuccess(Void o) {
                // Runs only on success; on failure the cached form keeps its input for another
                // try.
                getActivity().finish();
            }
        }.execute(param);
    }
}
