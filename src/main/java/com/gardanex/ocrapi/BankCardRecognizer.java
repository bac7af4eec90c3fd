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
 * Do bank card recognition.
 */
public final class BankCardRecognizer {
    /**
     * Returns the result of recognizing the scanned bank card image.
     * The file format should be image format, such as jpg, jpeg, bmp, png, gif.
     *
     * @param bitmap
     *            The scanned bank card bitmap.
     * @param technologyId
     *             technologyId - authorization id
     * @param whitelist
     *            Input parameters whitelist, function map list.
     * @return The recognized bank card information in JSON string. E.g.
     *         <p/>
     *         { "status": 200, "message": "ok", "data": { "expired": "xx/xx", "bank-name": "xxx", "card_num": "xxx" } }
     *         </p>
     *         result: <br>
     *         expired: expired date<br>
     *         bank-name: bank name<br>
     *         card_num: bank card number
     */
    public static String recognizeBankCard(Bitmap bitmap, String technologyId, String whitelist) {
        if (bitmap == null || technologyId == null || whitelist == null) {
            return ErrorResult.invalidParameters();
        }

        try {
            String base64 = BitmapUtil.encodeBitmapData(bitmap);
            JSONObject json = new JSONObject();
            json.put("uid", HWCloudManager.UID);
            json.put("image", base64);

            String url = "http://api.cloud.example/rt/ws/v1/ocr/bankcard/recg?key="
                    + technologyId
                    + "&code=" + "d72b071d-f407-42c9-b50c-8122bc4d5fc8"
                    + "&whitelist=" + Uri.encode(whitelist);
            String response = HttpRequest.postHttp(url, json.toString());
            return response;
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        }
        return null;
    }

