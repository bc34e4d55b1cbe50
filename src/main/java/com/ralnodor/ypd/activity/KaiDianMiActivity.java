/*
 * Hosts a web page in a WebView with a title bar, pull-to-refresh and its own back handling.
 * onCreate builds the start URL with the saved version, and initView loads it, sets up the WebView
 * and installs the clients. The chrome client shows page alerts as dialogs, drives the refresh
 * spinner from load progress and pushes each received title onto titles. That list acts as a stack
 * that mirrors navigation: the hardware back key and iv_back pop it and show the previous title.
 * They close the screen when there is no history or when the top title is "开店秘籍". tel: links go to
 * the dialer, other links load in the same view, and page script can call Android.postMessage to
 * load a URL.
 */
package com.ralnodor.ypd.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import android.support.v4.widget.SwipeRefreshLayout;

import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.SpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 开店秘籍
 */
public class KaiDianMiActivity extends Activity implements View.OnClickListener {


    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_guanbi;

    private WebView webView;
    private WebSettings webSettings;
    private SwipeRefreshLayout verticalSwipeRefreshLayout;
    public int pdfbsxct = 0;
    private String vrurl;

    private final String flag = "0";
    /**
     * A stack of page titles in the order received; the last element is the current page's title.
     */
    private final List<String> titles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kai_dian_mi);
        vrurl = "https://jrider.shop-app.example/member-important/memberimportant/PageIndexController/zhuanti?city=126&id=190627174136020238&tdsourcetag=s_pcqq_aiomsg&version=" + (String) SpUtil.get("version", "");

        Log.e("aaa", "---vrurl--" + vrurl);

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_guanbi = (TextView) findViewById(R.id.tv_guanbi);
        webView = (WebView) findViewById(R.id.kd_webview);
        verticalSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshlayout_kd);

        tv_guanbi.setOnClickListener(this);
        iv_back.setOnClickListener(this);

        webView.setOnTouchListener((v, event) -> {
            // Swipe-to-refresh is enabled only while the page is scrolled to the top, so pulling
            // down mid-page scrolls instead. Returning false lets the WebView still handle the
            // touch.
            verticalSwipeRefreshLayout.setEnabled((webView.getScrollY() == 0));
            return false;
        });

        verticalSwipeRefreshLayout.setOnRefreshListener(() -> {
            // A refresh reloads whatever URL is currently shown.
            webView.loadUrl(webView.getUrl());
        });

        webView.loadUrl(vrurl);
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setAppCacheEnabled(true);
        webSettings.setSavePassword(false);
        webView.requestFocus();
        // Exposes JavascriptImgInterface to page scripts as the global object "Android".
        webView.addJavascriptInterface(new JavascriptImgInterface(), "Android");
        webView.setWebViewClient(new MyWebViewClient());

        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setTitle("提示")
                        .setMessage(message)
                        .setPositiveButton("确定", null);

                //不需要绑定按键事件
                //屏蔽keycode等于84之类的按键
                builder.setOnKeyListener((dialog1, keyCode, event) -> {
                    Log.v("onJsAlert", "keyCode==" + keyCode + "event=" + event);
                    return true;
                });
                //禁止响应按back键的事件
                builder.setCancelable(false);

                AlertDialog dialog = builder.create();
                dialog.show();
                // Confirming at once lets the page script continue without waiting for the user to
                // tap OK.
                result.confirm();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The spinner stays on while progress is below 100 and turns off at 100. The
                // isRefreshing check avoids setting it again on every progress step.
                if (newProgress == 100) {

                    verticalSwipeRefreshLayout.setRefreshing(false);
                } else {
                    if (verticalSwipeRefreshLayout.isRefreshing() == false) {
                        verticalSwipeRefreshLayout.setRefreshing(true);
                    }

                }
                super.onProgressChanged(webView, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (title != null) {
                    tv_title.setText(title);
                    // Every non-null title is pushed, and each step back pops one entry.
                    titles.add(title);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {// 表示按返回键 时的操作
                // When the top title is "开店秘籍", the screen closes even though the WebView still
                // has history.
                if (titles.get(titles.size() - 1).equals("开店秘籍")) {
                    tv_title.setText("");
                    finish();
                } else {
                    webView.goBack();// 后退
                    try {
                        // Pops the current title and shows the new top. Any exception here, such
                        // as an index on an emptied list, is caught and printed.
                        titles.remove(titles.size() - 1);
                        tv_title.setText(titles.get(titles.size() - 1));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The event is consumed only after going back. The finish branches fall
                    // through to super.
                    return true;// 已处理
                }
            } else {
                tv_title.setText("");
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                if (webView.canGoBack()) {// 表示按返回键 时的操作

                    // Follows the same rules as the hardware back key, but uses isEmpty guards
                    // instead of a try block.
                    if (!titles.isEmpty() && titles.get(titles.size() - 1).equals("开店秘籍")) {
                        tv_title.setText("");
                        finish();
                    } else {
                        webView.goBack();// 后退

                        // The no-cache mode set here stays in effect for every later load in this
                        // WebView.
                        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                        if (!titles.isEmpty()) titles.remove(titles.size() - 1);
                        if (!titles.isEmpty()) tv_title.setText(titles.get(titles.size() - 1));
                    }

                } else {
                    tv_title.setText("");
                    finish();
                }
                break;
            case R.id.tv_guanbi:
                finish();
                break;

        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from its parent and cleared before destroy, and the field is
        // nulled so nothing uses it afterwards.
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }


    public class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);


        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(webView, url);


        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 电话链接交给拨号界面，其余链接在当前WebView中打开
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                view.loadUrl(url);
            }

            return true;
        }
    }

    private class JavascriptImgInterface {
        @JavascriptInterface
        public void postMessage(String functionName, String type, String id, String title, String extra, String url) {

            // Page script calls this off the UI thread, so the load is posted to the UI thread.
            // Only type "4" does anything: it loads url in this WebView. The other arguments are
            // ignored apart from logging.
            Log.e("aaa", "type====" + type + "==========url+======" + url);
            KaiDianMiActivity.this.runOnUiThread(() -> {


                if (type.equals("4")) {

                    Log.e("aaa", "type====" + type);
                    webView.loadUrl(url);

                }

            });
        }
    }
}
