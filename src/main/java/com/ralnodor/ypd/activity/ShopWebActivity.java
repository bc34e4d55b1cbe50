/*
 * Abstract base for simple web screens. A subclass supplies title() and url(), and onCreate sets
 * the shared layout, shows the title, wires the back button and loads the URL. The static webView
 * helper lets other activities set up their own layout the same way.
 */
package com.ralnodor.ypd.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ralnodor.ypd.R;

/**
 * 网页页面的共用部分：标题 title()，返回键，WebView 打开 url()（布局 activity_shop_web）
 */
public abstract class ShopWebActivity extends Activity {

    protected abstract String title();

    protected abstract String url();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_web);
        ((TextView) findViewById(R.id.tv_title)).setText(title());
        // title() and url() are called during onCreate, so subclasses must be able to answer them
        // before any of their own setup runs.
        webView(this, R.id.fanhui).loadUrl(url());
    }

    /** 返回键 fanhui 关闭 activity；页面的 WebView 开启 JavaScript，链接在本页打开 */
    static WebView webView(final Activity activity, int fanhui) {
        activity.findViewById(fanhui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        // The calling activity's layout must contain a WebView with id webview.
        WebView webView = (WebView) activity.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        return webView;
    }
}
