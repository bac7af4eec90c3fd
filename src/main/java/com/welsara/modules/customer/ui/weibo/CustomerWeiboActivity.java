package com.welsara.modules.customer.ui.weibo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.BaseActivity;
import com.welsara.common.util.TextUtil;
import com.cyrofen.baoyi.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 显示客户的新浪微博主页: 微博账号是网址时直接打开, 否则按昵称打开
 */
public class CustomerWeiboActivity extends BaseActivity implements
        ActivityCustomTitle.ActivityCustomTitleFeature {

    public static final String EXTRA_WEIBO_TYPE = "weibo_type";
    public static final String EXTRA_WEIBO_ACCOUNT = "weibo_account";

    private static final String WEIBO_NICKNAME_URL = "https://m.weibo.cn/n/";

    /**
     * type 0, the only kind the board passes, is a Weibo account: a nickname or a web address.
     */
    public static void redirectToDetail(Context context, int type, String account) {
        Intent intent = new Intent(context, CustomerWeiboActivity.class);
        intent.putExtra(EXTRA_WEIBO_TYPE, type);
        intent.putExtra(EXTRA_WEIBO_ACCOUNT, account);
        context.startActivity(intent);
    }

    private WebView mWebView;

    @Override
    public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration titlebarConfiguration) {
        titlebarConfiguration.showTitle(R.string.im_type_weibo)
                .disableAction();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_weibo_detail);
        mWebView = (WebView) findViewById(R.id.webView_customer_weibo_content);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setFocusable(true);

        String account = getIntent().getStringExtra(EXTRA_WEIBO_ACCOUNT);
        if (TextUtil.isEmpty(account)) {
            finish();
            return;
        }
        mWebView.loadUrl(buildUrl(account.trim()));
    }

    /**
     * An account already written as a web address is opened as it is. Otherwise it is taken as a
     * nickname: "张三" gives WEIBO_NICKNAME_URL + "%E5%BC%A0%E4%B8%89".
     */
    static String buildUrl(String account) {
        if (account.startsWith("http://") || account.startsWith("https://")) {
            return account;
        }
        try {
            return WEIBO_NICKNAME_URL + URLEncoder.encode(account, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return WEIBO_NICKNAME_URL + account;
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
