/*
 * Request base whose input is a string-keyed parameter map. build is final and always throws, so
 * any path that calls build fails for these requests.
 */
package com.welsara.customize.datasync.instant;

import com.welsara.common.util.EncryptUtil;

import java.util.HashMap;

import org.json.JSONObject;

public abstract class NormalRequest<ResultData> extends InstantRequest<NormalRequest.NormalParam, ResultData> {

    @Override
    public final void build(NormalParam data, JSONObject jsonObject) throws Exception {
        throw new RuntimeException("Build method should not been called");
    }

    public static class NormalParam extends HashMap<String, Object> {

        public NormalParam addData(String key, Object value) {
            this.put(key, value);
            return this;
        }

        /**
         * Stores EncryptUtil.getRsaStr's output for the value under the key, and returns this for
         * chaining.
         */
        public NormalParam addEncryptedData(String key, String value) {
            return addData(key, EncryptUtil.getRsaStr(value));
        }
    }


}
