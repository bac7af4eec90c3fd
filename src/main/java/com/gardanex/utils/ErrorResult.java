package com.gardanex.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Local answers of the recognizers, in the same form as the service: { "status": ..., "message": ... }.
 */
public final class ErrorResult {

    /**
     * Status of a call with a null parameter.
     */
    public static final int STATUS_INVALID_PARAMETERS = 400;

    /**
     * The answer for a call with a null parameter.
     */
    public static String invalidParameters() {
        try {
            JSONObject json = new JSONObject();
            json.put("status", STATUS_INVALID_PARAMETERS);
            json.put("message", "invalid parameters");
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
