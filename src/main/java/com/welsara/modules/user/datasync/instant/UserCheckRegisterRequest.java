/*
 * Asks the server whether a username is already registered. It sends the device's local id as
 * client_id with method "isExist" and turns the reply's "result" field into a Boolean.
 */
package com.welsara.modules.user.datasync.instant;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.common.util.PreferenceUtil;
import com.welsara.customize.datasync.instant.NormalRequest;
import com.welsara.modules.user.UserConst;

import org.json.JSONObject;

public class UserCheckRegisterRequest extends UserNormalRequest<Boolean> implements UserConst {

    public Boolean process(String username) {
        NormalRequest.NormalParam param = new NormalRequest.NormalParam()
                .addData("client_id", PreferenceUtil.getLocaldeviceId(BaseApplication.getInstance()))
                .addData("method", "isExist")
                .addData("username", username);
        // Goes through UserNormalRequest.process, which runs the request via InstantSync with the
        // default interceptor.
        return super.process(param);
    }

    @Override
    public String getRequestUrl() {
        return "user_common/";
    }

    @Override
    public final Boolean parseData(JSONObject jsonObject) throws Exception {
        // True only when "result" exists and equals "true" ignoring case. "TRUE" gives true, while
        // a missing key or "1" gives false.
        return jsonObject.has("result")
                && "true".equalsIgnoreCase(jsonObject.getString("result"));
    }
}