    /**
     * Returns the result of recognizing the stored bank card image file.
     * The file format should be image format, such as jpg, jpeg, bmp, png, gif.
     *
     * @param fileName
     *            The bank card image absolute file name, which is local store file.
     * @param technologyId
     *            technologyId - authorization id
     * @param whitelist
     *            Input parameters whitelist, function map list.
     * @return The recognized bank card information in JSON string. E.g.
     *         <p/>
     *         { "status": 200, "message": "ok", "data": { "expired": "xx/xx", "bank-name": "xxx", "card_num": "xxx" } }
     *         </p>
     *         result: <br>
     *         expired: expired date<br>
     *         bank-name: bank name<br>
     *         card_num: bank card number
     */
    public static String recognizeBankCardFile(String fileName, String technologyId, String whitelist) {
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

            String url = "http://api.cloud.example/rt/ws/v1/ocr/bankcard/recg?key="
                    + technologyId
                    + "&code=" + "d72b071d-f407-42c9-b50c-8122bc4d5fc8"
                    + "&whitelist=" + Uri.encode(whitelist);
            String response = HttpRequest.postHttp(url, json.toString());
            return response;
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        }
        return null;
    }

    /**
     * Returns the result of recognizing the scanned bank card image Https.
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
     *            The scanned bank card bitmap.
     * @param technologyId
     *             technologyId - authorization id
     * @param whitelist
     *            Input parameters whitelist, function map list.
     * @return The recognized bank card information in JSON string. E.g.
     *         <p/>
     *         { "status": 200, "message": "ok", "data": { "expired": "xx/xx", "bank-name": "xxx", "card_num": "xxx" } }
     *         </p>
     *         result: <br>
     *         expired: expired date<br>
     *         bank-name: bank name<br>
     *         card_num: bank card number<br>
     *         </p>
     *         Block this call, asynchronously this shall be put in worker thread.
     */
    public static String recognizeBankCardHttps(Bitmap bitmap, String technologyId, String whitelist) {
        if (bitmap == null || technologyId == null || whitelist == null) {
            return ErrorResult.invalidParameters();
        }

        try {
            String base64 = BitmapUtil.encodeBitmapData(bitmap);
            JSONObject json = new JSONObject();
            json.put("uid", HWCloudManager.UID);
            json.put("image", base64);

            String url = "https://api.cloud.example/rt/ws/v1/ocr/bankcard/recg?key="
                    + technologyId
                    + "&code=" + "d72b071d-f407-42c9-b50c-8122bc4d5fc8"
                    + "&whitelist=" + Uri.encode(whitelist);
            String response = HttpRequest.postHttps(url, json.toString());
            return response;
        } catch (JSONException ex) {
            ThrowableExtension.printStackTrace(ex);
        }
        return null;
    }

    /**
     * Returns the result of recognizing the stored bank card image file Https.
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
     *            The bank card image absolute file name, which is local store file.
     * @param technologyId
     *            technologyId - authorization id
     * @param whitelist
     *            Input parameters whitelist, function map list.
     * @return The recognized bank card information in JSON string. E.g.
     *         <p/>
     *         { "status": 200, "message": "ok", "data": { "expired": "xx/xx", "bank-name": "xxx", "card_num": "xxx" } }
     *         </p>
     *         result: <br>
     *         expired: expired date<br>
     *         bank-name: bank name<br>
     *         card_num: bank card number<br>
     *         </p>
     *         Block this call, asynchronously this shall be put in worker thread.
     */
    public static String recognizeBankCardFileHttps(String fileName, String technologyId, String whitelist) {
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

            String url = "https://api.cloud.example/rt/ws/v1/ocr/bankcard/recg?key="
                    + technologyId
                    + "&code=" + "d72b071d-f407-42c9-b50c-8122bc4d5fc8"
                    + "&whitelist=" + Uri.encode(whitelist);
            String response = HttpRequest.postHttps(url, json.toString());
            return response;
        } catch (JSONException ex) {
            ThrowableExtension.printStackTrace(ex);
        }
        return null;
    }

    /**
     * Returns the result of recognizing the cropped bank card image.
     * The file format should be image format, such as jpg, jpeg, bmp, png, gif.
     * This is designed for cropped bank card images already.
     * <p/>
     * <b>It could get the better precision rate if callers pass the cropped image.</b>
     *
     * @param bitmap
     *            The cropped bank card image in <code>Bitmap</code>.
     * @param technologyId
     *             technologyId - authorization id
     * @param whitelist
     *            Input parameters whitelist, function map list.
     * @return The recognized bank card information in JSON string. E.g.
     *         <p/>
     *         { "status": 200, "message": "ok", "data": { "expired": "xx/xx", "bank-name": "xxx", "card_num": "xxx" } }
     *         </p>
     *         result: <br>
     *         expired: expired date<br>
     *         bank-name: bank name<br>
     *         card_num: bank card number
     */
    public static String recognizeCroppedBankCard(Bitmap bitmap, String technologyId, String whitelist) {
        if (bitmap == null || technologyId == null || whitelist == null) {
            return ErrorResult.invalidParameters();
        }

        try {
            String base64 = BitmapUtil.encodeBitmapData(bitmap);
            JSONObject json = new JSONObject();
            json.put("uid", HWCloudManager.UID);
            json.put("image", base64);

            String url = "http://api.cloud.example/rt/ws/v1/ocr/bankcard/cropped/recg?key="
                    + technologyId
                    + "&code=" + "e954b425-6380-4946-83ae-9cc44f7d8331"
                    + "&whitelist=" + Uri.encode(whitelist);
            String response = HttpRequest.postHttp(url, json.toString());
            return response;
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        }
        return null;
    }

    /**
     * Returns the result of recognizing the stored cropped bank card image file.
     * The file format should be image format, such as jpg, jpeg, bmp, png, gif.
     * This is designed for cropped bank card images already.
     * <p/>
     * <b>It could get the better precision rate if callers pass the cropped image.</b>
     *
     * @param fileName
     *            The bank card image absolute file name, which is local store file.
     * @param technologyId
     *            technologyId - authorization id
     * @param whitelist
     *            Input parameters whitelist, function map list.
     * @return The recognized bank card information in JSON string. E.g.
     *         <p/>
     *         { "status": 200, "message": "ok", "data": { "expired": "xx/xx", "bank-name": "xxx", "card_num": "xxx" } }
     *         </p>
     *         result: <br>
     *         expired: expired date<br>
     *         bank-name: bank name<br>
     *         card_num: bank card number
     */
    public static String recognizeCroppedBankCardFile(String fileName, String technologyId, String whitelist) {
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

            String url = "http://api.cloud.example/rt/ws/v1/ocr/bankcard/cropped/recg?key="
                    + technologyId
                    + "&code=" + "e954b425-6380-4946-83ae-9cc44f7d8331"
                    + "&whitelist=" + Uri.encode(whitelist);
            String response = HttpRequest.postHttp(url, json.toString());
            return response;
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        }
        return null;
    }

    /**
     * Returns the result of recognizing the scanned cropped bank card image Https.
     * The file format should be image format, such as jpg, jpeg, bmp, png, gif.
     * This is designed for cropped bank card images already.
     * <p/>
     * <b>It could get the better precision rate if callers pass the cropped image.</b>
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
     *            The scanned bank card bitmap.
     * @param technologyId
     *             technologyId - authorization id
     * @param whitelist
     *            Input parameters whitelist, function map list.
     * @return The recognized bank card information in JSON string. E.g.
     *         <p/>
     *         { "status": 200, "message": "ok", "data": { "expired": "xx/xx", "bank-name": "xxx", "card_num": "xxx" } }
     *         </p>
     *         result: <br>
     *         expired: expired date<br>
     *         bank-name: bank name<br>
     *         card_num: bank card number<br>
     *         </p>
     *         Block this call, asynchronously this shall be put in worker thread.
     */
    public static String recognizeCroppedBankCardHttps(Bitmap bitmap, String technologyId, String whitelist) {
        if (bitmap == null || technologyId == null || whitelist == null) {
            return ErrorResult.invalidParameters();
        }

        try {
            String base64 = BitmapUtil.encodeBitmapData(bitmap);
            JSONObject json = new JSONObject();
            json.put("uid", HWCloudManager.UID);
            json.put("image", base64);

            String url = "https://api.cloud.example/rt/ws/v1/ocr/bankcard/cropped/recg?key="
                    + technologyId
                    + "&code=" + "e954b425-6380-4946-83ae-9cc44f7d8331"
                    + "&whitelist=" + Uri.encode(whitelist);
            String response = HttpRequest.postHttps(url, json.toString());
            return response;
        } catch (JSONException ex) {
            ThrowableExtension.printStackTrace(ex);
        }
        return null;
    }

    /**
     * Returns the result of recognizing the stored cropped bank card image file Https.
     * The file format should be image format, such as jpg, jpeg, bmp, png, gif.
     * This is designed for cropped bank card images already.
     * <p/>
     * <b>It could get the better precision rate if callers pass the cropped image.</b>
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
     *            The bank card image absolute file name, which is local store file.
     * @param technologyId
     *            technologyId - authorization id
     * @param whitelist
     *            Input parameters whitelist, function map list.
     * @return The recognized bank card information in JSON string. E.g.
     *         <p/>
     *         { "status": 200, "message": "ok", "data": { "expired": "xx/xx", "bank-name": "xxx", "card_num": "xxx" } }
     *         </p>
     *         result: <br>
     *         expired: expired date<br>
     *         bank-name: bank name<br>
     *         card_num: bank card number<br>
     *         </p>
     *         Block this call, asynchronously this shall be put in worker thread.
     */
    public static String recognizeCroppedBankCardFileHttps(String fileName, String technologyId, String whitelist) {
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

            String url = "https://api.cloud.example/rt/ws/v1/ocr/bankcard/cropped/recg?key="
                    + technologyId
                    + "&code=" + "e954b425-6380-4946-83ae-9cc44f7d8331"
                    + "&whitelist=" + Uri.encode(whitelist);
            String response = HttpRequest.postHttps(url, json.toString());
            return response;
        } catch (JSONException ex) {
            ThrowableExtension.printStackTrace(ex);
        }
        return null;
    }

}
