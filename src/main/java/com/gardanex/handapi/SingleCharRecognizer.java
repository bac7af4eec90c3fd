package com.gardanex.handapi;

import android.util.Base64;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.gardanex.HWCloudManager;
import com.gardanex.utils.ErrorResult;
import com.gardanex.utils.HttpRequest;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * Do Hand Single Character recognition.
 */
public final class SingleCharRecognizer  {

    private static String getSingleCharCode(String language) {
        String str = "83b798e7-cd10-4ce3-bd56-7b9e66ace93d";
        if (language == null || "".equals(language)) {
            return str;
        }

        if (language.equals("chns")) {
            str = "83b798e7-cd10-4ce3-bd56-7b9e66ace93d";
        } else if (language.equals("chnt")) {
            str = "961e5736-ccbf-437b-8cd2-d793b0a8f016";
        } else if (language.equals("en")) {
            str = "86ad4eac-97a7-483a-ae8e-ab2f7c1f8e7a";
        }
        return str;
    }

    /**
     * Recognize hand character input data.
     *
     * @param type
     *            type, "single"
     * @param language
     *            language - langugae using just one of the supported language such as:chns<br>
     *            chnt<br>
     *            en<br>
     * @param data
     *            The strokes data, few integer and float number separated by comma
     * @param technologyId
     *            technologyId - authentication id
     * @param whitelist
     *            Input parameters whitelist map list.
     * @return The response json string. E.g.
     *         <p/>
     *         { "status":200, "message":"",
     *         "data":{ "result":"啦", "confidence":"0.93" } }
     *         </p>
     *         result: recognition result<br>
     *         confidence: recognition confidence<br>
     * <p/>
     */
    public static String recognizeSingle(String type, String language, String data, String technologyId, String whitelist) {

        if (type == null || language == null || data == null || technologyId == null || whitelist == null) {
            return ErrorResult.invalidParameters();
        }

        try {
            JSONObject json = new JSONObject();
            json.put("uid", HWCloudManager.UID);
            json.put("type", type);
            json.put("data", data);

            String url = "http://api.cloud.example/rt/ws/v1/hand/single?key="
                    + technologyId + "&code=" + getSingleCharCode(language)
                    + "&whitelist=" + URLEncoder.encode(whitelist, "UTF-8");
            String response = HttpRequest.postHttp(url, json.toString());
            String result = new String(Base64.decode(response, Base64.DEFAULT), "UTF-8");
            return result;
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        }
        return null;
    }

    /**
     * Recognize hand character input data Https.
     *
     * @param type
     *            type, "single"
     * @param language
     *            language - langugae using just one of the supported language such as:chns<br>
     *            chnt<br>
     *            en<br>
     * @param data
     *            The strokes data, few integer and float number separated by comma
     * @param technologyId
     *            technologyId - authentication id
     * @param whitelist
     *            Input parameters whitelist map list.
     * @return The response json string. E.g.
     *         <p/>
     *         { "status":200, "message":"",
     *         "data":{ "result":"啦", "confidence":"0.93" } }
     *         </p>
     *         result: recognition result<br>
     *         confidence: recognition confidence<br>
     * <p/>
     */
    public static String recognizeSingleHttps(String type, String language, String data, String technologyId, String whitelist) {

        if (type == null || language == null || data == null || technologyId == null || whitelist == null) {
            return ErrorResult.invalidParameters();
        }

        try {
            JSONObject json = new JSONObject();
            json.put("uid", HWCloudManager.UID);
            json.put("type", type);
            json.put("data", data);

            String url = "https://api.cloud.example/rt/ws/v1/hand/single?key="
                    + technologyId + "&code=" + getSingleCharCode(language)
                    + "&whitelist=" + URLEncoder.encode(whitelist, "UTF-8");
            String response = HttpRequest.postHttps(url, json.toString());
            String result = new String(Base64.decode(response, Base64.DEFAULT), "UTF-8");
            return result;
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        }
        return null;
    }

}
