/*
 * Recharge screen where the user enters an amount, picks a payment type and places an order.
 * onClick validates the amount, shows a progress dialog, disables the pay button and calls
 * getZhifuPay. getZhifuPay asks the server for an order on an OkHttp thread. For WeChat the
 * outcome goes to mHandlerwx, which dismisses the dialog and starts the WeChat request through
 * getWinXin. For the Alipay types the payment runs on the callback thread, and its result goes to
 * mHandler, which closes the screen. The WeChat result arrives later as a MessageEventFHWX through
 * EventBus, which is registered in onCreate and unregistered in onDestroy.
 */
package com.ralnodor.ypd.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.ralnodor.ypd.Bean.WeiXinPayBean;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.CashierInputFilter;
import com.ralnodor.ypd.Utils.CheckUtil;
import com.ralnodor.ypd.Utils.JsonUtil;
import com.ralnodor.ypd.Utils.MessageEventFHWX;
import com.ralnodor.ypd.Utils.MessageEventQK;
import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.Utils.ToastUtil;
import com.ralnodor.ypd.Utils.XingZhengURl;
import com.ralnodor.ypd.View.AnimDrawableAlertDialog;
import com.ralnodor.ypd.alipay.PayInfo;
import com.ralnodor.ypd.alipay.PayResult;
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

public class ChongZhiActivity extends Activity implements View.OnClickListener {

    private RadioGroup pay_fangshi;
    /**
     * Clicks on these buttons only change type; they do not start a payment.
     */
    private RadioButton wechatzhifu, alipayzhifu, huabeizhifu;

    private EditText chongzhi_jine;
    private RelativeLayout btn_chongzhi;
    private ImageView cllfanhui_id;
    /**
     * Rebuilt by getWinXin for every WeChat payment.
     */
    private PayReq req;
    /**
     * Created in onCreate, once the activity has its context.
     */
    IWXAPI msgApi;
    /**
     * Applied to chongzhi_jine in initView after the text watcher is added.
     */
    private InputFilter[] filters = {new CashierInputFilter()};
    /**
     * Payment type sent to the server. It starts as "1", which getZhifuPay handles as WeChat.
     * onClick sets "5" for alipayzhifu, "1" for wechatzhifu and "7" for huabeizhifu, and both "5"
     * and "7" take the Alipay PayTask path.
     */
    private String type = "1";
    /**
     * Trimmed amount text captured on the pay click and placed in the query without further
     * conversion.
     */
    private String money;
    private RelativeLayout title;
    private TextView iv_title;
    private StringBuffer sb;
    /**
     * A new dialog is created for each pay click; the handler paths dismiss it, as does the
     * offline branch of getZhifuPay.
     */
    private AnimDrawableAlertDialog progressDrawableAlertDialog;
    /**
     * Written on the OkHttp callback thread and read by genPayReq only after the what-0 message
     * reaches the main thread.
     */
    private WeiXinPayBean mWxBean;

