/*
 * Sends one key/value pair to the save_user_ext endpoint and copies the pair the server returns
 * into local storage. build fills the outgoing JSON, parseData reads the reply, and applyResult
 * writes it with UserExtensionProviderHelper.insertOrUpdate. The local value therefore follows the
 * server's answer rather than the one sent.
 */
package com.welsara.modules.user.service;

import com.welsara.common.util.TextUtil;
import com.welsara.customize.datasync.instant.InstantRequest;

import org.json.JSONObject;

/**
 * 同步用户扩展属性
 */

public class UserExtensionRequest extends InstantRequest<UserExtensionRequest.RequestData, UserExtensionRequest.ResultData> {

    private static final String SAVE_USER_EXTENSION_URL = "sync_api/save_user_ext/";

    @Override
    public void build(RequestData requestData, JSONObject data) throws Exception {
        data.put("key", requestData.getKey());
        data.put("value", requestData.getValue());
    }

    @Override
    public ResultData parseData(JSONObject json) throws Exception {
        ResultData resultData = new ResultData();
        // getString throws if the reply lacks key or value.
        resultData.setKey(TextUtil.transformNull(json.getString("key")));
        resultData.setValue(TextUtil.transformNull(json.getString("value")));
        return resultData;
    }

    @Override
    public void applyResult(ResultData resultData) {
        UserExtensionProviderHelper.insertOrUpdate(resultData.getKey(), resultData.getValue());
    }

    @Override
    public String getRequestUrl() {
        return SAVE_USER_EXTENSION_URL;
    }

    public static class RequestData {

        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public RequestData setKey(String key) {
            this.key = key;
            return this;
        }

        public String getValue() {
            return value;
        }

        public RequestData setValue(String value) {
            this.value = value;
            return this;
        }
    }

    /**
     * Carries the same key and value fields as the request, filled from the reply instead.
     */
    public static class ResultData extends RequestData {
    }

}
