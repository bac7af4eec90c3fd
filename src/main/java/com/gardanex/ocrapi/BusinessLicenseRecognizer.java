package com.gardanex.ocrapi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.gardanex.HWCloudManager;
import com.gardanex.utils.BitmapUtil;
import com.gardanex.utils.ErrorResult;
import com.gardanex.utils.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Do business license recognition.
 *
 */
public final class BusinessLicenseRecognizer {
    /**
     * Returns the result of recognizing the scanned business license image.
     * The file format should be image format, such as jpg, jpeg, bmp, png, gif.
     *
     * @param bitmap
     *            The scanned business license bitmap.
     * @param technologyId
     *             technologyId - authorization id
     * @param whitelist
     *            Input parameters whitelist, function map list.
     * @return The recognized business license information in JSON string. Such as following:
     *         <p/>
     *         { "status": 200, "message": "ok", "data": { "license-num":
     *         "xxx",
     *         "company-name": "xxx", "legal-person": "xxx", ... } }
     *         </p>
     *         result: <br>
     *         license-num: license number<br>
     *         company-name: company name<br>
     *         legal-person: chief name<br>
     *         ...
     */
    public static String recognizeBusinessLicense(Bitmap bitmap, String technologyId, String whitelist) {
        if (bitmap == null || technologyId == null || whitelist == null) {
            return ErrorResult.invalidParameters();
        }

        try {
            String base64 = BitmapUtil.encodeBitmapData(bitmap);
            JSONObject json = new JSONObject();
            json.put("uid", HWCloudManager.UID);
            json.put("image", base64);

            String url = "http://api.cloud.example/rt/ws/v1/ocr/businesslicense/recg?key="
                    + technologyId
                    + "&code=" + "392d0438-ebe1-4065-9a32-0fef34cbda56"
                    + "&whitelist=" + Uri.encode(whitelist);
            String response = HttpRequest.postHttp(url, json.toString());
            return response;
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        }
        return null;
    }

