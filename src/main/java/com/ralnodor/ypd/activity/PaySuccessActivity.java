/*
 * Confirmation screen after a payment, closed by either the back icon or the OK button.
 */
package com.ralnodor.ypd.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralnodor.ypd.R;

/**
 * 支付成功页面
 */
public class PaySuccessActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        ((TextView) findViewById(R.id.iv_title)).setText("支付成功");
        findViewById(R.id.iv_fanhui).setOnClickListener(this);
        findViewById(R.id.pay_success_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both registered views finish the screen without setting a result.
        finish();
    }
}
