package com.gardanex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.Settings;

import com.gardanex.utils.BitmapUtil;
import com.gardanex.utils.HttpRequest;
import com.gardanex.utils.ResultUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry of the cloud recognition service: holds the app key and the device uid sent with every request.
 */
public class HWCloudManager {

    /**
     * System property that points every request at another service, e.g. "http://127.0.0.1:8790".
     * It replaces the scheme and host of the request url; unset, the url stays as written.
     */
    public static final String HOST_PROPERTY = "gardanex.host";

    /**
     * Device id sent as "uid" in each request; set from the Android id when a manager is created.
     */
    public static String UID = "";

    private String key;

    public HWCloudManager(Context context, String key) {
        this.key = key;
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId != null) {
            UID = androidId;
        }
    }

    /**
     * The url with its scheme and host replaced by the {@link #HOST_PROPERTY} setting, when set.
     */
    public static String resolveUrl(String url) {
        String host = System.getProperty(HOST_PROPERTY);
        if (host == null || host.length() == 0) {
            return url;
        }
        if (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        int start = url.indexOf("://");
        int path = url.indexOf('/', start < 0 ? 0 : start + 3);
        return path < 0 ? host : host + url.substring(path);
    }

    /**
     * Recognizes the business card stored at picPath.
     *
     * @param language
     *            "auto", "chns", "chnt" or "en"
     * @param picPath
     *            The card image absolute file name.
     * @return The response json string. E.g.
     *         <p/>
     *         { "code":"0", "name":["xxx"], "title":["xxx"], "comp":["xxx"], "addr":["xxx"], "mobile":["xxx"],
     *         "tel":["xxx"], "htel":["xxx"], "extTel":["xxx"], "fax":["xxx"], "email":["xxx"], "web":["xxx"] }
     *         </p>
     *         code "0" means success; each field is an array of the values found.
     *         Block this call, asynchronously this shall be put in worker thread.
     */
    public String cardLanguage(String language, String picPath) {
        if (language == null || picPath == null || key == null) {
            return ResultUtil.paramError();
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(picPath, options);
            options.inSampleSize = BitmapUtil.calculateInSampleSize(options, 960, 640);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(picPath, options);

            JSONObject json = new JSONObject();
            String image = BitmapUtil.encodeBitmapData(bitmap);
            if (image == null) {
                json.put("code", ErrorCode.IMAGE_DATA_IS_ERROE.getCode());
                json.put("result", ErrorCode.IMAGE_DATA_IS_ERROE.getResult());
                return json.toString();
            }
            json.put("uid", UID);
            json.put("lang", language);
            json.put("image", image);

            String url = "http://api.cloud.example/rt/ws/v1/ocr/bcard/recg?key=" + key
                    + "&code=YOUR_BCARD_CODE";
            return HttpRequest.postHttp(url, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
