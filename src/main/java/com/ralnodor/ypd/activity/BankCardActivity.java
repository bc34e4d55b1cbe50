/*
 * Collects bank card details and verification codes for the mobile number passed in the launching
 * intent, then submits them to a card-binding endpoint. Network work runs off the main thread,
 * through OkHttp callbacks or a plain thread. Results come back as numbered messages to three
 * handlers: one loads the image captcha, one shows SMS and binding outcomes, and one drives a
 * 60-second resend countdown. The image captcha is fetched on create, from the refresh link and
 * when the countdown ends. An SMS code can only be requested with a four-character captcha, and
 * binding succeeds only on response code "10000", which closes the screen.
 */
package com.ralnodor.ypd.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralnodor.ypd.R;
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

public class BankCardActivity extends Activity implements View.OnClickListener {

    private RelativeLayout iv_fanhui;
    private RelativeLayout btn_login;
    private EditText card_name;
    private EditText card_number;
    private TextView card_phone;
    private EditText et_yzm;
    private ImageView iv_yzm;
    private EditText sms_yzm;
    private TextView tv_get_sms_code;
    private String smsCode;
    private String cardName;
    private String cardNumber;
    private TextView texthyz;

    private String yzmht = "";
    /**
     * Receives the image captcha outcome from requestTuCode. It is created as a field with no
     * Looper argument, so it is bound to the thread that builds the activity; OkHttp callback
     * threads post here and the view work runs on that thread. what 0 carries the id that forms
     * the image URL, and what 2 carries a text to toast.
     */
    Handler hqyzmhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Skipping once onDestroy has run keeps Glide from loading into a destroyed
                    // activity when the reply arrives late.
                    if (destroyed) {
                        break;
                    }
                    // The id goes straight after the "?" of the image URL, so the query starts
                    // with the text the server returned, followed by the current mobile value.
                    yzmid = (String) msg.obj;
                    String xzURL = "https://center.example/center-important-business/important-service/HcAuthenticationController/verification?" + yzmid + "&mobile=" + mobile;
                    System.out.println("获取验证码图片的URL:" + xzURL);
                    Glide.with(BankCardActivity.this).load(xzURL)
                            .placeholder(R.mipmap.ic_launcher)
                            .into(iv_yzm);
                    break;
                case 2:
                    ToastUtil.showShort((String) msg.obj);
                    break;
            }
        }

    };
    /**
     * Last resultCode from the getTime request; only the image URL reads it.
     */
    private String yzmid;
    /**
     * Set in onDestroy and read only by hqyzmhandler.
     */
    private boolean destroyed;
    private String mobile;
    private String tuxing_yzm;
    private EditText et_ka_leixing;
    private String leixing;

    // 短信验证码与绑卡结果
    private Handler mHandlers = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // requestCard and obtainCheckCodezh post these codes: 1 sent, 2 refusal with server
            // message, 3 silent failure, 4 binding network failure, 5 binding refusal with
            // message, 6 unparseable binding reply, 7 bound. Only 2 and 3 re-enable the SMS
            // button, because obtainCheckCodezh disabled it and the countdown takes over only on
            // success.
            switch (msg.what) {
                case 1:
                    ToastUtil.showShort("验证码已发送");
                    break;
                case 2:
                    ToastUtil.showShort((String) msg.obj);
                    tv_get_sms_code.setEnabled(true);
                    break;
                case 3:
                    tv_get_sms_code.setEnabled(true);
                    break;
                case 4:
                    ToastUtil.showShort("网络连接失败");
                    break;
                case 5:
                    ToastUtil.showShort((String) msg.obj);
                    break;
                case 6:
                    ToastUtil.showShort("解析失败");
                    break;
                case 7:
                    ToastUtil.showShort("绑卡成功");
                    finish();
                    break;
            }
        }
    };
    /**
     * Seconds left in the resend countdown; mHandler lowers it and sets it back to 60 after it
     * reaches zero.
     */
    private int count = 60;
    /**
     * Each what 1 message is one countdown tick, re-posted one second later while count is above
     * zero. Starting from 60, the first tick shows 59 and the sixtieth shows 0. The next tick
     * finds 0, refreshes the image captcha, restores the button and resets count, about 60 seconds
     * after the first tick.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 判断消息
            if (msg.what == 1) {
                // 判断倒计时是否已经结束
                if (count > 0) {
                    // 为了防止快速点击销毁掉倒计时，设置了一下按钮
                    tv_get_sms_code.setEnabled(false);
                    // 设置已发送但是不可点击的背景
                    tv_get_sms_code.setBackgroundResource(R.drawable.zc_butbg);
                    tv_get_sms_code.setTextColor(Color.parseColor("#ffffff"));
                    // 设置倒计时
                    tv_get_sms_code.setText("已发送(" + (--count) + ")");
                    // 循环倒计时
                    mHandler.sendEmptyMessageDelayed(1, 1000);
                } else {
                    //重新获取验证码
                    requestTuCode();
                    // 重新获取验证码的背景
                    tv_get_sms_code.setBackgroundResource(R.drawable.zc_butbg);
                    tv_get_sms_code.setTextColor(Color.parseColor("#ffffff"));
                    tv_get_sms_code.setText("获取验证码");
                    tv_get_sms_code.setEnabled(true);
                    // 重新设置倒计时
                    count = 60;
                }
            }
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_card);

        Intent intent = getIntent();
        // Read before init, which copies it into card_phone; without the extra the field shows
        // nothing and the SMS path rejects the empty number.
        mobile = intent.getStringExtra("mobile");

        init();
        // Runs after init because its handler loads the image into iv_yzm, which init looks up.
        requestTuCode();


    }


    /**
     * Looks up the views and wires four of them to onClick; the other inputs are read only when
     * the user taps a button.
     */
    private void init() {
        et_ka_leixing = (EditText) findViewById(R.id.et_ka_leixing);
        iv_fanhui = (RelativeLayout) findViewById(R.id.iv_fanhui);
        card_name = (EditText) findViewById(R.id.card_name);
        card_number = (EditText) findViewById(R.id.card_number);

        card_phone = (TextView) findViewById(R.id.card_phone);
        et_yzm = (EditText) findViewById(R.id.et_yzm);
        sms_yzm = (EditText) findViewById(R.id.sms_yzm);
        iv_yzm = (ImageView) findViewById(R.id.iv_yzm);
        texthyz = (TextView) findViewById(R.id.texthyz);

        card_phone.setText(mobile);
        tv_get_sms_code = (TextView) findViewById(R.id.tv_get_sms_code);
        btn_login = (RelativeLayout) findViewById(R.id.btn_login);

        iv_fanhui.setOnClickListener(this);
        texthyz.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        tv_get_sms_code.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_fanhui:
                finish();
                break;
            case R.id.btn_login:
                // Fields are checked in order: card type, holder name, card number, SMS code,
                // image captcha. The first empty one shows a toast and stops, so requestCard runs
                // only when all five are non-empty after trimming.
                leixing = et_ka_leixing.getText().toString().trim();
                if (TextUtils.isEmpty(leixing)) {
                    ToastUtil.showLong("请输入卡类型");
                    return;
                }

                cardName = card_name.getText().toString().trim();
                if (TextUtils.isEmpty(cardName)) {
                    ToastUtil.showLong("请输入持卡人姓名");
                    return;
                }
                cardNumber = card_number.getText().toString().trim();
                if (TextUtils.isEmpty(cardNumber)) {
                    ToastUtil.showLong("请输入卡号");
                    return;
                }
                smsCode = sms_yzm.getText().toString().trim();
                if (TextUtils.isEmpty(smsCode)) {
                    ToastUtil.showLong("请输入短信验证码");
                    return;
                }
                tuxing_yzm = et_yzm.getText().toString().trim();
                if (TextUtils.isEmpty(tuxing_yzm)) {
                    ToastUtil.showShort("图形验证码不能为空");
                    return;
                }

                requestCard();

                break;
            case R.id.texthyz://换一张

                requestTuCode();
                break;
            case R.id.tv_get_sms_code://获取短信验证码

                // The number is taken from card_phone, which init filled from the intent, and it
                // replaces the stored mobile that requestCard and the captcha URL later use.
                mobile = card_phone.getText().toString().trim();
                if (TextUtils.isEmpty(mobile)) {
                    ToastUtil.showShort("手机号码不能为空");
                    return;
                } else if (mobile.length() != 11) {
                    ToastUtil.showShort("手机号码长度不正确");
                    return;
                }

                tuxing_yzm = et_yzm.getText().toString().trim();
                if (TextUtils.isEmpty(tuxing_yzm)) {
                    ToastUtil.showShort("图形验证码不能为空");
                    return;
                } else if (tuxing_yzm.length() != 4) {
                    ToastUtil.showShort("请输入正确的图形验证码");
                    return;
                }

                obtainCheckCodezh();
                break;
        }
    }

    /**
     * Builds a GET URL from XingZhengURl.xzurl() and the form fields and sends it asynchronously.
     * Every outcome is posted to mHandlers as what 4 to 7.
     */
    private void requestCard() {
        String xzrul = XingZhengURl.xzurl();
        // 用户输入的参数需编码，避免 & 等字符改变请求参数
        String url = "https://rider.example/marketnormalbusiness/NormalBusiness/YanZhengController/yhk?" +
                xzrul + "&mobile=" + mobile + "&y_name=" + Uri.encode(cardName) + "&bank_num=" + Uri.encode(cardNumber)
                + "&code=" + Uri.encode(smsCode) + "&bank=" + Uri.encode(leixing);

        Log.e("aaa", "------绑定银行卡-----");
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        // The callback runs on an OkHttp thread, so it touches no views and only posts messages.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = mHandlers.obtainMessage();
                message.what = 4;
                mHandlers.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // If reading the body throws an IOException, onResponse exits without posting a
                // message.
                String string = response.body().string();

                try {
                    JSONObject jsonObject = new JSONObject(string);
                    String code = jsonObject.getString("code");
                    // Any code other than "10000" counts as a refusal and shows the server's
                    // "message". A reply missing "code" or "message" throws JSONException and ends
                    // as what 6.
                    if ("10000".equals(code)) {
                        Message message = mHandlers.obtainMessage();
                        message.what = 7;
                        mHandlers.sendMessage(message);
                    } else {
                        Message message = mHandlers.obtainMessage();
                        message.what = 5;
                        message.obj = jsonObject.getString("message");
                        mHandlers.sendMessage(message);
                    }

                } catch (JSONException e) {
                    Message message = mHandlers.obtainMessage();
                    message.what = 6;
                    mHandlers.sendMessage(message);
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Asks the server to send an SMS code to mobile, passing the typed image captcha. Unlike the
     * other requests, it uses a blocking execute on its own thread.
     */
    private void obtainCheckCodezh() {
        // Disabled on the main thread before the request so that repeated taps cannot start
        // parallel requests. what 2 and 3 re-enable it, and on success the countdown keeps it
        // disabled until it ends.
        tv_get_sms_code.setEnabled(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String xzrul = XingZhengURl.xzurl();
                    // Here the xzurl fragment follows the mobile value with no "&" added, unlike
                    // requestCard and requestTuCode, where it sits right after "?".
                    String urlString = "https://center.example/center-important-business/centerimportant/SendMsg/sendMsg?&mobile=" + mobile + xzrul + "&code=" + Uri.encode(tuxing_yzm);
                    Log.e("aaa", "-----获取短信验证码接口-----" + urlString);
                    OkHttpClient okHttpClient = new OkHttpClient();
                    Request build = new Request.Builder().url(urlString).build();
                    Response response = okHttpClient.newCall(build).execute();
                    if (response.isSuccessful()) {
                        try {
                            String string = response.body().string();
                            JSONObject json = new JSONObject(string);
                            String code = json.getString("code");
                            if ("10000".equals(code)) {
                                Message msghandler2 = new Message();
                                msghandler2.what = 1;
                                mHandlers.sendMessage(msghandler2);
                                yzmht = json.getString("resultCode");
                                Log.e("aaa", "----短信验证码已获取------");

                                // Starts the countdown; each tick schedules the next, so this one
                                // message yields the whole 60-second run.
                                mHandler.sendEmptyMessage(1);


                            } else {
                                Message msghandler2 = new Message();
                                msghandler2.what = 2;
                                msghandler2.obj = json.getString("message");
                                mHandlers.sendMessage(msghandler2);
                            }
                        } catch (JSONException e) {
                            Message msghandler2 = new Message();
                            msghandler2.what = 3;
                            mHandlers.sendMessage(msghandler2);
                        }

                    } else {
                        // A non-2xx reply is closed without reading its body and ends as what 3,
                        // which re-enables the button without a toast.
                        response.close();
                        Message msghandler2 = new Message();
                        msghandler2.what = 3;
                        mHandlers.sendMessage(msghandler2);
                    }
                } catch (Exception e) {
                    // Catches network errors from execute and read errors on the body, again as
                    // what 3.
                    Message msghandler2 = new Message();
                    msghandler2.what = 3;
                    mHandlers.sendMessage(msghandler2);
                }
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        // Only countdown ticks are removed. Replies still in flight can reach hqyzmhandler, which
        // the destroyed flag guards, and mHandlers.
        super.onDestroy();
        destroyed = true;
        mHandler.removeMessages(1);
    }

    /**
     * Fetches a new image captcha id asynchronously and posts it to hqyzmhandler as what 0;
     * failures post what 2 with a fixed text.
     */
    private void requestTuCode() {
        String URL = "https://center.example/center-important-business/important-service/MemeberLoginController/getTime?" + XingZhengURl.xzurl();
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(URL).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = new Message();
                message.what = 2;
                message.obj = "网络出错";
                hqyzmhandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String string = response.body().string();
                    JSONObject jsonObject = new JSONObject(string);
                    String code = jsonObject.getString("code");
                    // Only code "10000" yields an id, taken from "resultCode"; other codes show
                    // the server's "message".
                    if ("10000".equals(code)) {
                        Message message = new Message();
                        message.what = 0;
                        message.obj = jsonObject.getString("resultCode");
                        hqyzmhandler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = 2;
                        message.obj = jsonObject.getString("message");
                        hqyzmhandler.sendMessage(message);
                    }

                } catch (Exception e) {
                    // Missing keys, invalid JSON and body read errors all land here and show the
                    // same text as a transport failure.
                    Message message = new Message();
                    message.what = 2;
                    message.obj = "网络出错";
                    hqyzmhandler.sendMessage(message);
                }

            }
        });
    }
}
