/*
 * Sends an ID card image and a face photo to the face/ID-card verify endpoint for comparison and
 * returns the response string. Four static methods cover Bitmap or file-path input, each sent over
 * plain HTTP with HttpUtil.httpPost or over HTTPS with HttpUtil.httpsPost. Every method rejects
 * null arguments through ErrorUtil.invalidParams() and builds the URL from the key, a fixed code
 * and the URI-encoded whitelist. It then posts JSON containing HWCloudManager.UID and both images
 * encoded by BitmapUtil.encodeBitmapData. Path inputs are decoded at a reduced sample size,
 * computed by BitmapUtil.calculateInSampleSize against 960 by 640, before encoding.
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
 * 人脸与身份证比对验证服务的调用
 */
public final class FaceIdCardVerify {


    /**
     * 非https服务的调用
     * 
     * @param idcard  身份证图片
     * @param face    人脸照片
     * @param key     应用密钥
     * @param whitelist 白名单
     * @return        请求返回的字符串
     */
    public static String verifyFaceBitmaps(Bitmap idcard, Bitmap face, String key, String whitelist) {
        // A null in any of the four arguments skips all work and returns the invalid-params
        // string; empty key or whitelist values are not rejected.
        if(idcard == null || face == null || key == null || whitelist == null) {
            return ErrorUtil.invalidParams();
        }
        
        // The query carries the key, a fixed verify code and the whitelist; only the whitelist
        // goes through Uri.encode.
        String urlPath = "http://api.ocrcloud.example/rt/ws/v1/ocrverify/faceidcard/verify" + "?key=" + key + "&code=" + "<FACE_IDCARD_VERIFY_CODE>" + "&whitelist=" + Uri.encode(whitelist);

        String idcardData = "";
        String faceData = "";
        try {
            // The ID card is encoded first, then the face; both strings must exist before the JSON
            // object is filled.
            idcardData = BitmapUtil.encodeBitmapData(idcard);
            faceData = BitmapUtil.encodeBitmapData(face);

            JSONObject obj = new JSONObject();
            obj.put("uid", HWCloudManager.UID);
            obj.put("idcardImage", idcardData);
            obj.put("faceImage", faceData);

            // Returns whatever string HttpUtil.httpPost yields for this body.
            return HttpUtil.httpPost(urlPath, obj.toString());

        } catch (Exception e) {
            // Any exception in the try block is printed and turned into null, a different result
            // from the invalid-params string returned for null arguments.
            e.printStackTrace();
            return null;
        }

    }