    /**
     * Returns the result of recognizing the stored business license image file.
     * The file format should be image format, such as jpg, jpeg, bmp, png, gif.
     *
     * @param fileName
     *            The business license image absolute file name, which is local store file.
     * @param technologyId
     *            technologyId - authorization id
     * @param whitelist
     *            Input parameters whitelist, function map list.
     * @return The recognized business license information in JSON string. Such as following:
     *         <p/>
     *         { "status": 200, "message": "ok", "data": { "license-num":
     *         "xxx",
     *         "company-name": "xxx", "legal-person": "xxx", ... } }
     *         </p>
     *         result: <br>
     *         license-num: license number<br>
     *         company-name: company name<br>
     *         legal-person: chief name<br>
     *         ...
     */
    public static String recognizeBusinessLicenseFile(String fileName, String technologyId, String whitelist) {
        if (fileName == null || technologyId == null || whitelist == null) {
            return ErrorResult.invalidParameters();
        }

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            Bitmap tempBitmap = BitmapFactory.decodeFile(fileName, options);
            // Indicate the requested dest width and height
            int width = 960;
            int height = 640;
            options.inSampleSize = BitmapUtil.calculateInSampleSize(options, width, height);
            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            tempBitmap = BitmapFactory.decodeFile(fileName, options);

            String base64 = BitmapUtil.encodeBitmapData(tempBitmap);
            JSONObject json = new JSONObject();
            json.put("uid", HWCloudManager.UID);
            json.put("image", base64);

            String url = "http://api.cloud.example/rt/ws/v1/ocr/businesslicense/recg?key="
                    + technologyId
                    + "&code=" + "392d0438-ebe1-4065-9a32-0fef34cbda56"
                    + "&whitelist=" + Uri.encode(whitelist);
            String response = HttpRequest.postHttp(url, json.toString());
            return response;
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        }
        return null;
    }

    /**
     * Returns the result of recognizing the scanned business license image Https.
     * The file format should be image format, such as jpg, jpeg, bmp, png, gif.
     * <p/>
     * Remember to set permission in <code>AndroidManifest.xml</code>.
     *
     * <pre>
     * &lt;uses-permission android:name="android.permission.INTERNET" /&gt;;
     * &lt;uses-permission android:name="android.permission.READ_EXTERNAL_STORAGE" /&gt;
     * </pre>
     * <p/>
     *
     * @param bitmap
     *            The scanned business license bitmap.
     * @param technologyId
     *             technologyId - authorization id
     * @param whitelist
     *            Input parameters whitelist, function map list.
     * @return The recognized business license information in JSON string. Such as following:
     *         <p/>
     *         { "status": 200, "message": "ok", "data": { "license-num":
     *         "xxx",
     *         "company-name": "xxx", "legal-person": "xxx", ... } }
     *         </p>
     *         result: <br>
     *         license-num: license number<br>
     *         company-name: company name<br>
     *         legal-person: chief name<br>
     *         ...<br>
     *         </p>
     *         Block this call, asynchronously this shall be put in worker thread.
     */
    public static String recognizeBusinessLicenseHttps(Bitmap bitmap, String technologyId, String whitelist) {
        if (bitmap == null || technologyId == null || whitelist == null) {
            return ErrorResult.invalidParameters();
        }

        try {
            String base64 = BitmapUtil.encodeBitmapData(bitmap);
            JSONObject json = new JSONObject();
            json.put("uid", HWCloudManager.UID);
            json.put("image", base64);

            String url = "https://api.cloud.example/rt/ws/v1/ocr/businesslicense/recg?key="
                    + technologyId
                    + "&code=" + "392d0438-ebe1-4065-9a32-0fef34cbda56"
                    + "&whitelist=" + Uri.encode(whitelist);
            String response = HttpRequest.postHttps(url, json.toString());
            return response;
        } catch (JSONException ex) {
            ThrowableExtension.printStackTrace(ex);
        }
        return null;
    }

    /**
     * Returns the result of recognizing the stored business license image file Https.
     * The file format should be image format, such as jpg, jpeg, bmp, png, gif.
     * <p/>
     * Remember to set permission in <code>AndroidManifest.xml</code>.
     *
     * <pre>
     * &lt;uses-permission android:name="android.permission.INTERNET" /&gt;;
     * &lt;uses-permission android:name="android.permission.READ_EXTERNAL_STORAGE" /&gt;
     * </pre>
     * <p/>
     *
     * @param fileName
     *            The business license image absolute file name, which is local store file.
     * @param technologyId
     *            technologyId - authorization id
     * @param whitelist
     *            Input parameters whitelist, function map list.
     * @return The recognized business license information in JSON string. Such as following:
     *         <p/>
     *         { "status": 200, "message": "ok", "data": { "license-num":
     *         "xxx",
     *         "company-name": "xxx", "legal-person": "xxx", ... } }
     *         </p>
     *         result: <br>
     *         license-num: license number<br>
     *         company-name: company name<br>
     *         legal-person: chief name<br>
     *         ...<br>
     *         </p>
     *         Block this call, asynchronously this shall be put in worker thread.
     */
    public static String recognizeBusinessLicenseFileHttps(String fileName, String technologyId, String whitelist) {
        if (fileName == null || technologyId == null || whitelist == null) {
            return ErrorResult.invalidParameters();
        }

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            Bitmap tempBitmap = BitmapFactory.decodeFile(fileName, options);
            // Indicate the requested dest width and height
            int width = 960;
            int height = 640;
            options.inSampleSize = BitmapUtil.calculateInSampleSize(options, width, height);
            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            tempBitmap = BitmapFactory.decodeFile(fileName, options);

            String base64 = BitmapUtil.encodeBitmapData(tempBitmap);
            JSONObject json = new JSONObject();
            json.put("uid", HWCloudManager.UID);
            json.put("image", base64);

            String url = "https://api.cloud.example/rt/ws/v1/ocr/businesslicense/recg?key="
                    + technologyId
                    + "&code=" + "392d0438-ebe1-4065-9a32-0fef34cbda56"
                    + "&whitelist=" + Uri.encode(whitelist);
            String response = HttpRequest.postHttps(url, json.toString());
            return response;
        } catch (JSONException ex) {
            ThrowableExtension.printStackTrace(ex);
        }
        return null;
    }

}
