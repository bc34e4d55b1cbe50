/*
 * Shows the user's wallet balance and opens the recharge screen. The balance is fetched in every
 * onResume, so coming back from recharging refreshes it. The OkHttp callback posts either the
 * money string (what 1) or an error text (what 2) to handler. On the main thread, handler writes
 * the balance or shows the text as a toast.
 */
package com.ralnodor.ypd.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.CheckUtil;
import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.Utils.ToastUtil;
import com.ralnodor.ypd.Utils.XingZhengURl;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 我的快点：快点余额（跑腿配送时扣除），点击购买进入充值页面
 */
public class KuaiDianActivity extends Activity implements View.OnClickListener {

    /**
     * Balance label, written only by the handler's what-1 branch.
     */
    private TextView tv_kd_money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kuaidian);
        ((TextView) findViewById(R.id.iv_title)).setText("我的快点");
        tv_kd_money = (TextView) findViewById(R.id.tv_kd_money);
        findViewById(R.id.iv_fanhui).setOnClickListener(this);
        findViewById(R.id.btn_goumai).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here instead of in onCreate picks up changes made while ChongZhiActivity was on
        // top.
        requestData();
    }

    private void requestData() {
        // When offline, only a toast is shown, and the label keeps whatever it showed before.
        if (!CheckUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络连接失败！");
            return;
        }
        // The wallet is identified by the mobile number stored under "user_mobile", appended after
        // the xzurl() suffix.
        String url = "http://rider.example//runleg-business/runleg-business/PtWalletController/walletInfo?&getDetail=get" + XingZhengURl.xzurl() + "&mobile=" + SpUtil.get("user_mobile", "");
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.obtainMessage(2, "网络连接失败！").sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    // On code "10000" the money string is read from the "resultCode" object.
                    // Otherwise the server's message is shown, and a JSON error or a missing key
                    // shows a fixed parse-failure text.
                    if ("10000".equals(jsonObject.getString("code"))) {
                        handler.obtainMessage(1, jsonObject.getJSONObject("resultCode").getString("money")).sendToTarget();
                    } else {
                        handler.obtainMessage(2, jsonObject.getString("message")).sendToTarget();
                    }
                } catch (JSONException e) {
                    handler.obtainMessage(2, "解析失败").sendToTarget();
                }
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every what other than 1 is treated as an error whose obj is the text to show.
            if (msg.what == 1) {
                tv_kd_money.setText((String) msg.obj);
            } else {
                ToastUtil.showShort((String) msg.obj);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_fanhui:
                finish();
                break;
            case R.id.btn_goumai:
                // When recharging finishes and this screen resumes, onResume reloads the balance.
                startActivity(new Intent(this, ChongZhiActivity.class));
                break;
        }
    }
}
