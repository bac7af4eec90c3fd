/*
 * Holds the base URL and default RequestInterceptor that InstantSync reads on every call. Both are
 * static and null until set. While the base URL is null, requests use each process's URL as given.
 */
package com.welsara.base.datasync.instant;

import com.welsara.base.request.RequestInterceptor;

public class InstantSyncRegistry {

    private static String mRequestUrl;

    private static RequestInterceptor mRequestInterceptor;

    public static void setRequestUrl(String requestUrl) {
        mRequestUrl = requestUrl;
    }

    public static String getRequestUrl() {
        return mRequestUrl;
    }

    public static void setRequestInterceptor(RequestInterceptor requestInterceptor) {
        mRequestInterceptor = requestInterceptor;
    }

    public static RequestInterceptor getRequestInterceptor() {
        return mRequestInterceptor;
    }
}