    /**
     * 非https服务的调用
     * 
     * @param idcardPath  身份证图片路径
     * @param facePath    人脸照片路径
     * @param key     应用密钥
     * @param whitelist 白名单
     * @return        请求返回的字符串
     */
    public static String verifyFacePaths(String idcardPath, String facePath, String key, String whitelist) {
        if(idcardPath == null || facePath == null || key == null || whitelist == null) {
            return ErrorUtil.invalidParams();
        }
        
        String urlPath = "http://api.ocrcloud.example/rt/ws/v1/ocrverify/faceidcard/verify" + "?key=" + key + "&code=" + "<FACE_IDCARD_VERIFY_CODE>" + "&whitelist=" + Uri.encode(whitelist);

        String idcardData = "";
        String faceData = "";
        try {

            BitmapFactory.Options opt = new BitmapFactory.Options();
            // 先只读取图片尺寸，用于计算采样率
            opt.inJustDecodeBounds = true;
            // Bounds-only decode: no bitmap is returned, only the image's width and height are
            // written into opt.
            BitmapFactory.decodeFile(idcardPath, opt);

            // Uses the measured dimensions and the 960 by 640 target to choose how many source
            // pixels per side collapse into one; a value of 2 halves both sides.
            opt.inSampleSize = BitmapUtil.calculateInSampleSize(opt, 960, 640);
            // Must be cleared before decoding pixels, or decodeFile would keep returning only
            // bounds.
            opt.inJustDecodeBounds = false;
            Bitmap idcard = BitmapFactory.decodeFile(idcardPath, opt);
            idcardData = BitmapUtil.encodeBitmapData(idcard);

            // opt still holds the ID card's sample size; it is reset to 1 so the face image is
            // measured and sized on its own.
            opt.inSampleSize = 1;
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(facePath, opt);
            opt.inSampleSize = BitmapUtil.calculateInSampleSize(opt, 960, 640);
            opt.inJustDecodeBounds = false;
            // The face image gets its own sample size, so the two images may be scaled by
            // different factors.
            Bitmap face = BitmapFactory.decodeFile(facePath, opt);
            faceData = BitmapUtil.encodeBitmapData(face);

            JSONObject obj = new JSONObject();
            obj.put("uid", HWCloudManager.UID);
            obj.put("idcardImage", idcardData);
            obj.put("faceImage", faceData);

            return HttpUtil.httpPost(urlPath, obj.toString());

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * https服务的调用
     * 
     * @param idcard  身份证图片
     * @param face    人脸照片
     * @param key     应用密钥
     * @param whitelist 白名单
     * @return        请求返回的字符串
     */
    public static String verifyFaceBitmapsSecure(Bitmap idcard, Bitmap face, String key, String whitelist) {
        if(idcard == null || face == null || key == null || whitelist == null) {
            return ErrorUtil.invalidParams();
        }
        
        String urlPath = "https://api.ocrcloud.example/rt/ws/v1/ocrverify/faceidcard/verify" + "?key=" + key + "&code=" + "<FACE_IDCARD_VERIFY_CODE>" + "&whitelist=" + Uri.encode(whitelist);

        String idcardData = "";
        String faceData = "";

        try {
            idcardData = BitmapUtil.encodeBitmapData(idcard);
            faceData = BitmapUtil.encodeBitmapData(face);
            JSONObject obj = new JSONObject();
            obj.put("uid", HWCloudManager.UID);
            obj.put("idcardImage", idcardData);
            obj.put("faceImage", faceData);

            // HTTPS path: identical JSON body, posted with HttpUtil.httpsPost.
            return HttpUtil.httpsPost(urlPath, obj.toString());

        } catch (JSONException e1) {
            e1.printStackTrace();
            return null;
        }
    }

    /**
     * https服务的调用
     * 
     * @param idcardPath  身份证图片路径
     * @param facePath    人脸照片路径
     * @param key     应用密钥
     * @param whitelist 白名单
     * @return        请求返回的字符串
     */
    public static String verifyFacePathsSecure(String idcardPath, String facePath, String key, String whitelist) {
        if(idcardPath == null || facePath == null || key == null || whitelist == null) {
            return ErrorUtil.invalidParams();
        }
        
        String urlPath = "https://api.ocrcloud.example/rt/ws/v1/ocrverify/faceidcard/verify" + "?key=" + key + "&code=" + "<FACE_IDCARD_VERIFY_CODE>" + "&whitelist=" + Uri.encode(whitelist);

        String idcardData = "";
        String faceData = "";

        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // 先只读取图片尺寸，用于计算采样率
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(idcardPath, opt);

            opt.inSampleSize = BitmapUtil.calculateInSampleSize(opt, 960, 640);
            opt.inJustDecodeBounds = false;
            Bitmap idcard = BitmapFactory.decodeFile(idcardPath, opt);
            idcardData = BitmapUtil.encodeBitmapData(idcard);
            // Reset on the reused Options object before the face image's bounds pass.
            opt.inSampleSize = 1;
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(facePath, opt);
            opt.inSampleSize = BitmapUtil.calculateInSampleSize(opt, 960, 640);
            opt.inJustDecodeBounds = false;
            Bitmap face = BitmapFactory.decodeFile(facePath, opt);
            faceData = BitmapUtil.encodeBitmapData(face);

            JSONObject obj = new JSONObject();
            obj.put("uid", HWCloudManager.UID);
            obj.put("idcardImage", idcardData);
            obj.put("faceImage", faceData);

            // The response from HttpUtil.httpsPost is passed back unchanged.
            return HttpUtil.httpsPost(urlPath, obj.toString());

        } catch (JSONException e1) {
            // Only a JSONException becomes a null return here.
            e1.printStackTrace();
            return null;
        }
    }

}
