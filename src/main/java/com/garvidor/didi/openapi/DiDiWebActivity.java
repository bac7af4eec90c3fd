package com.garvidor.didi.openapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garvidor.didi.openapi.helper.CommandDispatcher;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 打车网页: 带上叫车参数打开滴滴的网页, 网页通过 JS 接口 "DidiJSBridge" 调用 {@link Methods}
 */
public class DiDiWebActivity extends Activity {
    /** 叫车网页地址 */
    static final String PAGE_URL = "https://webapp.didi.example/";
    static final String EXTRA_PARAMS = "params";

    private static String appId;
    private static String secret;

    private WebView webView;

    /**
     * 打开网页前先注册应用
     */
    public static void registerApp(String appId, String secret) {
        DiDiWebActivity.appId = appId;
        DiDiWebActivity.secret = secret;
    }

    /**
     * 打开叫车网页, params 为叫车参数 (tolat, tolng, maptype, phone, biz ...)
     */
    public static void showDDPage(Context context, HashMap<String, String> params) {
        Intent intent = new Intent(context, DiDiWebActivity.class);
        intent.putExtra(EXTRA_PARAMS, params);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 网页地址: 参数按名称排序, 加上 appid 和签名 sign = MD5(排序后的 name=value 串 + secret)
     */
    static String buildPageUrl(Map<String, String> params) {
        TreeMap<String, String> sorted = new TreeMap<>();
        if (params != null) {
            sorted.putAll(params);
        }
        sorted.put("appid", appId == null ? "" : appId);
        StringBuilder signText = new StringBuilder();
        Uri.Builder builder = Uri.parse(PAGE_URL).buildUpon();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            signText.append(entry.getKey()).append('=').append(entry.getValue());
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        signText.append(secret == null ? "" : secret);
        builder.appendQueryParameter("sign", md5(signText.toString()));
        return builder.build().toString();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                if (isPageUrl(uri)) {
                    return false;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (ActivityNotFoundException e) {
                    // 没有可打开该链接的应用
                }
                return true;
            }
        });
        webView.addJavascriptInterface(new JsBridge(), "DidiJSBridge");
        Methods.getInstance().attach(this);
        HashMap<String, String> params = (HashMap<String, String>) getIntent().getSerializableExtra(EXTRA_PARAMS);
        webView.loadUrl(buildPageUrl(params));
    }

    private static boolean isPageUrl(Uri uri) {
        Uri page = Uri.parse(PAGE_URL);
        return page.getScheme().equalsIgnoreCase(uri.getScheme())
                && page.getHost().equalsIgnoreCase(uri.getHost());
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        Methods.getInstance().detach();
        webView.destroy();
        super.onDestroy();
    }

    /**
     * 网页调用: 命令为 JSON {"cmd":..,"id":..,"params":..}
     */
    static final class JsBridge {
        @JavascriptInterface
        public String sendCommand(String command) {
            return CommandDispatcher.handleRequest(command);
        }
    }
}
