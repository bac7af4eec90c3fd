/*
 * Shows a remote page in a WebView under a title, both passed as extras by redirect. JavaScript
 * and DOM storage are turned on, and the back key steps back through the WebView's history before
 * leaving the activity.
 */
package com.welsara.modules.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welsara.common.BaseActivity;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.cyrofen.baoyi.R;

public class WebActivity extends BaseActivity {

    @ViewInject(R.id.webView)
    WebView webView;

    public static void redirect(Context context, String url, String title) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // Expects to be started through redirect: the extras bundle is read without a null check,
        // so starting with a bare intent throws here.
        String url = getIntent().getExtras().getString("url");
        setTitle(getIntent().getExtras().getString("title"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the WebView that the app handles every navigation, so links
                // tapped in the page are not loaded; only the first loadUrl shows content.
                return true;
            }
        });
        webView.loadUrl(url);
    }

    private void syncCookie(String host) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves to the previous page only while history exists; otherwise it falls through to
        // the base class handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
    }

}
