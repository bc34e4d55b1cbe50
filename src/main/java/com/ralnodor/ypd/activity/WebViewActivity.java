/*
 * Opens the web page given in the "url" extra and lets the page's script call back into this
 * activity. When the page calls selectCity, the chosen id and name are returned to the caller with
 * RESULT_OK and the activity closes. Subclasses change only the address by overriding url().
 */
package com.ralnodor.ypd.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.ralnodor.ypd.R;

/**
 * 选择城市网页（extra "url"）：网页中选中城市后返回 id、name
 */
public class WebViewActivity extends Activity {

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same layout and WebView id as SjxyActivity. The WebView comes from
        // ShopWebActivity.webView.
        setContentView(R.layout.activity_sjxy);
        WebView webView = ShopWebActivity.webView(this, R.id.fanhuicc);
        // Exposes this activity to page script as "android", so the page calls
        // android.selectCity(id, name).
        webView.addJavascriptInterface(this, "android");
        webView.loadUrl(url());
    }

    /**
     * Returns the address to load. By default it is the "url" extra; XuanzechengshiActivity
     * overrides it with a fixed address.
     */
    protected String url() {
        return getIntent().getStringExtra("url");
    }

    /** 网页中选中城市时调用 */
    @JavascriptInterface
    public void selectCity(String id, String name) {
        Intent data = new Intent();
        data.putExtra("id", id);
        data.putExtra("name", name);
        setResult(RESULT_OK, data);
        finish();
    }
}