    private void getZhifuPay() {

        // Checks connectivity again after onClick's check and dismisses the dialog that onClick
        // has just shown.
        if (!CheckUtil.isNetworkConnected(this)) {
            Toast.makeText(this, "网络连接失败，请检查网络...", Toast.LENGTH_SHORT).show();
            progressDrawableAlertDialog.dismiss();
        } else {

            try {

                // The query carries the amount, the type and the user's mobile number from SpUtil
                // (default ""), after the parameters from XingZhengURl.xzurl().
                String url = "https://center.shop.example/center-important-business/centerimportant/KdController/recharge?" + XingZhengURl.xzurl() + "&money=" + money + "&type=" + type + "&mobile=" + (String) SpUtil.get("user_mobile", "");

                Log.e("aaa", "支付:" + url);

                // Connect, write and read timeouts are each 30 seconds; a timeout ends in
                // onFailure and so in message 1.
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .writeTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .build();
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
                            String string = response.body().string();
                            Log.e("aaa", "支付数据" + string);
                            JSONObject jsonObject = new JSONObject(string);
                            String code = jsonObject.getString("code");

                            // A code other than "10000" becomes message 4, which carries the
                            // server's own explanation.
                            if (!"10000".equals(code)) {
                                Message msg = new Message();
                                msg.what = 4;
                                msg.obj = jsonObject.getString("message");
                                mHandlerwx.sendMessage(msg);
                            } else {
                                //微信支付
                                if (type.equals("1")) {
                                    Log.e("aaa", "类型1===" + type);

                                    try {
                                        // The "resultCode" field holds the WeChat order parameters
                                        // as a JSON string. A parse failure of any kind becomes
                                        // message 1 instead of a WeChat launch.
                                        mWxBean = JsonUtil.parseJsonToBean(jsonObject.getString("resultCode"), WeiXinPayBean.class);
                                        Message msg = new Message();
                                        msg.what = 0;
                                        mHandlerwx.sendMessage(msg);
                                    } catch (Exception e) {
                                        Message msg = new Message();
                                        msg.what = 1;
                                        mHandlerwx.sendMessage(msg);
                                    }
                                } else if (type.equals("5") || type.equals("7")) {
                                    Log.e("aaa", "类型5===" + type);

                                    // PayTask.pay blocks until the Alipay flow returns, so it runs
                                    // here on the OkHttp callback thread rather than on the main
                                    // thread.
                                    PayTask alipay = new PayTask(ChongZhiActivity.this);
                                    String result = alipay.pay(jsonObject.getString("resultCode"), true);
                                    Log.e("aaa", "-----支付宝返回数据-------" + jsonObject.getString("resultCode"));

                                    // The raw result string and the stored token are wrapped in a
                                    // PayInfo and sent to mHandler under MSG_ID_ZHIFUBAO.
                                    Message msg = Message.obtain(mHandler);
                                    msg.what = MSG_ID_ZHIFUBAO;
                                    PayInfo payInfo = new PayInfo();
                                    payInfo.result = result;
                                    payInfo.token = (String) SpUtil.get("token", "");
                                    msg.obj = payInfo;
                                    mHandler.sendMessage(msg);
                                }
                            }
                        }catch (JSONException e){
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

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API is created with a null app id; getWinXin registers the app id just before each
        // request.
        msgApi = WXAPIFactory.createWXAPI(this, null);
        setContentView(R.layout.activity_chongzhi);
        // Without this registration getmessage would never receive the WeChat result event.
        EventBus.getDefault().register(this);
        initView();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandlerwx = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    progressDrawableAlertDialog.dismiss();
                    btn_chongzhi.setClickable(true);
                    getWinXin();
                    break;
                case 1:
                    try {
                        progressDrawableAlertDialog.dismiss();
                        btn_chongzhi.setClickable(true);
                        ToastUtil.showShort("获取数据失败!");

                    } catch (Exception e) {

                    }
                    break;
                case 4:
                    progressDrawableAlertDialog.dismiss();
                    btn_chongzhi.setClickable(true);
                    ToastUtil.showLong("支付失败,原因是:"+(String) msg.obj);
                    break;
            }
        }
    };

