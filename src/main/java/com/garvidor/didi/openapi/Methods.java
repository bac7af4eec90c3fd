package com.garvidor.didi.openapi;

import android.app.Activity;
import android.location.Location;
import android.text.TextUtils;

import com.garvidor.didi.openapi.helper.ConfigStore;
import com.garvidor.didi.openapi.helper.DownloadHelper;
import com.garvidor.didi.openapi.helper.LocationHelper;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页通过 CommandDispatcher 调用的方法: 方法名即命令 cmd, 参数为 params 字符串.
 * 返回 "success" 表示已执行, 空字符串表示执行失败.
 */
public class Methods {
    private static Methods instance;

    private Activity activity;
    private LocationHelper locationHelper;

    private Methods() {
    }

    public synchronized static Methods getInstance() {
        if (instance == null) {
            instance = new Methods();
        }
        return instance;
    }

    /**
     * 网页打开时绑定页面并开始定位
     */
    synchronized void attach(Activity activity) {
        detach();
        this.activity = activity;
        this.locationHelper = new LocationHelper(activity);
    }

    /**
     * 网页关闭时停止定位
     */
    synchronized void detach() {
        if (locationHelper != null) {
            locationHelper.stopLocating();
        }
        locationHelper = null;
        activity = null;
    }

    /**
     * 当前位置: {"lat":..,"lng":..}; 还没有定位结果时返回空字符串
     */
    public synchronized String getLocation(String params) throws JSONException {
        Location location = locationHelper == null ? null : locationHelper.getLastLocation();
        if (location == null) {
            return "";
        }
        JSONObject json = new JSONObject();
        json.put("lat", location.getLatitude());
        json.put("lng", location.getLongitude());
        return json.toString();
    }

    /**
     * 读取配置, params: {"key":..}
     */
    public synchronized String getConfig(String params) throws JSONException, IOException {
        if (activity == null) {
            return "";
        }
        String key = new JSONObject(params).getString("key");
        return ConfigStore.getInstance(activity.getApplicationContext()).getString(key);
    }

    /**
     * 保存配置, params: {"key":..,"value":..}
     */
    public synchronized String setConfig(String params) throws JSONException, IOException {
        if (activity == null) {
            return "";
        }
        JSONObject json = new JSONObject(params);
        ConfigStore.getInstance(activity.getApplicationContext()).putString(json.getString("key"), json.optString("value"));
        return "success";
    }

    /**
     * 下载文件并在完成后打开, params: {"url":..,"name":..}
     */
    public synchronized String download(String params) throws JSONException {
        if (activity == null) {
            return "";
        }
        JSONObject json = new JSONObject(params);
        String url = json.getString("url");
        String name = json.optString("name");
        if (TextUtils.isEmpty(name)) {
            name = url.substring(url.lastIndexOf('/') + 1);
        }
        new DownloadHelper(activity).download(url, name);
        return "success";
    }
}
