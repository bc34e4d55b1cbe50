/*
 * Shows a static screen saying the shop application is under review, and its only control,
 * fanhuicc, closes the screen.
 */
package com.ralnodor.ypd.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.ralnodor.ypd.R;

/**
 * 审核进度：开店资料已提交，等待审核
 */
public class ShenHeResultActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shenhe_result);
        findViewById(R.id.fanhuicc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