    private void initView() {
        pay_fangshi = (RadioGroup) findViewById(R.id.pay_fangshi);
        wechatzhifu = (RadioButton) findViewById(R.id.wechatzhifu);
        alipayzhifu = (RadioButton) findViewById(R.id.alipayzhifu);
        huabeizhifu = (RadioButton) findViewById(R.id.huabeizhifu);
        btn_chongzhi = (RelativeLayout) findViewById(R.id.btn_chongzhi);
        cllfanhui_id = (ImageView) findViewById(R.id.cllfanhui_id);
        iv_title = (TextView) findViewById(R.id.iv_title);
        chongzhi_jine = (EditText) findViewById(R.id.chongzhi_jine);
        chongzhi_jine.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String s = editable.toString();
                if (editable.toString().length() == 1) {
                    if (s.equals("0")) {
                        editable.clear();
                    }
                }
            }
        });
        chongzhi_jine.setFilters(filters);
        iv_title.setText("购买");
        cllfanhui_id.setOnClickListener(this);
        btn_chongzhi.setOnClickListener(this);
        alipayzhifu.setOnClickListener(this);
        wechatzhifu.setOnClickListener(this);
        huabeizhifu.setOnClickListener(this);
    }


    //调用微信支付接口
    private void getWinXin() {

        // Order matters here: registerApp comes before sendReq, and genPayReq reads mWxBean, so
        // this must run only after the what-0 message.
        req = new PayReq();
        sb = new StringBuffer();
        msgApi.registerApp("YOUR_WX_APP_ID");
        genPayReq();
        sendPayReq();

    }

    private void genPayReq() {
        Log.e("aaa", mWxBean.toString());
        req.appId = mWxBean.appid;
        req.partnerId = mWxBean.partnerid;
        req.prepayId = mWxBean.prepayid;
        req.nonceStr = mWxBean.noncestr;
        req.timeStamp = mWxBean.timestamp;
        // The package value is a fixed constant rather than a field of the server bean.
        req.packageValue = "Sign=WXPay";
        req.sign = mWxBean.sign;
    }

    //调用微信支付
    private void sendPayReq() {
        msgApi.sendReq(req);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //微信支付回调
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void getmessage(MessageEventFHWX measage) {
        if (measage.getWxfh().equals("0")) {
            //支付成功
            ToastUtil.showShort("支付成功");
            finish();
        } else if (measage.getWxfh().equals("-1")) {
            //支付失败
            ToastUtil.showShort("支付失败");

        } else if (measage.getWxfh().equals("-2")) {
            //支付取消
            ToastUtil.showShort("支付取消");

        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.cllfanhui_id:
                finish();
                break;
            case R.id.btn_chongzhi:
                // An empty amount stops here with a prompt. Any non-empty text is sent as is,
                // subject to the input filter and watcher.
                money = chongzhi_jine.getText().toString().trim();
                if (money.isEmpty()) {
                    ToastUtil.showShort("请输入充值金额");
                } else {
                    if (!CheckUtil.isNetworkConnected(this)) {
                        Toast.makeText(this, "网络连接失败，请检查网络...", Toast.LENGTH_SHORT).show();
                    } else {
                        progressDrawableAlertDialog = new AnimDrawableAlertDialog(ChongZhiActivity.this);
                        progressDrawableAlertDialog.show();
                        progressDrawableAlertDialog.text("加载中...");
                        // The button stays unclickable while an order is pending. Cases 0, 1 and 4
                        // of mHandlerwx make it clickable again, and the Alipay path finishes the
                        // screen.
                        btn_chongzhi.setClickable(false);
                        getZhifuPay();
                    }
                }
                break;
            // The radio buttons only record the type; the type is read when the pay button is next
            // pressed.
            case R.id.alipayzhifu:
                type = "5";
                break;
            case R.id.wechatzhifu:
                type = "1";
                break;
            case R.id.huabeizhifu:
                type = "7";
                break;
        }
    }

    public static final int MSG_ID_ZHIFUBAO = 101;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            progressDrawableAlertDialog.dismiss();
            switch (msg.what) {
                case MSG_ID_ZHIFUBAO:
                    PayInfo payInfo = (PayInfo) msg.obj;

                    String result = payInfo.result;

                    PayResult payResult = new PayResult(result);

                    // PayResult parses the raw string from PayTask, and only its resultStatus
                    // decides which toast is shown.
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(ChongZhiActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ChongZhiActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }

                    // A MessageEventQK carrying "1" is posted and the screen finishes whether the
                    // payment succeeded or failed.
                    MessageEventQK messageEventQK=new MessageEventQK("1");
                    EventBus.getDefault().post(messageEventQK);
                    finish();
                    break;
            }

        }
    };
}
