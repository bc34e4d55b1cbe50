/*
 * Lets the user view and set two levels of distribution commission for one goods item, whose id
 * and price come in through the launching Intent. On start it requests the saved amounts and
 * pre-fills the two decimal fields with them. On confirm it checks the amounts against each other
 * and the price, then sends them to the server. OkHttp callbacks run off the main thread, so each
 * one only posts a numbered Message; two main-thread Handlers then touch the views and the
 * progress dialog.
 */
package com.ralnodor.ypd.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.ralnodor.ypd.Bean.FenXiaoBean;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.CashierInputFilter;
import com.ralnodor.ypd.Utils.CheckUtil;
import com.ralnodor.ypd.Utils.JsonUtil;
import com.ralnodor.ypd.Utils.MyUrlUtils;
import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.Utils.ToastUtil;
import com.ralnodor.ypd.Utils.XingZhengURl;
import com.ralnodor.ypd.View.AnimDrawableAlertDialog;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class YouJinActivity extends Activity implements View.OnClickListener {
    private Button btn_queding;
    private RelativeLayout iv_back;
    private EditText ev_yijiyongjin;
    private EditText ev_erjiyongjin;
    /**
     * Read from the "id" extra and added to both the load and the save URLs.
     */
    private String goodsId;
    /**
     * Created only in the confirm branch of onClick, so it is still null if the load request fails
     * before any save has started.
     */
    private AnimDrawableAlertDialog progressDrawableAlertDialog;
    private String url;
    /**
     * Stays 0 when the "price" extra is empty, so any first-level amount above 0 then fails the
     * price check in onClick.
     */
    private double goodPrice=0;
    /**
     * Written on the OkHttp callback thread and read in handler on the main thread; the
     * sendMessage call comes after the write.
     */
    private FenXiaoBean fenXiaoBean;

    //金额输入框的输入过滤器
    private InputFilter[] filters= {new CashierInputFilter()};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_yongjin);
        Intent intent=getIntent();
        goodsId=intent.getStringExtra("id");
        String price=intent.getStringExtra("price");
        // A non-empty price such as "50" sets goodPrice to 50.0; an empty one leaves it at 0.
        if (!price.isEmpty()){
            goodPrice=Double.valueOf(price);
        }
        initView();
        // Called after initView because the response handler writes into the EditTexts that
        // initView looks up.
        getBianji();
    }

    private void initView() {
        ev_yijiyongjin = (EditText) findViewById(R.id.ev_yijiyongjin);
        ev_yijiyongjin.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL); //设置小数输入标志
        ev_yijiyongjin.setFilters(filters);
        ev_erjiyongjin = (EditText) findViewById(R.id.ev_erjiyongjin);
        ev_erjiyongjin.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL); //设置小数输入标志
        ev_erjiyongjin.setFilters(filters);
        btn_queding = (Button) findViewById(R.id.btn_queding);
        iv_back = (RelativeLayout) findViewById(R.id.iv_back);

        btn_queding.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }


    /**
     * Fetches the saved commission amounts for goodsId from the distribution_cost endpoint, using
     * the stored token, city and market values. The result reaches the screen through handler:
     * message 1 fills the fields, and message 3 shows a failure toast.
     */
    public void getBianji() {
        String bianjiBase = MyUrlUtils.getFullURL("service/index.php?sequent=market&controller=distribution_cost");
        String bianji= bianjiBase
                + "&token=" + SpUtil.get("token", "") + "&city=" + SpUtil.get("city", "")
                + "&qfyz=" + SpUtil.get("qfyx", "")
                + "&goods_id=" + goodsId
                + XingZhengURl.xzurl();
        Log.e("aaa", "--------编辑佣金url-------" + bianjiBase);

        // With no network, only a toast is shown and the fields stay empty.
        if (!CheckUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络连接失败");
        } else {
            OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            Request request = new Request.Builder()

                    .url(bianji)
                    .build();
            Call call = mOkHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Message message = new Message();
                    message.what = 3;
                    handler.sendMessage(message);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        String string = response.body().string();
                        JSONObject jsonObjectyj = new JSONObject(string);
                        // Only a code of "10000" counts as success; any other code sends no
                        // message, so the fields silently stay empty.
                        if ("10000".equals(jsonObjectyj.getString("code"))) {
                            fenXiaoBean = null;
                            // The bean is parsed from the "resultCode" member of the response, not
                            // from the whole object.
                            fenXiaoBean=JsonUtil.parseJsonToBean(jsonObjectyj.getString("resultCode"), FenXiaoBean.class);
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);

                        }
                    } catch (JSONException e) {
                        Message message = new Message();
                        message.what = 3;
                        handler.sendMessage(message);
                    }

                }
            });
        }

   }

    /**
     * Runs on the main thread that created it, so the view updates here are safe from the callback
     * thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message m) {
            super.handleMessage(m);
            switch (m.what) {
                case 1:
                    // A field is filled only when its amount is present and non-empty, so a blank
                    // amount from the server never overwrites the field.
                    if (fenXiaoBean!=null){
                        if (fenXiaoBean.one_distribution_cost!=null&&!fenXiaoBean.one_distribution_cost.equals("")){
                            ev_yijiyongjin.setText(fenXiaoBean.one_distribution_cost);
                        }
                       if (fenXiaoBean.two_distribution_cost!=null&&!fenXiaoBean.two_distribution_cost.equals("")){
                            ev_erjiyongjin.setText(fenXiaoBean.two_distribution_cost);
                        }

                    }
                    break;
                case 3:
                    try {
                        ToastUtil.showShort("连接服务器失败！");
                        // While loading, no dialog has been created yet; the catch absorbs the
                        // resulting exception, so the toast still shows.
                        progressDrawableAlertDialog.dismiss();
                    } catch (Exception e) {
                    }
                    break;
                    default:
                        break;
            }
        }
    };

    /**
     * The confirm button checks the two amounts and then posts them; the back area closes the
     * screen with no result set.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_queding:
                //发布
                String secondfy = ev_erjiyongjin.getText().toString().trim();
                String firstf = ev_yijiyongjin.getText().toString().trim();
                // A second-level amount without a first-level one is rejected; leaving both empty
                // passes every check and sends empty values.
                if (!TextUtils.isEmpty(secondfy)) {
                    if (TextUtils.isEmpty(firstf)) {
                        ToastUtil.showShort("请输入一级分销的金额！");
                        return;
                    }
                }
                if (!firstf.isEmpty()) {
                    // The first-level amount may equal the price but not exceed it: with price 50,
                    // an amount of 50 passes and 50.5 is rejected.
                    if (goodPrice<Double.valueOf(firstf)){
                        ToastUtil.showShort("分销的金额不能大于商品金额！");
                        return;
                    }
                }
                if (!firstf.isEmpty()&&!secondfy.isEmpty()){

                    // The second-level amount may equal the first but not exceed it: first 20 with
                    // second 30 is rejected, while 20 with 20 passes.
                    if (Double.valueOf(firstf)<Double.valueOf(secondfy)){
                        ToastUtil.showShort("二级分销的金额不能大于一级分销！");
                        return;
                    }
                }

                // The save URL repeats the load URL's token, city and qfyz values and adds both
                // trimmed amounts plus market_id.
                url=MyUrlUtils.getFullURL("service/index.php?sequent=market&controller=market_goods_distribution")
                        + "&token=" + SpUtil.get("token", "")+ "&city=" + SpUtil.get("city", "")
                        +"&qfyz="+SpUtil.get("qfyx","")
                        + "&goods_id=" + goodsId + "&one_distribution_cost="+firstf + "&two_distribution_cost=" + secondfy
                        + "&market_id=" + SpUtil.get("market_id", "") +XingZhengURl.xzurl();
                if (!CheckUtil.isNetworkConnected(YouJinActivity.this)) {
                    ToastUtil.showShort("网络连接失败");
                } else {
                    // The dialog is shown before the request is queued; every outcome message in
                    // mhandler dismisses it.
                    progressDrawableAlertDialog = new AnimDrawableAlertDialog(
                            YouJinActivity.this);
                    progressDrawableAlertDialog.show();
                    progressDrawableAlertDialog.text("加载中...");
                    OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                            .connectTimeout(30, TimeUnit.SECONDS)
                            .writeTimeout(30, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .build();
                    Request request = new Request.Builder()

                            .url(url)
                            .build();
                    Call call = mOkHttpClient.newCall(request);
                    call.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Message message = new Message();
                            message.what = 3;
                            mhandler.sendMessage(message);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            try {
                                String string = response.body().string();
                                JSONObject jsonObject = new JSONObject(string);
                                // A success code posts message 1; any other code posts message 5,
                                // carrying the server's "message" text for the toast.
                                if ("10000".equals(jsonObject.getString("code"))) {
                                    Message message = new Message();
                                    message.what = 1;
                                    mhandler.sendMessage(message);

                                } else {
                                    Message message = new Message();
                                    message.obj = jsonObject.getString("message");
                                    message.what = 5;
                                    mhandler.sendMessage(message);
                                }
                            } catch (JSONException e) {
                                // A body that is not valid JSON, or lacks "code" or "message", is
                                // reported in the same way as a network failure.
                                Message message = new Message();
                                message.what = 3;
                                mhandler.sendMessage(message);
                            }

                        }
                    });
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Handles the save outcomes on the main thread: 1 is success, 3 is a connection or parse
     * failure, and 5 is a server-side rejection with its message in obj.
     */
    @SuppressLint("HandlerLeak")
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        ToastUtil.showShort("发布成功！");
                        //当用户成功发布返回键使返回返回码
                        Intent intent = new Intent();
                        // The result is set before finish so the calling Activity receives result
                        // code 1000 after a successful save.
                        setResult(1000, intent);
                        finish();
                        // The dialog is dismissed after finish has been called; the surrounding
                        // try catches and logs any exception from it.
                        progressDrawableAlertDialog.dismiss();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    try {
                        ToastUtil.showShort("连接服务器失败！");
                        progressDrawableAlertDialog.dismiss();
                    } catch (Exception e) {
                    }
                    break;
                case 5:
                    try {
                        // Shows the server's own rejection text, which the response callback
                        // placed in msg.obj.
                        ToastUtil.showShort((String) msg.obj);
                        progressDrawableAlertDialog.dismiss();
                    } catch (Exception e) {
                    }
                    break;
                default:
                    break;
            }
        }
    };

}
