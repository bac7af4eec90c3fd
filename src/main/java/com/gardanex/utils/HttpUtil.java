package com.gardanex.utils;

/**
 * Posts the JSON requests of the face and verify services; the same transport as {@link HttpRequest}.
 */
public final class HttpUtil {

    /**
     * Posts the JSON body and returns the response body, or null when the request fails.
     */
    public static String post(String url, String body) {
        return HttpRequest.postHttp(url, body);
    }

    /**
     * Same as {@link #post(String, String)}.
     */
    public static String httpPost(String url, String body) {
        return HttpRequest.postHttp(url, body);
    }

    /**
     * Posts the JSON body over https and returns the response body, or null when the request fails.
     */
    public static String httpsPost(String url, String body) {
        return HttpRequest.postHttps(url, body);
    }
}
