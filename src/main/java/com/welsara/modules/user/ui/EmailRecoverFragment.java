/*
 * Lets the user ask for a password reset by email. A click first checks the network, then that the
 * email is non-empty, then its format, and stops with a toast at the first failure. It then sends
 * the email as username to the "retrieve/" request in a background CommonTask and closes the host
 * activity only on success.
 */
package com.welsara.modules.user.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.welsara.base.ui.BaseFragment;
import com.welsara.base.util.TelephoneUtil;
import com.welsara.common.util.CommonTask;
import com.welsara.common.util.TextUtil;
import com.welsara.customize.datasync.instant.NormalRequest;
import com.welsara.modules.user.datasync.instant.UserSimpleRequest;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.cyrofen.baoyi.R;

/**
 * 邮箱找回密码.
 */
public class EmailRecoverFragment extends BaseFragment {

    @ViewInject(R.id.et_email)
    private EditText et_email;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.user_email_recover_fragment, null);
        // Binds et_email and the emailRecover click handler to the inflated view; a click or
        // validation before this would find et_email unset.
        ViewUtils.inject(this, view);
        return view;
    }

    @OnClick(R.id.btn_emailRecover)
    private void emailRecover(View view) {
        if (!isValidInput()) {
            return;
        }
        // The email is read from the field again here, so it is the same text that isValidInput
        // just accepted.
        NormalRequest.NormalParam param = new NormalRequest.NormalParam()
                .addData("username", TextUtil.getEditTextContent(et_email))
                .addData("app_id", "mobilecrm_android")
                .addData("logintype", "email");
        new CommonTask<NormalRequest.NormalParam, Void>(getActivity()) {

            @Override
            protected Void doTask(NormalRequest.NormalParam... normalParams) throws Exception {
                return new UserSimpleRequest("retrieve/").process(normalParams[0]);
            }

            @Override
            protected void onTaskSuccess(Void o) {
                // Runs only when the request succeeds; on failure the screen stays open so the
                // user can retry.
                getActivity().finish();
            }
        }.execute(param);
    }

    private boolean isValidInput() {
        String email = TextUtil.getEditTextContent(et_email);
        // The network is checked first, so with no network even an empty email shows the
        // no-network toast.
        if (!TelephoneUtil.isNetworkAvailable(getActivity())) {
            TextUtil.makeShortToast(getActivity(), R.string.no_network);
            return false;
        }
        if (TextUtils.isEmpty(email)) {
            TextUtil.makeShortToast(getActivity(), R.string.no_email);
            return false;
        }
        if (!TelephoneUtil.isEmail(email)) {
            TextUtil.makeShortToast(getActivity(), R.string.err_email_format);
            return false;
        }
        return true;
    }

}
