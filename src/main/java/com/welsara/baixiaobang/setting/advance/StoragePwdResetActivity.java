/*
 * Resets the cloud storage password through the phone verification flow inherited from
 * RegisterFragment. The activity supplies the title and the fragment. The fragment relabels the
 * register form and locks the phone field to the current user's username. Its verification code is
 * sent only when that number is already registered. Submitting calls CloudStoragePwdHelper with no
 * old password. On success it records the reset in the user extension store and closes the screen.
 */
package com.welsara.baixiaobang.setting.advance;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.ActivityFragmentHelper;
import com.welsara.base.ui.BaseFragment;
import com.welsara.base.ui.BaseSherlockFragmentActivity;
import com.welsara.common.util.TextUtil;
import com.welsara.modules.user.service.UserExtensionProviderHelper;
import com.welsara.modules.user.ui.RegisterFragment;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.cyrofen.baoyi.R;

public class StoragePwdResetActivity extends BaseSherlockFragmentActivity
        implements ActivityFragmentHelper.ActivityFragmentInitialization,
        ActivityCustomTitle.ActivityCustomTitleFeature {

    @Override
    public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration configuration) {
        configuration.showTitle(R.string.pref_reset_storage_pwd).disableAction();
    }

    /**
     * Initialize the fragment, used by {@link com.welsara.base.ui.ActivityFragmentHelper}.
     */
    @Override
    public BaseFragment initializeFragment() {
        return new StoragePwdResetFragment();
    }

    /**
     * Overrides the RegisterFragment hooks so the registration form works as a password reset
     * form.
     */
    public static class StoragePwdResetFragment extends RegisterFragment {

        @ViewInject(R.id.password_hint)
        private TextView mPasswordHint;

        @ViewInject(R.id.service_term_layout)
        private LinearLayout mServiceTermLayout;

        @Override
        protected void setupViews() {
            mPasswordHint.setText("新密码：");
            mPasswordEt.setHint("请输入新密码");
            mRegisterBtn.setText("确认");

            // The service terms are hidden and the phone field is locked and filled with the
            // logged-in username, so the reset can only target the current account.
            mServiceTermLayout.setVisibility(View.GONE);
            mPhoneEt.setEnabled(false);
            mPhoneEt.setText(BaseApplication.getInstance().getCurrentUser().getUsername());
        }

        @Override
        protected void registeredResult(Boolean registered) {
            // This is the reverse of registration: the verification code is requested only when
            // the number is already registered, and an unregistered number gets a toast.
            if (registered) {
                getVerificationCode(getPhoneNumber());
            } else {
                TextUtil.makeShortToast(getActivity(), "该手机号尚未注册，无法发送验证码");
            }
        }

        @Override
        protected void registerOrRecover(String phoneNumber, String password) {
            // Passing null as the old password asks CloudStoragePwdHelper to reset the password
            // instead of changing it.
            CloudStoragePwdHelper.modifyOrResetCloudStoragePwd(getActivity(), null, password, new CloudStoragePwdHelper.StoragePwdResultCallback() {
                @Override
                public void callback(boolean success) {
                    if (success) {
                        // "store_pwd" is saved as "registered" before the activity finishes, so
                        // later reads of the user extension store see that a storage password
                        // exists.
                        UserExtensionProviderHelper.insertOrUpdate("store_pwd", "registered");
                        getActivity().finish();
                    }
                }
            });
        }
    }

}
