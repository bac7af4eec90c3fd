/*
 * Sends one ID card image to the idcard recgverify endpoint and returns the service's response
 * string. Four static methods handle a Bitmap or a file path, over plain HTTP with
 * HttpUtil.httpPost or over HTTPS with HttpUtil.httpsPost. Each method checks its three arguments
 * for null and builds the URL from the key, a fixed code and the URI-encoded whitelist. It posts a
 * JSON object with uid and a single image field. Path inputs are measured and then decoded at a
 * sample size chosen by BitmapUtil.calculateInSampleSize for a 960 by 640 target.
 */
package com.gardanex.ocrverify;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.gardanex.HWCloudManager;
import com.gardanex.utils.BitmapUtil;
import com.gardanex.utils.ErrorUtil;
import com.gardanex.utils.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 身份证识别验证服务的调用
 */
public final class IdCardRecgVerify {

    /**
     * 非https服务的调用
     * 
     * @param idcard  bitmap格式的身份证图片
     * @param key     应用密钥
     * @param whitelist 白名单
     * @return        请求返回的字符串
     */
    public static String recgVerifyIdCardBitmap(Bitmap idcard, String key, String whitelist) {
        // A null image, key or whitelist returns the string from ErrorUtil.invalidParams() and
        // sends nothing.
        if(idcard == null || key == null || whitelist == null) {
            return ErrorUtil.invalidParams();
        }
        
        // Only the whitelist is passed through Uri.encode before being appended to the query.
        String urlPath = "http://api.ocrcloud.example/rt/ws/v1/ocrverify/idcard/recgverify" + "?key=" + key + "&code=" + "<IDCARD_RECGVERIFY_CODE>" + "&whitelist=" + Uri.encode(whitelist);

        String data = "";
        try {
            data = BitmapUtil.encodeBitmapData(idcard);

            JSONObject obj = new JSONObject();
            obj.put("uid", HWCloudManager.UID);
            // This service takes the single encoded image under the key "image", not the
            // idcardImage/faceImage pair used by the face services.
            obj.put("image", data);

            return HttpUtil.httpPost(urlPath, obj.toString());

        } catch (Exception e) {
            // Any exception from encoding, JSON building or the POST is printed and the method
            // returns null.
            e.printStackTrace();
            return null;
        }

    }

    /**
     * 非https服务的调用
     * 
     * @param idcardPath  图片路径
     * @param key     应用密钥
     * @param whitelist 白名单
     * @return        请求返回的字符串
     */
    public static String recgVerifyIdCardPaths(String idcardPath, String key, String whitelist) {
        if(idcardPath == null || key == null || whitelist == null) {
            return ErrorUtil.invalidParams();
        }
        
        String urlPath = "http://api.ocrcloud.example/rt/ws/v1/ocrverify/idcard/recgverify" + "?key=" + key + "&code=" + "<IDCARD_RECGVERIFY_CODE>" + "&whitelist=" + Uri.encode(whitelist);

        String data = "";
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // 先只读取图片尺寸，用于计算采样率
            opt.inJustDecodeBounds = true;
            // In bounds mode this call returns no bitmap and only fills opt.outWidth and
            // opt.outHeight.
            BitmapFactory.decodeFile(idcardPath, opt);

            // For example, a sample size of 2 decodes a 3264 by 2448 photo at 1632 by 1224,
            // shrinking memory use about fourfold.
            opt.inSampleSize = BitmapUtil.calculateInSampleSize(opt, 960, 640);
            // Bounds mode must be turned off so the following decodeFile returns actual pixels.
            opt.inJustDecodeBounds = false;
            Bitmap idcard = BitmapFactory.decodeFile(idcardPath, opt);
            data = BitmapUtil.encodeBitmapData(idcard);

            JSONObject obj = new JSONObject();
            obj.put("uid", HWCloudManager.UID);
            obj.put("image", data);

            return HttpUtil.httpPost(urlPath, obj.toString());

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * https服务的调用
     * 
     * @param idcard  bitmap格式的身份证图片
     * @param key     应用密钥
     * @param whitelist 白名单
     * @return        请求返回的字符串
     */
    public static String recgVerifyIdCardBitmapSecure(Bitmap idcard, String key, String whitelist) {
        if(idcard == null || key == null || whitelist == null) {
            return ErrorUtil.invalidParams();
        }
        
        String urlPath = "https://api.ocrcloud.example/rt/ws/v1/ocrverify/idcard/recgverify" + "?key=" + key + "&code=" + "<IDCARD_RECGVERIFY_CODE>" + "&whitelist=" + Uri.encode(whitelist);
        String data = "";
        try {
            data = BitmapUtil.encodeBitmapData(idcard);
            JSONObject obj = new JSONObject();
            obj.put("uid", HWCloudManager.UID);
            obj.put("image", data);

            // Same body as the HTTP variant, sent through HttpUtil.httpsPost.
            return HttpUtil.httpsPost(urlPath, obj.toString());

        } catch (JSONException e1) {
            e1.printStackTrace();
            return null;
        }

    }

    /**
     * https服务的调用
     * 
     * @param idcardPath  图片路径
     * @param key     应用密钥
     * @param whitelist 白名单
     * @return        请求返回的字符串
     */
    public static String recgVerifyIdCardPathsSecure(String idcardPath, String key, String whitelist) {
        if(idcardPath == null || key == null || whitelist == null) {
            return ErrorUtil.invalidParams();
        }
        
        String urlPath = "https://api.ocrcloud.example/rt/ws/v1/ocrverify/idcard/recgverify" + "?key=" + key + "&code=" + "<IDCARD_RECGVERIFY_CODE>" + "&whitelist=" + Uri.encode(whitelist);
        String data = "";
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // 先只读取图片尺寸，用于计算采样率
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(idcardPath, opt);

            // The sample size is derived from the measured bounds and the 960 by 640 target, so
            // large photos are decoded smaller before encoding.
            opt.inSampleSize = BitmapUtil.calculateInSampleSize(opt, 960, 640);
            opt.inJustDecodeBounds = false;
            Bitmap idcard = BitmapFactory.decodeFile(idcardPath, opt);
            data = BitmapUtil.encodeBitmapData(idcard);
            JSONObject obj = new JSONObject();
            obj.put("uid", HWCloudManager.UID);
            obj.put("image", data);

            // Returns the HTTPS response string unchanged.
            return HttpUtil.httpsPost(urlPath, obj.toString());

        } catch (JSONException e1) {
            // A JSONException is printed and yields null; other exceptions are not caught here.
            e1.printStackTrace();
            return null;
        }

    }

}
