/*
 * Shows a fixed layout. The only control it wires up is the back icon, which finishes the
 * activity. Nothing is loaded or returned.
 */
package com.ralnodor.ypd.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.ralnodor.ypd.R;

/**
 * 快点使用历史（一键转跑腿余额不足时“查看历史”进入）
 */
public class YuYinLiShiActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yuyin_lishi);
        // Closing the screen returns no result to the caller.
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
