package com.gardanex.handapi;

import android.util.Base64;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.gardanex.HWCloudManager;
import com.gardanex.utils.ErrorResult;
import com.gardanex.utils.HttpRequest;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * Do Hand line, multi line, table recognition.
 *
 */
public final class LineRecognizerType2  {

    private static String getLanguageCode(String language) {
        String str = "d4b92957-78ed-4c52-a004-ac3928b054b5";
        if (language == null || "".equals(language)) {
            return str;
        }

        if (language.equals("chns")) {
            str = "d4b92957-78ed-4c52-a004-ac3928b054b5";
        } else if (language.equals("chnt")) {
            str = "05a7d172-ad21-4749-be0f-bfa4166d4da0";
        } else if (language.equals("en")) {
            str = "f01d64a2-bd96-4554-8bcc-81d221f314a4";
        }
        return str;
    }

    /**
     * Recognize hand input data, line shall be type2.
     *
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
     *         "data":{ "result":"电池的中间啦啦啦", "confidence":"0.93" } }
     *         </p>
     *         result: recognition result<br>
     *         confidence: recognition confidence<br>
     * <p/>
     */
    public static String recognizeLineType2(String language, String data, String technologyId, String whitelist) {
        if (language == null || data == null || technologyId == null || whitelist == null) {
            return ErrorResult.invalidParameters();
        }

        try {
            JSONObject json = new JSONObject();
            json.put("uid", HWCloudManager.UID);
            json.put("lang", language);
            json.put("type", 2);
            json.put("data", data);

                String url = "http://api.cloud.example/rt/ws/v1/hand/line?key="
                        + technologyId + "&code=" + getLanguageCode(language)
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
     * Recognize hand input for single or multi line Https.
     * <p/>
     * Remember to set permission in <code>AndroidManifest.xml</code>.
     *
     * <pre>
     * &lt;uses-permission android:name="android.permission.INTERNET" /&gt;;
     * &lt;uses-permission android:name="android.permission.READ_EXTERNAL_STORAGE" /&gt;
     * </pre>
     *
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
     *         "data":{ "result":"电池的中间啦啦啦", "confidence":"0.93" } }
     *         </p>
     *         result: recognition result<br>
     *         confidence: recognition confidence<br>
     *         </p>
     *         Block this call, asynchronously this shall be put in worker thread.
     */
    public static String recognizeLineType2Https(String language, String data, String technologyId, String whitelist) {
        if (language == null || data == null || technologyId == null || whitelist == null) {
            return ErrorResult.invalidParameters();
        }
        try {
            JSONObject json = new JSONObject();
            json.put("uid", HWCloudManager.UID);
            json.put("lang", language);
            json.put("type", 2);
            json.put("data", data);

                String url = "https://api.cloud.example/rt/ws/v1/hand/line?key="
                        + technologyId + "&code=" + getLanguageCode(language)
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
