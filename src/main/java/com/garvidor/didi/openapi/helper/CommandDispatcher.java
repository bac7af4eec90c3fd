package com.garvidor.didi.openapi.helper;

import android.text.TextUtils;

import com.garvidor.didi.openapi.Methods;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class CommandDispatcher {
    private static String requestId;

    public static String handleRequest(final String commandText) {
        String responseData = null;

        try {
            JSONObject jsonData = new JSONObject(commandText);
            String method = jsonData.optString("cmd");
            requestId = jsonData.optString("id");
            String json = jsonData.optString("params");

            Methods methods = Methods.getInstance();
            Method func = methods.getClass().getDeclaredMethod(method,
                String.class);
            responseData = (String) func.invoke(methods, json);
            if (responseData.equals("success")) {
                return responseData;
            }
        } catch (JSONException | InvocationTargetException e) {
            e.printStackTrace();
            responseData = "";
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            responseData = null;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            responseData = "";
        }
        String ret = buildResponse(requestId, responseData);
        return ret;
    }

    private static String buildResponse(String requestId, String data) {
        JSONObject jsonObject = new JSONObject();
        String hintcode = "200";
        if (data == null) {
            hintcode = "404";
        } else if (TextUtils.isEmpty(data)) {
            hintcode = "500";
        }
        try {
            jsonObject.put("id", requestId);
            jsonObject.put("result", data);
            jsonObject.put("errorcode", hintcode);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

}
