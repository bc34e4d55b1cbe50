package com.ralnodor.ypd.Activity;

import android.app.Activity;
import android.os.Bundle;

import com.ralnodor.ypd.R;

/**
 * 商家协议等网页（extra "url"）
 */
public class SjxyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sjxy);
        ShopWebActivity.webView(this, R.id.fanhuicc).loadUrl(getIntent().getStringExtra("url"));
    }
}
