/*
 * Shows the web content of a system message in a WebView, with a title-bar menu that can open the
 * same URL in an external browser. redirectTo starts the activity. onCreate configures the WebView
 * and loads the URL extra, and doTitlebarAction reuses that extra for MessagePop. onPause and
 * onResume forward the lifecycle to the WebView.
 */
package com.welsara.modules.message;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.BaseActivity;
import com.welsara.common.util.TextUtil;
import com.cyrofen.baoyi.R;

import java.lang.reflect.InvocationTargetException;

/**
 * 系统消息的内容展示
 */
public class WebViewShowActivity extends BaseActivity implements
        ActivityCustomTitle.ActivityCustomTitleFeature, ActivityCustomTitle.TitlebarActionListener{

    public static final String EXTRA_URL = "content_url";

    private WebView mWebView;

    public static void redirectTo(Context context, String url) {
        Intent intent = new Intent(context, WebViewShowActivity.class);
        // An empty URL is left out, so the extra is absent and later reads of it return null.
        if (!TextUtil.isEmpty(url)) {

            intent.putExtra(EXTRA_URL, url);
        }
        context.startActivity(intent);
    }

    @Override
    public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration configuration) {
        configuration.showTitle("系统消息").setActionIcon(R.mipmap.btn_menu)
                .showActionIcon();
    }

    @Override
    public void doTitlebarAction(View view) {
        super.doTitlebarAction(view);
        // Without a URL the menu is not shown at all.
        if (TextUtil.isEmpty(getIntent().getStringExtra(EXTRA_URL))) {
            return;
        }
        MessagePop messagePop=new MessagePop(this);
        // The popup reads mOpenUrl only when an item is tapped, so it is set before the popup is
        // shown.
        messagePop.mOpenUrl=getIntent().getStringExtra(EXTRA_URL);
        messagePop.showAtLocation(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_weibo_detail);
        mWebView = (WebView) findViewById(R.id.webView_customer_weibo_content);

        // 启用JavaScript
        mWebView.getSettings().setJavaScriptEnabled(true);
        // 增加对浏览器缩放的支持
        mWebView.getSettings().setBuiltInZoomControls(true);

        mWebView.setFocusable(true);
        // 支持插件
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.setWebChromeClient(new WebChromeClient());
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
        // setMixedContentMode exists only from API 21. Compatibility mode lets HTTPS pages load
        // some insecure subresources.
        if (Build.VERSION.SDK_INT>=21){
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        String webPath = getIntent().getStringExtra(EXTRA_URL);
        mWebView.loadUrl(webPath);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Looks up the public onPause of the WebView by reflection and invokes it. Any lookup
            // or call failure is only logged, so the activity still pauses.
            mWebView.getClass().getMethod("onPause")
                    .invoke(mWebView, (Object[]) null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Mirrors onPause: the WebView's onResume is invoked by reflection, and any failure is
            // only logged.
            mWebView.getClass().getMethod("onResume")
                    .invoke(mWebView, (Object[]) null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }
}
