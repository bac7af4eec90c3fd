/*
 * Request to a fixed URI that ignores the reply's data and turns server success messages on, so
 * the toast text comes from a mapped code or the reply's detail.
 */
package com.welsara.customize.datasync.instant;

import org.json.JSONObject;

/**
 * 不解析返回数据的简单请求 使用服务器返回的成功提示
 */
public class SimpleRequest extends NormalRequest<Void> {

    private String mRequestUri;

    public SimpleRequest(String uri) {
        mRequestUri = uri;
        mapServerSuccessMessage();
    }

    @Override
    public String getRequestUrl() {
        return mRequestUri;
    }

    @Override
    public final Void parseData(JSONObject jsonObject) throws Exception {
        // 不需要解析数据
        return null;
    }

}
