/*
 * Lets the user pay one order through WeChat. The order id, price and market name arrive as intent
 * extras. Tapping the pay button shows a loading dialog, disables the button and asks the server
 * for prepaid payment parameters. The OkHttp callback parses them into mWxBean and posts code 0, 1
 * or 4 to mHandlerwx. On 0 the handler builds a PayReq from mWxBean and hands it to the WeChat
 * SDK. The payment outcome comes back later as a MessageEventFHWX on EventBus, which the activity
 * registers for in onCreate and unregisters in onDestroy.
 */
package com.ralnodor.ypd.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnodor.ypd.Bean.WeiXinPayBean;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.CheckUtil;
import com.ralnodor.ypd.Utils.JsonUtil;
import com.ralnodor.ypd.Utils.MessageEventFHWX;
import com.ralnodor.ypd.Utils.MyUrlUtils;
import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.Utils.ToastUtil;
import com.ralnodor.ypd.Utils.XingZhengURl;
import com.ralnodor.ypd.View.AnimDrawableAlertDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单支付页面
 */

public class OrderPay extends Activity implements View.OnClickListener {
    private RelativeLayout iv_fanhui;
    private TextView iv_title;
    private TextView order_price;
    private TextView order_add;
    private TextView textddh;
    private RadioButton pay_zfb;
    private TextView pay_tv_wancheng;
    private RadioButton pay_wx;
    private String orderId;
    private String price;
    private String marketName;
    /**
     * Created fresh on each pay tap; every handler case dismisses it, so those cases rely on a tap
     * having created it first.
     */
    AnimDrawableAlertDialog progressDrawableAlertDialog;
    //微信支付参数
    IWXAPI msgApi;
    /**
     * Rebuilt in getWinXin before each payment and filled by genPayReq from mWxBean.
     */
    private PayReq req;
    StringBuffer sb;
    /**
     * Assigned on the network thread before message 0 is sent, so genPayReq reads it only after a
     * successful parse.
     */
    private WeiXinPayBean mWxBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One SDK object per activity; the app id is registered on it later, just before each
        // payment request.
        msgApi = WXAPIFactory.createWXAPI(this, null);
        setContentView(R.layout.activity_order_pay);
        // Must be balanced by the unregister in onDestroy; EventBus rejects registering the same
        // subscriber twice.
        EventBus.getDefault().register(this);
        orderId = getIntent().getStringExtra("orderId");
        price = getIntent().getStringExtra("price");
        marketName = getIntent().getStringExtra("marketName");
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void initView() {
        iv_fanhui = (RelativeLayout) findViewById(R.id.iv_fanhui);
        iv_title = (TextView) findViewById(R.id.iv_title);
        pay_tv_wancheng = (TextView) findViewById(R.id.pay_tv_wancheng);
        iv_title.setText("支付订单");

        iv_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        pay_zfb = (RadioButton) findViewById(R.id.zhifu_zfb);
        pay_wx = (RadioButton) findViewById(R.id.zhifu_wx);
        order_add = (TextView) findViewById(R.id.order_add);
        textddh = (TextView) findViewById(R.id.textddh);
        order_price = (TextView) findViewById(R.id.order_price);
        textddh.setText("订单号：" + orderId);
        order_price.setText(price);
        order_add.setOnClickListener(this);
    }

    //点击支付
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.order_add:
                if (!CheckUtil.isNetworkConnected(this)) {
                    Toast.makeText(this, "网络连接失败，请检查网络...", Toast.LENGTH_SHORT).show();
                } else {
                    progressDrawableAlertDialog = new AnimDrawableAlertDialog(this);
                    progressDrawableAlertDialog.show();
                    progressDrawableAlertDialog.text("加载中...");
                    // Disabling the button blocks a second request while one is in flight; cases
                    // 0, 1 and 4 of mHandlerwx turn it back on.
                    order_add.setClickable(false);
                    getZhifuPay();
                }

