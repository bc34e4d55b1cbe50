/*
 * Shows a wallet web page in a WebView placed inside a SwipeRefreshLayout, with a native title bar
 * and back handling. onCreate builds vrurl from the stored market id and token, and initView sets
 * up the WebView and calls CheckKuaiDianUtils.requestData with handler. Only when that check posts
 * what 1 does handler set flag to "1" and load vrurl; until then, refresh and resume do not
 * reload. The titles list records page titles so back presses can restore the previous one. Page
 * script can call JavascriptImgInterface to open the native recharge and bank-card screens.
 */
package com.ralnodor.ypd.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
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

import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.CheckKuaiDianUtils;
import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.Utils.ToastUtil;
import com.ralnodor.ypd.Utils.XingZhengURl;

import java.util.ArrayList;
import java.util.List;

public class QianBaoActivity extends Activity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_title;
    private WebView webView;
    private WebSettings webSettings;
    private SwipeRefreshLayout verticalSwipeRefreshLayout;
    /**
     * A stack of page titles in the order they arrived: onReceivedTitle pushes and back handling
     * pops. The top entry is compared with the home title to choose between goBack and finish.
     */
    private List<String> titles = new ArrayList<>();
    public int pdfbsxct = 0;
    private String vrurl;
    /**
     * Holds "0" until handler gets what 1. While it is "0", onResume and pull-to-refresh do
     * nothing.
     */
    private String flag = "0";
    private TextView tv_guanbi;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qianbao);
        // vrurl is also used in shouldOverrideUrlLoading as the host that decides which links stay
        // inside the WebView.
        vrurl = "http://web.example:8899/MerchantProject/Finance?marketId=" + SpUtil.get("market_id", "") + "&token=" + SpUtil.get("token", "") + XingZhengURl.xzurl();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (flag.equals("1")) {
            // Reloads the page that is open now, not vrurl, so the user stays on the same page
            // after coming back from a native screen.
            webView.loadUrl(webView.getUrl());
        }
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_guanbi = (TextView) findViewById(R.id.tv_guanbi);
        verticalSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshlayout);
        webView = (WebView) findViewById(R.id.webView);
        tv_title.setText("我的快点");
        tv_guanbi.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Pull-to-refresh is on only while the page is scrolled to the top, so swiping
                // down in a scrolled page scrolls it instead. Returning false lets the WebView
                // handle the touch as well.
                if (webView.getScrollY() == 0){
                    verticalSwipeRefreshLayout.setEnabled(true);
                }else{
                    verticalSwipeRefreshLayout.setEnabled(false);

                }
                return false;
            }
        });
        verticalSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Before the check has succeeded, no page has been loaded and there is nothing to
                // reload.
                if (flag.equals("1")) {
                    webView.loadUrl(webView.getUrl());
                }
            }
        });
        webSettings = webView.getSettings();
        // 设置与js交互的权限
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // setAllowFileAccessFromFileURLs exists only from API 16, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webView.getSettings().setAllowFileAccessFromFileURLs(true);
        }
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // 自适应屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setAppCacheEnabled(true);
        webSettings.setSavePassword(false);
        webView.requestFocus();
        // Page script reaches JavascriptImgInterface under the name Android, e.g.
        // Android.goBankCard(mobile).
        webView.addJavascriptInterface(new JavascriptImgInterface(), "Android");
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final android.webkit.JsResult result) {
                AlertDialog.Builder b2 = new AlertDialog.Builder(view.getContext());
                b2.setTitle("提示").setMessage(message)
                        .setPositiveButton("确定", null);
                b2.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog,
                                         int keyCode, KeyEvent event) {
                        Log.v("onJsAlert", "keyCode==" + keyCode + "event="
                                + event);
                        return true;
                    }
                });
                b2.setCancelable(false);
                b2.create().show();
                result.confirm();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the spinner is hidden, and any lower value shows it. This means it also
                // appears for loads started by tapping links, not just by pulling down.
                if (newProgress == 100) {
                    verticalSwipeRefreshLayout.setRefreshing(false);
                } else {
                    if (!verticalSwipeRefreshLayout.isRefreshing()) {
                        verticalSwipeRefreshLayout.setRefreshing(true);
                    }
                }
                super.onProgressChanged(webView, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String url) {
                super.onReceivedTitle(view, url);
                // Each non-null title is shown in the native title bar and pushed onto titles for
                // later back navigation.
                if (url != null) {
                    tv_title.setText(url);
                    titles.add(url);
                }
            }

        });

        // The WebView loads nothing until this check posts what 1 to handler. What 2 brings a
        // message that is shown as a toast.
        CheckKuaiDianUtils.requestData(handler, this);
    }

    //监听返回键，点击返回键的时候，返回网页上一级
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // If the top title equals the title set in initView, back closes the activity even
                // when history exists. Otherwise the page goes back, the top title is popped and
                // the new top is shown, and returning true consumes the key.
                if (webView.canGoBack()) {
                    String s = titles.isEmpty() ? "" : titles.get(titles.size() - 1);
                    if (s.equals("我的快点")) {
                        tv_title.setText("");
                        finish();
                    } else {
                        webView.goBack();
                        try {
                            // With an empty stack, remove(-1) throws and the catch swallows it.
                            // After popping the last entry, get(-1) throws the same way and the
                            // old title stays on screen.
                            titles.remove(titles.size() - 1);
                            tv_title.setText(titles.get(titles.size() - 1));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                } else {
                    tv_title.setText("");
                    finish();
                }
                break;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Follows the same rule as onKeyDown, but checks for emptiness before each list
                // access. It also switches the cache mode to LOAD_NO_CACHE, so later loads skip
                // the cache.
                if (webView.canGoBack()) {
                    String s = titles.isEmpty() ? "" : titles.get(titles.size() - 1);
                    if (s.equals("我的快点")) {
                        tv_title.setText("");
                        finish();
                    } else {
                        webView.goBack();
                        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                        if (!titles.isEmpty()) {
                            titles.remove(titles.size() - 1);
                        }
                        if (!titles.isEmpty()) {
                            tv_title.setText(titles.get(titles.size() - 1));
                        }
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
        // The WebView is detached, destroyed and the field set to null. A handler message arriving
        // late then sees null at its check and does not load into a destroyed view.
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
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            super.onPageStarted(webView, url, bitmap);
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(QianBaoActivity.this.webView, s);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // tel: links open the dialer, and links on vrurl's host load in this WebView. Every
            // other URL goes to the system through ACTION_VIEW, and if no app can handle it the
            // exception is swallowed. Returning true always skips the WebView's own loading.
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else if (Uri.parse(vrurl).getHost().equals(Uri.parse(url).getHost())) {
                view.loadUrl(url);
            } else {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
    }

    /**
     * Runs on the main thread. Code 1 marks the check as passed and loads vrurl if the WebView
     * still exists; code 2 shows the text in obj.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    flag = "1";
                    if (webView != null) {
                        webView.loadUrl(vrurl);
                    }
                    break;
                case 2:
                    ToastUtil.showShort((String) msg.obj);
                    break;
            }
        }
    };

    /**
     * The WebView calls these methods on a background thread, not the main thread; all they do is
     * start activities.
     */
    private class JavascriptImgInterface {
        @JavascriptInterface
        public void postMessage() {
            Intent intent = new Intent(QianBaoActivity.this, ChongZhiActivity.class);
            startActivity(intent);
        }

        @JavascriptInterface
        public void goBankCard(String mobile) {
            Log.e("aaa", "--------跳转到绑定银行卡的页面 电话号码------" + mobile);
            Intent intent = new Intent(QianBaoActivity.this, BankCardActivity.class);
            // The mobile value comes straight from page script and is passed unchanged as the
            // mobile extra.
            intent.putExtra("mobile", mobile);
            startActivity(intent);
        }
    }
}
