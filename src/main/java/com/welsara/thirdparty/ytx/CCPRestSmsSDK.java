/*
 * Sends a template SMS through a REST endpoint and returns the status code found in the JSON
 * reply. sendSms builds the JSON body with buildPostJson. createRequestParams then takes one
 * timestamp and uses it both for the URL signature (buildUrl with md5Digest) and for the Base64
 * Authorization header, so the two always agree. RequestRunner's run() returns the result
 * directly, so sendSms blocks its calling thread. The account, token and app id are fixed
 * constants of the class.
 */
package com.welsara.thirdparty.ytx;

import android.util.Base64;

import com.welsara.base.request.RequestParam;
import com.welsara.base.request.RequestResult;
import com.welsara.base.request.RequestRunner;
import com.welsara.base.request.RequestSetting;
import com.welsara.base.request.parser.StringParser;
import com.welsara.base.util.Logger;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class CCPRestSmsSDK {
    private static final String tag = "RestSmsUtil";

    /**
     * OPT_STATE_CODE is the reply key that sendSms reads. Callers compare sendSms's return value
     * with RESULT_OK.
     */
    public static final String OPT_STATE_CODE = "statusCode";
    public static final String RESULT_OK = "000000"; //成功标志
    private static final String TEMPLATE_SMS = "SMS/TemplateSMS";

    private static final String SERVER_IP = "app.cloopen.com";
    private static final String SERVER_PORT = "8883";

    private static final String ACCOUNT_SID = "YOUR_ACCOUNT_SID";
    private static final String AUTH_TOKEN = "YOUR_AUTH_TOKEN";

    private static final String APP_ID = "YOUR_APP_ID";

    /**
     * Returns the reply's statusCode. It returns an empty string when the request fails, when the
     * reply is not valid JSON, or when the key is absent (optString's default). The appId argument
     * is written into the body's templateId field, and the APP_ID constant fills appId. datas may
     * be null.
     */
    public static String sendSms(String to, String appId, String[] datas) {
        String result = "";
        String postDataJson = buildPostJson(to, APP_ID, appId, datas);
        RequestParam param = createRequestParams(ACCOUNT_SID, postDataJson);
        RequestResult reqResult = new RequestRunner().request(new RequestSetting().setMethod(RequestSetting.RequestMethod.Post), param).result(
                new StringParser()).run();
        if (reqResult.isSuccess()) {
            try {
                JSONObject object = new JSONObject((String) reqResult.getResult());
                result = object.optString(CCPRestSmsSDK.OPT_STATE_CODE);
            } catch (JSONException e) {
                Logger.e(tag, "Failed to parse result", e);
            }
        } else {
            Logger.e(tag, "Failed to parse result", reqResult.getException());
        }
        return result;
    }

    private static RequestParam createRequestParams(String accoutSid, String postDataJson) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        String timestamp = sdf.format(new Date());
        RequestParam requestParam = new RequestParam();
        String url = buildUrl(timestamp, SERVER_IP, SERVER_PORT, ACCOUNT_SID, AUTH_TOKEN);
        requestParam.setUrl(url);
        requestParam.addHeader("Accept", "application/json");
        requestParam.addHeader("Content-Type", "application/json;charset=utf-8");
        // The same timestamp string feeds both the URL signature and this header. Reading the
        // clock a second time could make the two differ across a second boundary.
        requestParam.addHeader("Authorization", base64Encoder(accoutSid + ":" + timestamp));
        requestParam.setContentData(postDataJson);
        return requestParam;
    }

    private static String buildPostJson(String to, String appId, String templateId, String[] datas) {
        JSONStringer stringer = new JSONStringer();
        try {
            stringer.object();
            stringer.key("to").value(to);
            stringer.key("appId").value(appId);
            stringer.key("templateId").value(templateId);
            // With null datas the key is left out entirely rather than sent as an empty array.
            if (datas != null) {
                stringer.key("datas");
                stringer.array();
                for (String s : datas) {
                    stringer.value(s);
                }
                stringer.endArray();
            }
            stringer.endObject();
        } catch (JSONException e) {
            Logger.e(tag, "Failed to build post data", e);
        }
        return stringer.toString();
    }

    // 构建URL
    private static String buildUrl(String timestamp, String serverIP, String restPort, String accountSid, String authToken) {
        // sig is the uppercase hex MD5 of sid, token and timestamp (14 digits, yyyyMMddHHmmss)
        // joined with no separator, passed as a query parameter.
        String sig = md5Digest(accountSid + authToken + timestamp);
        String url = new StringBuffer(String.format("https://%s:%s/%s", serverIP, restPort, "2013-12-26"))
                .append("/Accounts/").append(accountSid).append("/" + TEMPLATE_SMS + "?sig=").append(sig).toString();
        return url;
    }

    /**
     * Both checked exceptions are rethrown unchecked. Java platform implementations are required
     * to support MD5 and UTF-8, so in practice neither is raised.
     */
    public static String md5Digest(String src) {
        try {
            // 创建一个MD5算法对象
            MessageDigest messDige = MessageDigest.getInstance("MD5");
            // 获得MD5字节数组,16*8=128位
            byte[] md5Bytes = messDige.digest(src.getBytes("utf-8"));
            // 转换为16进制字符串
            return byte2HexStr(md5Bytes);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);

        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public static String base64Encoder(String src) {
        try {
            byte[] bstr = src.getBytes("utf-8");
            // NO_WRAP keeps the header value on one line with no trailing newline.
            return Base64.encodeToString(bstr, Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    // 字节数组转换为十六进制字符串
    private static String byte2HexStr(byte[] b) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            // Masking with 0xFF maps a signed byte to 0..255, so byte -1 gives 255, which is "ff"
            // and becomes "FF". A one-digit result such as 10 → "a" gets a leading zero, giving
            // "0A". Each byte therefore yields exactly two characters, 32 for an MD5 digest.
            int v = (b[i] & 0xFF);
            String hexv = Integer.toHexString(v);
            if (hexv.length() == 1) {
                builder.append("0");
            }
            builder.append(hexv.toUpperCase(Locale.getDefault()));
        }
        return builder.toString();
    }
}