                break;
        }

    }

    //调用微信支付接口
    @SuppressLint("HandlerLeak")
    public Handler mHandlerwx = new Handler() {
        // Bound to the main looper because the field is initialised on the main thread. Code 0
        // means the parameters are ready, 1 a failed request or unparsable reply, and 4 a server
        // refusal with its message in obj. Each case closes the dialog and re-enables the button.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    progressDrawableAlertDialog.dismiss();
                    order_add.setClickable(true);
                    getWinXin();
                    break;
                case 1:
                    // Any exception here is swallowed, so the failure path cannot throw out of
                    // handleMessage.
                    try {
                        progressDrawableAlertDialog.dismiss();
                        order_add.setClickable(true);
                        ToastUtil.showShort("获取数据失败!");
                    } catch (Exception e) {

                    }

                    break;
                case 4:
                    progressDrawableAlertDialog.dismiss();
                    order_add.setClickable(true);
                    ToastUtil.showLong("支付失败,原因是:" + msg.obj);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    //获取微信支付参数
    private void getZhifuPay() {
        if (!CheckUtil.isNetworkConnected(this)) {
            Toast.makeText(this, "网络连接失败，请检查网络...", Toast.LENGTH_SHORT).show();
            progressDrawableAlertDialog.dismiss();
        } else {
            // The URL is built on a worker thread and the call is then enqueued. Both an OkHttp
            // failure and any exception while building the request end as code 1.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String baseUrl = MyUrlUtils.getFullURL("service/index.php?sequent=market&controller=Pt_orderYz") + XingZhengURl.xzurl();
                        String url = baseUrl
                                + "&token=" + SpUtil.get("token", "") + "&orderId=" + orderId;
                        // the token is left out of the printed address
                        System.out.println("支付合并数据:" + baseUrl + "&orderId=" + orderId);
                        // 30-second connect, write and read timeouts; a timeout reaches onFailure
                        // and so becomes code 1.
                        OkHttpClient client = new OkHttpClient.Builder()
                                .connectTimeout(30, TimeUnit.SECONDS)
                                .writeTimeout(30, TimeUnit.SECONDS)
                                .readTimeout(30, TimeUnit.SECONDS).build();

                        Request request = new Request.Builder().url(url).build();
                        Call call = client.newCall(request);
                        call.enqueue(new okhttp3.Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                Message message = new Message();
                                message.what = 1;
                                mHandlerwx.sendMessage(message);
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                try {
                                    String responseStr = response.body().string();
                                    System.out.println("==>>" + responseStr);
                                    JSONObject jsonObject = new JSONObject(responseStr);
                                    // Only code "10000" carries payment parameters in resultCode;
                                    // any other code forwards the server's message as code 4.
                                    if ("10000".equals(jsonObject.getString("code"))) {
                                        try {
                                            // A failure to map resultCode onto WeiXinPayBean is
                                            // caught on its own and reported as code 1, leaving
                                            // mWxBean as it was.
                                            mWxBean = JsonUtil.parseJsonToBean(jsonObject.getString("resultCode"), WeiXinPayBean.class);
                                            Message message = new Message();
                                            message.what = 0;
                                            mHandlerwx.sendMessage(message);
                                        } catch (Exception e) {
                                            Message message = new Message();
                                            message.what = 1;
                                            mHandlerwx.sendMessage(message);
                                        }
                                    } else {
                                        Message message = new Message();
                                        message.what = 4;
                                        message.obj = jsonObject.getString("message");
                                        mHandlerwx.sendMessage(message);
                                    }
                                } catch (JSONException e) {
                                    Message message = new Message();
                                    message.what = 1;
                                    mHandlerwx.sendMessage(message);
                                }
                            }
                        });
                    } catch (Exception e) {
                        Message message = new Message();
                        message.what = 1;
                        mHandlerwx.sendMessage(message);
                    }
                }
            }).start();
        }
    }

    /**
     * 实例化微信APP
     */
    private void getWinXin() {
        // Order matters: req must exist before genPayReq fills it, and the app id is registered
        // before sendPayReq hands req to the SDK.
        req = new PayReq();
        sb = new StringBuffer();
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        genPayReq();
        sendPayReq();
    }

    /**
     * 生成支付请求
     */
    private void genPayReq() {
        Log.e("aaa", mWxBean.toString());
        req.appId = mWxBean.appid;
        req.partnerId = mWxBean.partnerid;
        req.prepayId = mWxBean.prepayid;
        req.nonceStr = mWxBean.noncestr;
        req.timeStamp = mWxBean.timestamp;
        // The package value is a fixed literal. All other fields, including the signature, are
        // copied unchanged from the server's reply.
        req.packageValue = "Sign=WXPay";
        req.sign = mWxBean.sign;
    }

    /**
     * 发起支付请求
     */
    private void sendPayReq() {
        // sendReq only hands the request to WeChat; the payment result arrives later through
        // getmessage.
        msgApi.sendReq(req);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //接收微信返回码
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void getmessage(MessageEventFHWX str) {
        // POSTING delivers on whichever thread posts the event, so these view updates assume a
        // main-thread post. "0" shows the completed label, opens PaySuccessActivity and closes
        // this screen. "-1" and "-2" relabel the button for another attempt, and any other value
        // is ignored. A null wxfh would throw here.
        if (str.getWxfh().equals("0")) {
            pay_tv_wancheng.setVisibility(View.VISIBLE);
            order_add.setVisibility(View.GONE);
            Intent intent = new Intent(this, PaySuccessActivity.class);
            startActivity(intent);
            finish();
        } else if (str.getWxfh().equals("-1")) {
            order_add.setText("重新支付");
        } else if (str.getWxfh().equals("-2")) {
            order_add.setText("重新支付");
        }
    }
}
