package com.gardanex.utils;

import com.gardanex.ErrorCode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the local answers of the face api, in the same form as the service: { "code": ..., "result": ... }.
 */
public final class ResultUtil {

    /**
     * The answer for a call with a null parameter.
     */
    public static String paramError() {
        return error(ErrorCode.INVALID_PARAMS);
    }

    static String error(ErrorCode errorCode) {
        try {
            JSONObject json = new JSONObject();
            json.put("code", errorCode.getCode());
            json.put("result", errorCode.getResult());
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
