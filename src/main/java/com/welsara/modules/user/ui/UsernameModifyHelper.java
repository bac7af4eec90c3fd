/*
 * Static helpers for changing a username. Both methods build the same parameters: device id as
 * client_id, the phone as the current username, the password encrypted, and the new name. They
 * differ only in the request path, "username/modify/" or "username/modify/check/". Each runs in a
 * CommonTask and, only on success, passes the same three input values back to an optional
 * listener, which is not called on failure.
 */
package com.welsara.modules.user.ui;

import android.content.Context;

import com.welsara.common.util.CommonTask;
import com.welsara.common.util.PreferenceUtil;
import com.welsara.customize.datasync.instant.NormalRequest;
import com.welsara.modules.user.datasync.instant.UserSimpleRequest;

public class UsernameModifyHelper {

    /**
     * Gets the values the caller passed in, unchanged, not data from the server response.
     */
    public interface ModifyResultListener {
        void onModifyResult(String phone, String password, String userName);
    }

    public static void modifyUsername(final Context context, final String phone, final String password, final String userNameClient, final ModifyResultListener listener) {
        // client_id comes from the locally stored device id, so the request is tied to this
        // device.
        NormalRequest.NormalParam param = new NormalRequest.NormalParam()
                .addData("client_id", PreferenceUtil.getLocaldeviceId(context))
                .addData("username", phone)
                .addEncryptedData("encrypted_password", password)
                .addData("new_username", userNameClient);

        new CommonTask<NormalRequest.NormalParam, Void>(context) {

            @Override
            protected Void doTask(NormalRequest.NormalParam... params) throws Exception {
                return new UserSimpleRequest("username/modify/").process(params[0]);
            }

            @Override
            protected void onTaskSuccess(Void o) {
                // A null listener is allowed; the request then runs only for its effect on the
                // server.
                if (listener != null) {
                    listener.onModifyResult(phone, password, userNameClient);
                }
            }
        }.execute(param);
    }


    /**
     * Same parameters and callback as modifyUsername; only the "username/modify/check/" path
     * differs.
     */
    public static void modifyUsernameCheck(final Context context, final String phone, final String password, final String userNameClient, final ModifyResultListener listener) {
        NormalRequest.NormalParam param = new NormalRequest.NormalParam()
                .addData("client_id", PreferenceUtil.getLocaldeviceId(context))
                .addData("username", phone)
                .addEncryptedData("encrypted_password", password)
                .addData("new_username", userNameClient);

        new CommonTask<NormalRequest.NormalParam, Void>(context) {

            @Override
            protected Void doTask(NormalRequest.NormalParam... params) throws Exception {
                return new UserSimpleRequest("username/modify/check/").process(params[0]);
            }

            @Override
            protected void onTaskSuccess(Void o) {
                // As in modifyUsername, a successful check hands back the caller's own phone,
                // password and name.
                if (listener != null) {
                    listener.onModifyResult(phone, password, userNameClient);
                }
            }
        }.execute(param);
    }
}
