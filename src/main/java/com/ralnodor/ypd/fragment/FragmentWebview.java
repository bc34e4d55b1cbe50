/*
 * Shows a web page in a WebView inside a fragment and connects it to native features. onCreateView
 * inflates and caches the layout once. setupWebView then enables JavaScript, registers the
 * "Android" bridge and both clients, and loads the url supplied through newInstance, setUrl or the
 * arguments. MyWebViewClient routes each tapped link: dial links, a custom app scheme that falls
 * back to an app-store page, links with the same scheme, host and port as url, and all other links
 * handed to the system. For one manufacturer the store query is fetched over HTTP, then passed to
 * mHandler so the store activity starts on the main thread.
 */
package com.ralnodor.ypd.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralnodor.ypd.R;
import com.ralnodor.ypd.activity.LoginAndRegisterActivity;
import com.ralnodor.ypd.bean.DdglBean;
import com.ralnodor.ypd.bean.DdglxqBean;
import com.ralnodor.ypd.helper.FileChooserHelper;
import com.ralnodor.ypd.utils.AssembleUtil;
import com.ralnodor.ypd.utils.JsonUtil;
import com.ralnodor.ypd.utils.LoginUtil;
import com.ralnodor.ypd.utils.OkHttpUtils;
import com.ralnodor.ypd.utils.XPermissionUtils;
import com.hysh.sqlite.AppSqlite;
import com.hysh.sqlite.RawSqlRequest;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentWebview extends BaseFragment {
    /*订单管理*/
    private static final String TAG = "FragmentWebview";
    /**
     * Start page, and the base that isTrustedUrl compares links against.
     */
    private String url;
    private WebView webView;

    /**
     * url is stored both in the field and in the arguments Bundle, so onCreateView can recover it
     * when a recreated fragment has a null field.
     */
    public static FragmentWebview newInstance(String url) {
        FragmentWebview fragmentWebview = new FragmentWebview();
        fragmentWebview.url = url;
        Bundle args = new Bundle();
        args.putString("url", url);
        fragmentWebview.setArguments(args);
        return fragmentWebview;
    }
    private SwipeRefreshLayout swipeRefreshLayout;
    private Button refresh;
    private View view;
    private Context myContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is built only once per fragment instance; later calls reuse it, so the loaded
        // page and its history survive view recreation.
        if (view == null) {
            if (url == null && getArguments() != null) {
                url = getArguments().getString("url");
            }
            view = inflater.inflate(R.layout.fragment_webview, container, false);
            myContext = getActivity();
            Log.i(TAG, "onCreateView: 订单管理vue " + url);
            swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
            webView = view.findViewById(R.id.fragment_webview);
            refresh = view.findViewById(R.id.url_load);
            // The button reloads the start url, not whatever page is currently shown.
            refresh.setOnClickListener(v -> webView.loadUrl(url));
            setupWebView();
        }
        // A cached view may still be attached to its previous container, and returning it without
        // detaching would make the new parent throw IllegalStateException.
        ViewGroup cacheFather = (ViewGroup) view.getParent();
        if (cacheFather != null) {
            cacheFather.removeView(view);
        }
        return view;
    }

    private void setupWebView() {
        // Pull-to-refresh is off; the layout only shows the spinner driven by onPageStarted and
        // onPageFinished.
        swipeRefreshLayout.setEnabled(false);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Page scripts reach the @JavascriptInterface methods of JavascriptImgInterface as
        // window.Android.
        webView.addJavascriptInterface(new JavascriptImgInterface(), "Android");
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new MyWebChromeClient());
        webView.loadUrl(url);
    }

    private class MyWebChromeClient extends WebChromeClient {
        /**
         * Returning true means the WebView waits for FileChooserHelper to deliver the chosen Uris
         * through filePathCallback.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            new FileChooserHelper(requireActivity(), filePathCallback)
                    .onShowFileChooser(requireActivity(), webView, fileChooserParams);
            return true;
        }

    }

    public class MyWebViewClient extends WebViewClient {

        /**
         * Every branch returns true, so the WebView never follows a link on its own; in-page
         * navigation happens only through the explicit view.loadUrl below.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            if (url.startsWith("tel:")) {

                // Without CALL_PHONE this tap only requests the permission and nothing is dialed;
                // the number is dialed on a later tap once the permission is granted.
                int permission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE);
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    permissions();
                } else {
                    // ACTION_DIAL opens the dialer with the number filled in rather than placing
                    // the call.
                    @SuppressLint("IntentReset") Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } else if (url.startsWith("dinggefan://")) {
                // The custom scheme link is never loaded in the page; it opens the installed app
                // or, failing that, a store page.
                handleDingGeFanURL(view.getContext());
                return true;
            } else if (isTrustedUrl(request.getUrl())) {
                view.loadUrl(url);
            } else {
                try {
                    // Links that fail isTrustedUrl go to whichever app handles ACTION_VIEW; if
                    // none exists, the error is logged and the tap has no effect.
                    startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()));
                } catch (ActivityNotFoundException e) {
                    Log.e(TAG, "shouldOverrideUrlLoading: " + e.getMessage());
                }
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Methods here run on a WebView background thread, not the main thread, and receive their data
     * from the page as JSON strings.
     */
    private class JavascriptImgInterface {
        @JavascriptInterface
        public void postMessageBluePrint(String bluePrintList, String type) {
            Log.i(TAG, "postMessageBluePrintList: " + bluePrintList + type);
            // type is passed through unchanged with the parsed order, for
            // AssembleUtil.bluetoothDyTime to interpret.
            DdglxqBean orderInfo = JsonUtil.parseJsonToBean(bluePrintList, DdglxqBean.class);
            AssembleUtil.bluetoothDyTime(orderInfo, type);
        }

        @JavascriptInterface
        public void postMessageBluePrintList(String dto) {
            DdglBean pingBi = JsonUtil.parseJsonToBean(dto, DdglBean.class);
            AssembleUtil.bluetooth(myContext, pingBi);
        }

        @JavascriptInterface
        public void postMessageLogOut(String arr) {
            Log.i(TAG, "postMessageLogOut: 退出");
            // NEW_TASK with CLEAR_TASK discards the current activity stack, so back cannot return
            // here; login state is cleared afterwards.
            startActivity(new Intent(getActivity(), LoginAndRegisterActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            LoginUtil.logOut(getContext());
        }

        @JavascriptInterface
        public String ExecSql(String json) {
            // The page sends the request as JSON; AppSqlite's result is serialized back and
            // returned to the calling script as a string.
            RawSqlRequest rawSqlRequest = JsonUtil.parseJsonToBean(json, RawSqlRequest.class);
            Log.e(TAG, "ExecSql: " + rawSqlRequest.toString());
            return JsonUtil.toJsonString(AppSqlite.execRawSql(rawSqlRequest));
        }
    }

    /**
     * Only the field changes; the page already shown and the saved arguments keep the old value
     * until the next load or link check.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    private boolean isTrustedUrl(Uri target) {
        Uri base = url == null ? null : Uri.parse(url);
        return base != null && base.getHost() != null && base.getScheme() != null
                && base.getHost().equalsIgnoreCase(target.getHost())
                && base.getScheme().equalsIgnoreCase(target.getScheme())
                && base.getPort() == target.getPort();
    }

    @Override
    public boolean isTopLevelPage() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        // 在WebView的根页面面，需要关闭页面
        return false;
    }

    public void reload() {
        webView.reload();
    }

    public static final String[] PERMISSION = {Manifest.permission.CALL_PHONE};

    /**
     * Request code 1 tags this request for XPermissionUtils; a denial leads to the dialog that
     * offers the app settings screen.
     */
    private void permissions() {
        XPermissionUtils.requestPermissions(requireContext(), 1, PERMISSION, new XPermissionUtils.OnPermissionListener() {
            @Override
            public void onPermissionGranted() {

            }

            @Override
            public void onPermissionDenied() {
                showTipsDialog();
            }
        });
    }

    protected void showTipsDialog() {
        // Being non-cancelable, the dialog closes only through its buttons; the positive one opens
        // the settings screen where the phone permission can be turned on.
        new AlertDialog.Builder(requireContext())
                .setCancelable(false)
                .setTitle("提示信息")
                .setMessage("当前应用缺少必要权限，该功能暂时无法使用。如若需要，请单击【确定】按钮前往设置中心开启电话权限。")
                .setCancelable(false)
                .setNegativeButton("取消", (dialog, which) -> {

                })
                .setPositiveButton("确定", (dialog, which) -> startAppSettings())
                .show();
    }

    /**
     * 打开应用详情页面
     */
    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: Uri selects this app's own details screen.
        intent.setData(Uri.parse("package:" + requireContext().getPackageName()));
        startActivity(intent);
    }

    /*************************手机安装了，直接跳转*/
    private void handleDingGeFanURL(Context context) {
        // ActivityNotFoundException means no installed app claims the scheme, which switches to
        // the store lookup.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("dinggefan://"));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            handleMarketUrl(context);
        }
    }

    private void handleMarketUrl(Context context) {
        try {
            String MARKET = "";
            // The store link is chosen by an exact, case-sensitive match on Build.MANUFACTURER.
            // One manufacturer needs a signed query fetched asynchronously instead, so that case
            // returns here and getMiDetailsUrl and mHandler finish the work.
            switch (Build.MANUFACTURER) {
                case "OPPO":
                    MARKET = "oppomarket://details?packagename=com.dinggefan.ypd";
                    break;
                case "vivo":
                    MARKET = "vivomarket://details?id=com.dinggefan.ypd";
                    break;
                case "HUAWEI":
                    MARKET = "appmarket://details?id=com.dinggefan.ypd";
                    break;
                case "meizu":
                    MARKET = "mstore://details?package_name=com.dinggefan.ypd";
                    break;
                case "Xiaomi":
                    getMiDetailsUrl();
                    return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "handleMarketUrl: " + e.getMessage());
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://image2.vendor.example/BZCommunitysign.apk"));
            context.startActivity(marketIntent);
        }
    }

    /**
     * Bound to the main looper, so a link built on OkHttp's callback thread is started from the
     * main thread. Message 186 carries the query string in obj.
     */
    public final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 186:
                    try {
                        String MImarketurl = "mimarket://details?";
                        String MIdetail = MImarketurl + msg.obj;
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MIdetail));
                        startActivity(intent);
                    } catch (Exception e) {
                        Log.e(TAG, "handleMarketUrl: " + e.getMessage());
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://image2.vendor.example/BZCommunitysign.apk"));
                        startActivity(marketIntent);
                    }

                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Fetches a signature and timestamp from the server and builds the signed store query from
     * them. The response must hold a data field whose object has sign and time; a JSON error is
     * only logged, and no store page opens.
     */
    private void getMiDetailsUrl() throws Exception {
        String url = "http://market.vendor.example//marketnormalbusiness/NormalBusiness/getXaiomiMarketDetails?";
        OkHttpUtils.oKHttpGet(url, new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {

            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // OkHttp's body string() reads the whole body and can be called only once per
                // response.
                String backStr = response.body().string();
                try {
                    String resultBody = new JSONObject(backStr).getString("data");
                    HashMap signin = JsonUtil.parseJsonToMap(resultBody);
                    String sign = (String) signin.get("sign");
                    String time = (String) signin.get("time");
                    String id = "id=" + "com.dinggefan.ypd" + "&";
                    String detailStyle = "detailStyle=1" + "&";
                    String appClientId = "appClientId=" + "YOUR_APP_CLIENT_ID" + "&";
                    // The server's time value is sent as the nonce parameter.
                    String appNonce = "nonce=" + time + "&";
                    String senderPackageName = "senderPackageName=com.ralnodor.ypd";
                    String sign_str = "&sign=" + sign;
                    // Resulting order is appClientId, detailStyle, id, nonce, senderPackageName,
                    // sign; each piece but the last ends with its own &, and sign_str supplies the
                    // & before sign.
                    String url = appClientId + detailStyle + id + appNonce + senderPackageName + sign_str;
                    Message message = new Message();
                    message.obj = url;
                    message.what = 186;
                    // This callback runs off the main thread, so the intent is started by mHandler
                    // rather than here.
                    mHandler.sendMessage(message);
                } catch (JSONException e) {
                    Log.e(TAG, "getMiDetailsUrl: " + e.getMessage());
                }

            }
        });
    }
}
