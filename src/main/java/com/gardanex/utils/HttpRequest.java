package com.gardanex.utils;

import android.util.Log;

import com.gardanex.HWCloudManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts the JSON requests of the recognizers to the cloud service.
 * <p/>
 * Block these calls, asynchronously they shall be put in worker thread.
 */
public final class HttpRequest {

    private static final String TAG = "cloudsdk";
    private static final int TIMEOUT = 30 * 1000;

    /**
     * Posts the JSON body and returns the response body, or null when the request fails.
     */
    public static String postHttp(String url, String body) {
        return post(url, body);
    }

    /**
     * Posts the JSON body over https and returns the response body, or null when the request fails.
     */
    public static String postHttps(String url, String body) {
        return post(url, body);
    }

    /**
     * Percent-encodes the characters a url may not hold as they are (space, quotes, angle brackets, non-ASCII),
     * as the platform's HTTP client does before sending the request line.
     */
    private static String escape(String url) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (byte b : url.getBytes("UTF-8")) {
            int c = b & 0xff;
            if (c <= 0x20 || c >= 0x7f || "\"<>\\^`{|}".indexOf(c) >= 0) {
                sb.append('%').append(String.format("%02X", c));
            } else {
                sb.append((char) c);
            }
        }
        return sb.toString();
    }

    private static String post(String url, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(escape(HWCloudManager.resolveUrl(url))).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            byte[] data = body.getBytes("UTF-8");
            conn.setFixedLengthStreamingMode(data.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(data);
            } finally {
                out.close();
            }
            int responseCode = conn.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "request failed, http status " + responseCode);
                return null;
            }
            InputStream in = conn.getInputStream();
            try {
                ByteArrayOutputStream result = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) > 0) {
                    result.write(buffer, 0, len);
                }
                return new String(result.toByteArray(), "UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "request failed", e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
