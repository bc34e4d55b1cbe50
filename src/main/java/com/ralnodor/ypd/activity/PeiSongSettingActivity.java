/*
 * Lets the user change a whole-number range with plus and minus buttons, then send it to the
 * server. The starting value comes from the "range" string extra, and each delivery-method radio
 * button opens JiShiDaActivity. The confirm button reads the displayed number and calls
 * requestData. Its OkHttp callback posts a code to handler, which closes the screen on the success
 * code and otherwise shows a toast.
 */
package com.ralnodor.ypd.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.CheckUtil;
import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.Utils.ToastUtil;
import com.ralnodor.ypd.Utils.XingZhengURl;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PeiSongSettingActivity extends Activity implements View.OnClickListener {

    private TextView tv_range;
    private TextView iv_title;
    private ImageView iv_jia;
    private ImageView iv_jian;
    private RelativeLayout iv_fanhui;
    private RelativeLayout btn_chongzhi;
    /**
     * Always equals the number shown in tv_range. The minus handler never lets it go below zero;
     * the plus handler sets no upper limit.
     */
    private int range = 0;
    private String type = "";
    private RadioGroup ps_method;
    private RadioButton ps_method_jishi;
    private RadioButton ps_method_3hours;
    private RadioButton ps_method_dingshi;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_ps_setting);
        // Integer.valueOf needs the extra to be a decimal integer string. A missing or non-numeric
        // value throws NumberFormatException here, before any view is set up.
        range = Integer.valueOf(getIntent().getStringExtra("range"));
        initView();
    }

    private void initView() {
        tv_range = (TextView) findViewById(R.id.tv_range);
        iv_title = (TextView) findViewById(R.id.iv_title);
        iv_jia = (ImageView) findViewById(R.id.iv_jia);
        iv_fanhui = (RelativeLayout) findViewById(R.id.iv_fanhui);
        iv_jian = (ImageView) findViewById(R.id.iv_jian);
        ps_method = (RadioGroup) findViewById(R.id.ps_method);
        ps_method_jishi = (RadioButton) findViewById(R.id.ps_method_jishi);
        ps_method_3hours = (RadioButton) findViewById(R.id.ps_method_3hours);
        ps_method_dingshi = (RadioButton) findViewById(R.id.ps_method_dingshi);
        btn_chongzhi = (RelativeLayout) findViewById(R.id.btn_chongzhi);
        // Appending an empty string turns the int into its decimal text, e.g. 5 becomes "5".
        tv_range.setText(range + "");
        iv_title.setText("配送设置");
        iv_jia.setOnClickListener(this);
        iv_jian.setOnClickListener(this);
        iv_fanhui.setOnClickListener(this);
        btn_chongzhi.setOnClickListener(this);
        ps_method_jishi.setOnClickListener(this);
        ps_method_3hours.setOnClickListener(this);
        ps_method_dingshi.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.iv_fanhui:
                finish();
                break;
            //加
            case R.id.iv_jia:
                range++;
                tv_range.setText(range + "");
                break;
            //减
            case R.id.iv_jian:
                // At zero the click does nothing. So 1 goes to 0, but 0 stays 0 and the display
                // never goes negative.
                if (range == 0) {
                    return;
                }
                range--;
                tv_range.setText(range + "");
                break;
            //确定按钮
            case R.id.btn_chongzhi:
                // The number sent is the text in tv_range, which stays equal to range because both
                // buttons always update the two together.
                String number = tv_range.getText().toString().trim();
                requestData(number);
                break;
            //即刻达选项
            case R.id.ps_method_jishi:
                // All three radio buttons open JiShiDaActivity and differ only in the type extra:
                // "1" here, "3" for the three-hour button and "2" for the scheduled one.
                Intent intent1 = new Intent(PeiSongSettingActivity.this, JiShiDaActivity.class);
                intent1.putExtra("type", "1");
                startActivity(intent1);
                break;
            //3小时达选项
            case R.id.ps_method_3hours:
                Intent intent2 = new Intent(PeiSongSettingActivity.this, JiShiDaActivity.class);
                intent2.putExtra("type", "3");
                startActivity(intent2);
                break;
            //定时达选项
            case R.id.ps_method_dingshi:
                Intent intent3 = new Intent(PeiSongSettingActivity.this, JiShiDaActivity.class);
                intent3.putExtra("type", "2");
                startActivity(intent3);
                break;
        }
    }

    //修改配送范围的网络请求
    private void requestData(String number) {
        // The query contains the xzurl() parameters, the mobile number stored under user_mobile,
        // and the new range text.
        String url = "http://api.example/marketnormalbusiness/NormalBusiness/YanZhengController/range?" +XingZhengURl.xzurl()+ "&mobile=" + SpUtil.get("user_mobile", "") + "&range=" + number;
        //先判断手机是否联网
        if (!CheckUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络连接失败！");
            return;
        }
        Log.e("aaa", "----配送费设置--" + url);
        // This client keeps OkHttp's default timeouts, unlike the per-request timeouts set in the
        // other screens.
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // obtainMessage takes a pooled Message that is already bound to handler, so
                // sending it goes to the main thread.
                Message msg = handler.obtainMessage();
                msg.what = 1;
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read outside the try, so an IOException here goes back to OkHttp and
                // no handler message is sent.
                String resultStr = response.body().string();
                try {
                    JSONObject res = new JSONObject(resultStr);
                    String resultCode = res.getString("code");
                    // Code "10000" leads to what 3, which closes the screen. Any other code sends
                    // the server's message as what 2.
                    if ("10000".equals(resultCode)) {
                        Message msg = handler.obtainMessage();
                        msg.what = 3;
                        handler.sendMessage(msg);
                    } else {
                        String message = res.getString("message");
                        Message msg = handler.obtainMessage();
                        msg.obj = message;
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    // A body without the expected fields is reported with the same toast as a
                    // network failure.
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    handler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs on the main thread. Code 1 shows a network-failure toast, 2 shows the server text from
     * obj, and 3 finishes the activity after a successful update.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    ToastUtil.showShort("网络连接失败");
                    break;
                case 2:
                    ToastUtil.showShort((String) msg.obj);
                    break;
                case 3:
                    finish();
                    break;
            }
        }
    };
}
