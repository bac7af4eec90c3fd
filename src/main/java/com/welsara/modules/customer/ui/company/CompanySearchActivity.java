/*
 * Shows company registration information from a remote search site in a WebView. Without a company
 * name it loads the site's home page. With a name it first posts a search request, and if the JSON
 * response has exactly one item its "eid" is used to load that company's page directly; any other
 * response, or a failed request, loads the plain search results page.
 */
package com.welsara.modules.customer.ui.company;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.welsara.base.request.RequestParam;
import com.welsara.base.request.RequestResult;
import com.welsara.base.request.RequestSetting;
import com.welsara.base.request.RequestTask;
import com.welsara.base.request.listener.RequestResultListener;
import com.welsara.base.request.parser.StringParser;
import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.BaseActivity;
import com.welsara.common.util.TextUtil;
import com.cyrofen.baoyi.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanySearchActivity extends BaseActivity implements
        ActivityCustomTitle.ActivityCustomTitleFeature {

    /**
     * Intent extra key for the company name; redirectTo puts it only when the name is non-empty.
     */
    public static final String EXTRA_COMPANY_NAME = "company_name";

    public static void redirectTo(Context context, String companyName) {
        Intent intent = new Intent(context, CompanySearchActivity.class);
        // A null or empty name leaves the extra out, so onCreate falls back to the home page.
        if(!TextUtil.isEmpty(companyName))
            intent.putExtra(EXTRA_COMPANY_NAME, companyName);
        context.startActivity(intent);
    }

    private WebView mWebView;

    @Override
    public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration titlebarConfiguration) {
        titlebarConfiguration.showTitle("工商信息查询")
                .disableAction();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and WebView id are shared with the weibo detail screen.
        setContentView(R.layout.activity_customer_weibo_detail);
        mWebView = (WebView) findViewById(R.id.webView_customer_weibo_content);
        WebSettings webSettings = mWebView.getSettings();
        // Pages are loaded with JavaScript and the built-in zoom controls turned on.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        mWebView.setFocusable(true);
        String companyName = getIntent().getStringExtra(EXTRA_COMPANY_NAME);
        if(!TextUtil.isEmpty(companyName))
            loadUrl(companyName);
        else
            mWebView.loadUrl("https://m.qixin.com/");

    }

    public void loadUrl(String companyName) {
        String keywords = null;
        try {
            // UTF-8 encoding percent-escapes non-ASCII characters and turns spaces into "+", so
            // the name can be placed in the URL path.
            keywords = URLEncoder.encode(companyName, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Kept final because the listener loads it as the fallback on every path except a single
        // match.
        final String url = "https://m.qixin.com/search/" + keywords + ".html";
        // The search URL is sent as a POST and the response body is read as a plain string for
        // JSON parsing.
        RequestSetting setting = new RequestSetting().setMethod(RequestSetting.RequestMethod.Post);
        RequestParam param = new RequestParam().setUrl(url);
        new RequestTask<String>().request(setting, param)
                .result(new StringParser(), new RequestResultListener<String>() {
                    @Override
                    public void onRequestResult(RequestTask<String> task, RequestResult<String> result) {
                        if (result.isSuccess()) {
                            String eid = getEidJsonDataToString(result.getResult());
                            if (!TextUtil.isEmpty(eid)){
                                // The eid is encoded again before it goes into the company page
                                // path.
                                mWebView.loadUrl("https://m.qixin.com/company/" + encodePathSegment(eid) + ".html");
                            }else {
                                // Zero or several matches cannot identify one company, so the
                                // search results page is shown instead.
                                mWebView.loadUrl(url);
                            }
                        }else {
                            mWebView.loadUrl(url);
                        }
                    }
                });
    }

    /**
     * Returns null if the UTF-8 encoding throws UnsupportedEncodingException.
     */
    private static String encodePathSegment(String value) {
        try {
            return URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    protected String getEidJsonDataToString(String data) {
        try {
            JSONObject json = new JSONObject(data);
            JSONArray jsonArray = json.getJSONArray("items");
            // Only a single match is accepted; for example, an "items" array of length 2 returns
            // null and the caller shows the search results.
            if (jsonArray != null && jsonArray.length() == 1) {
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                return jsonObject.getString("eid");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
