package com.gardanex.handapi;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.gardanex.HWCloudManager;
import com.gardanex.utils.ErrorResult;
import com.gardanex.utils.HttpRequest;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * Do Hand formula recognition.
 */
public final class FormulaRecognizer {
    /**
     * Recognize hand formula.
     *
     * @param data
     *            The strokes data, few integer and float number separated by comma
     * @param technologyId
     *            technologyId - authentication id
     * @param whitelist
     *            Input parameters whitelist map list.
     * @return The response json string. E.g.
     *         <p/>
     *         { "status":200, "message":"OK", "data":{ "expression":"cos(0.9018)" } }
     * <p/>
     */
    public static String recognizeFormula(String data, String technologyId, String whitelist) {
        if (data == null || technologyId == null || whitelist == null) {
            return ErrorResult.invalidParameters();
        }

        try {
            JSONObject json = new JSONObject();
            json.put("uid", HWCloudManager.UID);
            json.put("data", data);

            String url = "http://api.cloud.example/rt/ws/v1/formula/hand/recg?key="
                    + technologyId + "&code=14b05be6-a9a5-45bc-980b-afc2e9847742"
                    + "&whitelist=" + URLEncoder.encode(whitelist, "UTF-8");
            String response = HttpRequest.postHttp(url, json.toString());
            return response;
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        }
        return null;
    }

    /**
     * Recognize hand formula Https.
     *
     * @param data
     *            The strokes data, few integer and float number separated by comma
     * @param technologyId
     *            technologyId - authentication id
     * @param whitelist
     *            Input parameters whitelist map list.
     * @return The response json string. E.g.
     *         <p/>
     *         { "status":200, "message":"OK", "data":{ "expression":"cos(0.9018)" } }
     * <p/>
     */
    public static String recognizeFormulaHttps(String data, String technologyId, String whitelist) {
        if (data == null || technologyId == null || whitelist == null) {
            return ErrorResult.invalidParameters();
        }

        try {
            JSONObject json = new JSONObject();
            json.put("uid", HWCloudManager.UID);
            json.put("data", data);

            String url = "https://api.cloud.example/rt/ws/v1/formula/hand/recg?key="
                    + technologyId + "&code=14b05be6-a9a5-45bc-980b-afc2e9847742"
                    + "&whitelist=" + URLEncoder.encode(whitelist, "UTF-8");
            String response = HttpRequest.postHttps(url, json.toString());
            return response;
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        }
        return null;
    }

}
