/*
 * Fills each outgoing request with client headers: platform, device id, model, OS and app version,
 * request time and URL, time zone, locale, content type and Connection close. Every header goes
 * through addHeader, which skips keys the request already has, so a caller or an earlier step can
 * set any of them first. Subclasses call super.intercept and then add their own headers.
 */
package com.welsara.customize.request;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.welsara.base.request.RequestConfig;
import com.welsara.base.request.RequestInterceptor;
import com.welsara.base.request.RequestLogr;
import com.welsara.base.request.RequestParam;
import com.welsara.base.request.RequestTask;
import com.welsara.base.util.DeviceUtil;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 默认请求拦截器 添加通用请求头
 */
public class DefaultRequestInterceptor implements RequestInterceptor {

    /**
     * The logger is keyed on RequestTask's class.
     */
    protected RequestLogr logr = new RequestLogr(RequestTask.class);
    private Context mContext;

    public DefaultRequestInterceptor(Context context) {
        mContext = context;
    }

    @Override
    public void intercept(RequestParam param) {
        addHeader(param, "CLIENT_TYPE", "Android");

        addHeader(param, "CLIENT_ID", DeviceUtil.getDeviceId(mContext));

        addHeader(param, "CLIENT_NAME", Build.MODEL);
        // The value is the release plus the SDK level, for example "13 (33)".
        addHeader(param, "CLIENT_VERSION", Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")");

        // If the package lookup fails, the fixed fallbacks "0" and "Unknown" keep both version
        // headers filled.
        try {
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            addHeader(param, "APP_VERSION_CODE", String.valueOf(packageInfo.versionCode));
            // For example, versionName 1.2 with code 12 gives "1.2 (12)".
            addHeader(param, "APP_VERSION", packageInfo.versionName + " (" + packageInfo.versionCode + ")");
        } catch (PackageManager.NameNotFoundException e) {
            logr.e("Failed to retrieve app version: " + e.getMessage(), e);
            addHeader(param, "APP_VERSION_CODE", "0");
            addHeader(param, "APP_VERSION", "Unknown");
        }

        // 添加系统当前时间
        addHeader(param, "REQUEST_TIME", RequestConfig.COMMON_DATE_FORMAT.format(new Date()));

        // 添加请求地址
        addHeader(param, "REQUEST_URL", param.getUrl());

        // 添加时区
        addHeader(param, "SYSTEM_DATE_TIME_ZONE", TimeZone.getDefault().getID());

        // add locale
        addHeader(param, "SYSTEM_LOCALE", Locale.getDefault().toString());

        // add content type
        if (param.getContentType() != null) {
            // An explicit content type wins. Otherwise posting requests default to JSON, and other
            // requests send none.
            addHeader(param, "Content-type", param.getContentType());
        } else if (param.isContentPost()) {
            addHeader(param, "Content-type", "application/json");
        }

        // add extra header params
        addHeader(param, "Connection", "close");
    }

    private void addHeader(RequestParam requestParam, String key, String value) {
        // The first writer wins, so values already on the request are never overwritten.
        if (!requestParam.containsHeader(key)) {
            requestParam.addHeader(key, value);
        }
    }
}
