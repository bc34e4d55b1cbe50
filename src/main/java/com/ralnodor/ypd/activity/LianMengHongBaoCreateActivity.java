/*
 * Lets a merchant enter the amount they will bear for an alliance red packet, then submits it in
 * two server steps. onCreate reads relationId, sign and redpack_threshold from the launching
 * Intent, and a text watcher rewrites the summary label as digits are typed. A submit click
 * validates the amount, disables the button and calls requestData, whose OkHttp callback reports
 * back to mhandler through message codes. Code 4 sends the creation request, code 66 opens
 * LianMengHongBaoRegActivity and finishes, and codes 2 and 3 show an error and re-enable the
 * button. The String field message carries server error text from the callback thread to the
 * handler.
 */
package com.ralnodor.ypd.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnodor.ypd.Adapter.LianMengHongBaoCreateAdapter;
import com.ralnodor.ypd.Bean.LianMengHongBaoCreateBean;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.CheckUtil;
import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.Utils.ToastUtil;
import com.ralnodor.ypd.Utils.XingZhengURl;
import com.ralnodor.ypd.View.AnimDrawableAlertDialog;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联盟活动创建
 */
public class LianMengHongBaoCreateActivity extends Activity implements View.OnClickListener {
    private RelativeLayout iv_back;
    private TextView button_name;
    List<LianMengHongBaoCreateBean> lianmenghongbaocreatelist;
    private LianMengHongBaoCreateAdapter lianmenghongbaocreateAdapter;
    private EditText market_subsidy;
    /**
     * Server error text, written by the OkHttp callbacks just before they post a what=2 message
     * and read by mhandler case 2.
     */
    private String message;
    String relationId;
    private String url;
    String sign;
    String redpack_threshold;
    String shangjia_butie; //商家 自己输入
    /**
     * Trimmed amount text captured on the last submit click and used only for validation; the
     * creation URL reads the EditText again instead.
     */
    String mar1;
    private TextView textbutie;
    private AnimDrawableAlertDialog progressDrawableAlertDialog;
    private ImageView huchi;
    private TextView huchi_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lianmenghongbao);
        relationId = getIntent().getStringExtra("relationId");
        sign = getIntent().getStringExtra("sign");
        redpack_threshold = getIntent().getStringExtra("redpack_threshold");
        initView();
        progressDrawableAlertDialog = new AnimDrawableAlertDialog(LianMengHongBaoCreateActivity.this);
        // The length filter caps input at 8 characters and the key listener accepts only the
        // digits 0-9; 8 digits give at most 99999999, which fits in an int for the Integer.valueOf
        // calls below.
        market_subsidy.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        market_subsidy.setKeyListener(DigitsKeyListener.getInstance("1234567890"));
        //根据输入的金额更新红包说明
        market_subsidy.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String shuzi = market_subsidy.getText().toString().trim();
                // Only non-empty text updates shangjia_butie and the label, so clearing the field
                // leaves the last amount on screen. Integer.valueOf drops leading zeros: typing
                // "05" with threshold "20" shows 满20减5.
                if (!TextUtils.isEmpty(s)) {
                    shangjia_butie = shuzi;
                    textbutie.setText("最终红包：满" + redpack_threshold + "减" + Integer.valueOf(shangjia_butie) + "（商家承担" + Integer.valueOf(shangjia_butie) + "元，超出由示例平台补贴）");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    private void initView() {
        iv_back = (RelativeLayout) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        button_name = (TextView) findViewById(R.id.button_name);
        button_name.setOnClickListener(this);
        market_subsidy = (EditText) findViewById(R.id.market_subsidy);
        textbutie = (TextView) findViewById(R.id.textbutie);
        huchi = (ImageView) findViewById(R.id.huchi);
        huchi_text = (TextView) findViewById(R.id.huchi_text);
        // sign "1" selects the icon and text for sharing with full-reduction offers, and "0"
        // selects the mutually exclusive variant; any other value leaves both views unchanged.
        if (sign.equals("1")) {
            huchi.setImageResource(R.mipmap.tx_icon);
            huchi_text.setText("与满减活动同享，联盟红包与体验商品、折扣、秒杀、优惠券等互斥");
        } else if (sign.equals("0")) {
            huchi.setImageResource(R.mipmap.hc_icon);
            huchi_text.setText("与满减活动互斥，不可同享，联盟红包\n与体验商品、折扣、秒杀、优惠券等互斥");
        }
        // The starting summary assumes an amount of 1 until the text watcher replaces it.
        textbutie.setText("最终红包：满" + redpack_threshold + "减1（商家承担1元，超出由示例平台补贴）");
        lianmenghongbaocreateAdapter = new LianMengHongBaoCreateAdapter(LianMengHongBaoCreateActivity.this);


    }

    //请求服务器数据
    private void requestData() {
        // When offline, no request is sent and no handler message will follow, so the dialog and
        // button are reset right here.
        if (!CheckUtil.isNetworkConnected(LianMengHongBaoCreateActivity.this)) {
            ToastUtil.showShort("网络连接失败！");
            progressDrawableAlertDialog.dismiss();
            button_name.setEnabled(true);
        } else {
            // Pre-creation check: a GET on the query endpoint with relationId and the suffix
            // returned by XingZhengURl.xzurl().
            url = "http://api.example/marketimportantbusiness/marketimportantbusiness/AllianceRedPack/AddSelectAllianceActive?relationId=" + relationId + XingZhengURl.xzurl();
            Log.e("aaa", "-------联盟红包添加前查询，并回显。url-------" + url);
            //创建okhttpClient对象
            OkHttpClient mOkHttpClient = new OkHttpClient();
            //创建一个Request
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            //new call
            Call call = mOkHttpClient.newCall(request);
            //请求加入调度
            call.enqueue(new Callback() {

                // OkHttp runs these callbacks off the main thread, so results are posted to
                // mhandler instead of touching views; a network failure maps to code 3.
                @Override
                public void onFailure(Call call, IOException e) {
                    Message message = new Message();
                    message.what = 3;
                    mhandler.sendMessage(message);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        String jsonString = response.body().string();
                        Log.e("aaa", "周年满减报名数据" + jsonString);
                        JSONObject jsonObject = new JSONObject(jsonString);
                        String status = jsonObject.getString("code");
                        // Only code "10000" counts as success and moves on to creation (what=4).
                        // Any other code posts what=2 with the server's message, and unparseable
                        // JSON or a missing "code" key posts 3.
                        if ("10000".equals(status)) {
                            Message message = new Message();
                            message.what = 4;
                            mhandler.sendMessage(message);
                        } else {
                            // This assigns the outer String field, not a Message; the local
                            // Message also named message exists only inside the if branch.
                            message = jsonObject.getString("message");
                            Message message1 = new Message();
                            message1.what = 2;
                            mhandler.sendMessage(message1);
                        }
                    } catch (JSONException e) {
                        Message message1 = new Message();
                        message1.what = 3;
                        mhandler.sendMessage(message1);
                    }
                }
            });
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.button_name: //点击按钮进行活动的添加
                //点击按钮的时候，先判断输入联盟补贴的基本情况
                mar1 = market_subsidy.getText().toString().trim();
                // Checks run in order: empty, below 1, above redpack_threshold. The upper limit is
                // inclusive, so with threshold "20" an input of "25" is rejected and "20" passes.
                if (mar1.length() == 0 || mar1.equals("")) {
                    ToastUtil.showShort("请输入联盟金额");
                    return;
                }
                if (Integer.valueOf(mar1) < 1) {
                    ToastUtil.showShort("联盟金额至少需要1元");
                    return;
                }
                if (Integer.valueOf(mar1) > Integer.valueOf(redpack_threshold)) {
                    ToastUtil.showShort("不能超过最大金额");
                    return;
                }
                // The button stays disabled until a failure path (code 2, code 3 or no network)
                // re-enables it. On success the activity finishes, so repeated taps cannot start a
                // second submission meanwhile.
                button_name.setEnabled(false);
                requestData();
                break;
        }
    }

    /**
     * This handler is created while the activity is constructed on the main thread, so it binds to
     * the main looper and every case runs on the UI thread.
     */
    Handler mhandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // 如果数据不为空
                    if (lianmenghongbaocreatelist.size() > 0) {
                        lianmenghongbaocreateAdapter.clearr();
                        lianmenghongbaocreateAdapter.setData(lianmenghongbaocreatelist);
                        progressDrawableAlertDialog.dismiss();
                    } else {
                        lianmenghongbaocreateAdapter.clearr();
                        progressDrawableAlertDialog.dismiss();
                    }
                    break;
                case 2:
                    ToastUtil.showShort(message);
                    progressDrawableAlertDialog.dismiss();
                    button_name.setEnabled(true);
                    break;
                case 3:
                    ToastUtil.showShort("连接服务器失败!");
                    progressDrawableAlertDialog.dismiss();
                    button_name.setEnabled(true);
                    break;
                case 4: //查询成功后提交联盟红包的创建
                    Log.e("aaa", "发布成功!");
                    // The creation call uses its own client with 30-second connect, write and read
                    // timeouts, unlike the default-configured check request.
                    OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                            .connectTimeout(30, TimeUnit.SECONDS)
                            .writeTimeout(30, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .build();
                    // market_subsidy is read again from the EditText when this message is handled
                    // and passed through Integer.valueOf, so "007" is sent as 7. city comes from
                    // SpUtil, with an empty string as the default.
                    String url2 = "http://api.example/marketimportantbusiness/marketimportantbusiness/AllianceRedPack/AddAllianceActive?relationId=" + relationId + "&" + "city=" + SpUtil.get("city", "") + "&" + "market_subsidy=" + Integer.valueOf(market_subsidy.getText().toString().trim()) + XingZhengURl.xzurl();
                    Log.e("aaa", "联盟红包创建状态：url---------------" + url2);
                    //创建一个Request
                    final Request request = new Request.Builder()
                            .url(url2)
                            .build();
                    //new call
                    Call call = mOkHttpClient.newCall(request);
                    //请求加入调度
                    call.enqueue(new okhttp3.Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Message message = new Message();
                            message.what = 3;
                            mhandler.sendMessage(message);
                        }

                        // Errors here reuse codes 2 and 3, so creation errors appear the same way
                        // as check errors; only success posts 66.
                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            try {
                                String jsonString = response.body().string();
                                Log.e("aaa", "----发布满减改态--------" + jsonString);
                                JSONObject jsonObject = new JSONObject(jsonString);
                                String status = jsonObject.getString("code");
                                if ("10000".equals(status)) {
                                    Message message = new Message();
                                    message.what = 66;
                                    mhandler.sendMessage(message);
                                } else {
                                    message = jsonObject.getString("message");
                                    Message message1 = new Message();
                                    message1.what = 2;
                                    mhandler.sendMessage(message1);
                                }
                            } catch (JSONException e) {
                                Message message1 = new Message();
                                message1.what = 3;
                                mhandler.sendMessage(message1);
                            }
                        }
                    });
                    // This runs as soon as the creation request is enqueued, before its response
                    // arrives.
                    progressDrawableAlertDialog.dismiss();
                    break;

                case 66://创建成功，跳转到联盟红包报名页面并关闭当前页面
                    ToastUtil.showShort("创建成功!");
                    progressDrawableAlertDialog.dismiss();
                    Intent intent = new Intent(LianMengHongBaoCreateActivity.this, LianMengHongBaoRegActivity.class);
                    startActivity(intent);
                    finish();
                    break;

            }
        }

    };

    /**
     * Only delegates to the superclass.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
}
