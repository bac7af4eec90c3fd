/*
 * Renders HTML in a WebView from one of two sources, chosen by the type extra. Type 0, the
 * default, loads the html string passed in; TYPE_REPORT fetches a report body from CommonApi and
 * loads that. Every creation also calls New21DaysUtil.step(3, 6). JavaScript and DOM storage are
 * on, and the back key walks the WebView history first.
 */
package com.welsara.modules.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.welsara.common.BaseActivity;
import com.welsara.modules.activities.new21days.New21DaysUtil;
import com.welsara.net.APIService;
import com.welsara.net.NetStrUtils;
import com.welsara.net.api.CommonApi;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.cyrofen.baoyi.R;

import java.io.IOException;

public class WebHtmlActivity extends BaseActivity {

    public static final int TYPE_REPORT = 1;

    @ViewInject(R.id.webView)
    WebView webView;

    public static void redirect(Context context, String html, String title) {
        Intent intent = new Intent(context, WebHtmlActivity.class);
        intent.putExtra("html", html);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * This form sets no html extra, so it only shows content for a type that loads its own, such
     * as TYPE_REPORT. With type 0, getString("html") gives null and loadHtml returns without
     * loading.
     */
    public static void redirect(Context context, String title, int type) {
        Intent intent = new Intent(context, WebHtmlActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        New21DaysUtil.step(3, 6);
        setTitle(getIntent().getExtras().getString("title"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("uft-8");
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        int type = getIntent().getIntExtra("type", 0);
        // Any other type value matches no case, so the page stays blank.
        switch (type) {
            case 0:
                loadHtml(getIntent().getExtras().getString("html"));
                break;
            case TYPE_REPORT:
                // The dialog is shown before the request and hidden as soon as the response
                // arrives, before its body is read.
                showLoadingDialogLong();
                new NetStrUtils(APIService.createLong(CommonApi.class).report())
                        .subscribe(string -> {
                            hideLoadingDialog();
                            try {
                                // string() reads the response body and can throw IOException; in
                                // that case nothing is loaded and the user is told.
                                loadHtml(string.string());
                            } catch (IOException e) {
                                e.printStackTrace();
                                Toast.makeText(WebHtmlActivity.this, "加载失败，请重试", Toast.LENGTH_SHORT).show();
                            }
                        });
                break;
        }
    }

    private void loadHtml(String html) {
        // Null or empty html is ignored, leaving whatever the WebView already shows.
        if (TextUtils.isEmpty(html)) {
            return;
        }
        // With a null base URL the page loads as about:blank, so relative links and resources in
        // the HTML do not resolve to any server.
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same back handling as WebActivity: history first, then the base class.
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

    private void syncCookie(String host) {
    }

}
