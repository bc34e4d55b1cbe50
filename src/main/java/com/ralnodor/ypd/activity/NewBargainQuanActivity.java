/*
 * Collects a coupon's face value, minimum spend, stock and validity days for a bargain activity
 * and submits them to the server as a GET query string; the activity's start and end times arrive
 * in the launching Intent. Tapping submit runs requestData, which validates the fields and, when
 * specific goods are chosen, needs goods picked earlier through onActivityResult, whose ids are
 * held as the query fragment bbb. The OkHttp callback runs off the main thread, stores resultCode
 * or message in fields and posts a Message code to handler. The handler reports the outcome on the
 * UI thread and, on success, returns resultCode to the caller and closes. spset is shared state:
 * "2" or "3" decides both the button styling and which URL variant is built.
 */
package com.ralnodor.ypd.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.CheckUtil;
import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.Utils.ToastUtil;
import com.ralnodor.ypd.Utils.XingZhengURl;
import com.ralnodor.ypd.View.AnimDrawableAlertDialog;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class NewBargainQuanActivity extends Activity implements View.OnClickListener {
    private RelativeLayout iv_back;
    private EditText mzjetext, manyuantext, kucuntext, youxiaoqitext;//面值金额；满多少元使用；库存;;有效期;
    private String starttime, overtime, mianzhi, manyuan, kucun, youxiaoqi;//活动开始时间;活动结束时间;面值;满多少元使用；库存;;有效期;
    private RelativeLayout btn_budan;//补单
    private TextView quanbusp, zhidingsp, spshuliang;//全部商品;指定商品;商品数量
    private LinearLayout choosegoods;//选择商品区域
    private LinearLayout ll_goodschose;//选择商品按钮
    private String qiancode;//返回选择的商品
    /**
     * Goods count reported by the picker; stays 0 until a selection comes back, which blocks
     * submission while spset is "3".
     */
    private int spnum;//返回选择的商品数量
    private String spset = "2";//商品是全部商品还是指定商品2全部商品3指定商品
    /**
     * Goods ids from the picker, turned into bbb in onActivityResult.
     */
    private ArrayList<String> spid;//返回选择的商品id
    private String[] spidd;//返回选择的商品id
    /**
     * Rebuilt from the current field values on every submit that passes validation.
     */
    private String url;
    AnimDrawableAlertDialog progressDrawableAlertDialog;//动画dialog
    /**
     * Written on the OkHttp worker thread (resultCode on success, message on failure) and read
     * later by handler on the main thread.
     */
    private String resultCode, message;
    /**
     * Holds one "&goods_id[]=" pair per selected id, appended verbatim to the URL in the
     * specific-goods branch.
     */
    private String bbb = "";//商品ID的字符串

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_bargain_quan);
        // Both times are later appended with ":00" to add seconds in the query, so they are
        // expected to end at minutes.
        starttime = getIntent().getStringExtra("starttime");
        overtime = getIntent().getStringExtra("overtime");
        initView();
    }

    /**
     * The four EditTexts also get this click listener, but onClick has no case for them, so their
     * taps fall to default and do nothing.
     */
    private void initView() {
        iv_back = (RelativeLayout) findViewById(R.id.iv_back);

        ll_goodschose = (LinearLayout) findViewById(R.id.ll_goodschose);
        choosegoods = (LinearLayout) findViewById(R.id.choosegoods);
        btn_budan = (RelativeLayout) findViewById(R.id.btn_budan);
        btn_budan.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        ll_goodschose.setOnClickListener(this);
        mzjetext = (EditText) findViewById(R.id.mzjetext);
        mzjetext.setOnClickListener(this);
        manyuantext = (EditText) findViewById(R.id.manyuantext);
        manyuantext.setOnClickListener(this);
        kucuntext = (EditText) findViewById(R.id.kucuntext);
        kucuntext.setOnClickListener(this);
        youxiaoqitext = (EditText) findViewById(R.id.youxiaoqitext);
        youxiaoqitext.setOnClickListener(this);
        spshuliang = (TextView) findViewById(R.id.spshuliang);
        spshuliang.setOnClickListener(this);
        quanbusp = (TextView) findViewById(R.id.quanbusp);
        quanbusp.setOnClickListener(this);
        zhidingsp = (TextView) findViewById(R.id.zhidingsp);
        zhidingsp.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.iv_back:
                finish();//返回
                break;
            case R.id.ll_goodschose://选择商品
                intent = new Intent();
                intent.setClass(NewBargainQuanActivity.this, OpenRedSelectGoods.class);
                startActivityForResult(intent, 111);
                break;
            case R.id.btn_budan://提交
                // The dialog is created here but only shown after validation passes, so an early
                // return in requestData leaves it hidden.
                progressDrawableAlertDialog = new AnimDrawableAlertDialog(NewBargainQuanActivity.this);
                requestData();
                break;
            //全部商品/指定商品
            case R.id.quanbusp://选中全部商品
                spset = "2";
                quanbusp.setTextColor(Color.parseColor("#0093EA"));
                quanbusp.setBackgroundDrawable(getResources().getDrawable(R.drawable.zhuce));
                zhidingsp.setTextColor(Color.parseColor("#666666"));
                zhidingsp.setBackgroundDrawable(getResources().getDrawable(R.drawable.miaosha));
                // Hides the goods chooser area; in "2" mode spnum and bbb are ignored when
                // building the URL.
                choosegoods.setVisibility(View.GONE);
                break;
            case R.id.zhidingsp://选中指定商品
                spset = "3";
                zhidingsp.setTextColor(Color.parseColor("#0093EA"));
                zhidingsp.setBackgroundDrawable(getResources().getDrawable(R.drawable.zhuce));
                quanbusp.setTextColor(Color.parseColor("#666666"));
                quanbusp.setBackgroundDrawable(getResources().getDrawable(R.drawable.miaosha));
                // Reveals the goods chooser; the submit check at the spnum test now requires at
                // least one chosen item.
                choosegoods.setVisibility(View.VISIBLE);
                break;
            default:
                break;

        }
    }

    //向服务器请求数据
    private void requestData() {
        // Trimmed text is what gets validated and what is sent, so surrounding spaces never reach
        // the server.
        mianzhi = mzjetext.getText().toString().trim();
        manyuan = manyuantext.getText().toString().trim();
        kucun = kucuntext.getText().toString().trim();
        youxiaoqi = youxiaoqitext.getText().toString().trim();
        if (TextUtils.isEmpty(mianzhi)) {
            ToastUtil.showShort("请输入面值金额");
            return;
        }
        if (TextUtils.isEmpty(manyuan)) {
            ToastUtil.showShort("请填写满多少元使用");
            return;
        }
        if (TextUtils.isEmpty(kucun)) {
            ToastUtil.showShort("请输入库存量");
            return;
        }
        if (TextUtils.isEmpty(youxiaoqi)) {
            ToastUtil.showShort("请填写有效期时间");
            return;
        }
        // Integer.valueOf throws NumberFormatException for input such as "1.5" or "abc", which the
        // catch below turns into one generic toast.
        try {
        if (Integer.valueOf(kucun) <= 0) {
            ToastUtil.showShort("库存量不能小于1");
            return;
        }
        // Face value must be strictly less than the minimum spend: 10 against 10 is rejected, 10
        // against 11 passes.
        if (Integer.valueOf(mianzhi) >= Integer.valueOf(manyuan)) {
            ToastUtil.showShort("满送金额需大于面值金额");
            return;
        }
        if (Integer.valueOf(youxiaoqi) <= 0) {
            ToastUtil.showShort("有效期天数不能小于1天");
            return;
        }
        // Runs after the comparison, so "0" with a minimum spend of 5 passes the previous test and
        // is rejected here.
        if (Integer.valueOf(mianzhi) <= 0) {
            ToastUtil.showShort("面值金额不能低于1元");
            return;
        }
        } catch (NumberFormatException e) {
            ToastUtil.showShort("请输入正确的整数");
            return;
        }
        // Only in specific-goods mode is a non-empty selection required.
        if (spset.equals("3") && spnum <= 0) {
            ToastUtil.showShort("指定商品必选一个商品");
            return;
        }
        // The dialog is shown before the connectivity check; the no-network path dismisses it
        // again.
        progressDrawableAlertDialog.show();
        progressDrawableAlertDialog.text("加载中...");
        if (!CheckUtil.isNetworkConnected(NewBargainQuanActivity.this)) {
            ToastUtil.showShort("网络连接失败！");
            progressDrawableAlertDialog.dismiss();
        }
        // Only this check's else branch builds and sends the request.
        if (!CheckUtil.isNetworkConnected(NewBargainQuanActivity.this)) {
            ToastUtil.showShort("网络连接失败！");
            progressDrawableAlertDialog.dismiss();
        } else {
            //有指定商品
            if (spset.equals("3")) {
                // Re-parsing the stock text normalises it, so "007" is sent as numb=7 while the
                // other numbers go as typed; bbb adds the chosen goods ids.
                url = "http://shop-api.example/marketimportantbusiness/marketimportantbusiness/BargainingActivitiesController/BargainCouponAdd?"
                        + "&market_id=" + SpUtil.get("market_id", "")
                        + "&start_time=" + starttime + ":00"
                        + "&end_time=" + overtime + ":00"
                        + "&muchv=" + mianzhi
                        + "&consumption=" + manyuan
                        + "&numb=" + Integer.valueOf(kucuntext.getText().toString().trim())
                        + "&youxiaoqi=" + youxiaoqi
                        + "&m_unmb=1"
                        + "&points_type=" + spset
                        + bbb
                        + XingZhengURl.xzurl();
            } else {
                // Same query without bbb, so ids kept from an earlier specific-goods selection are
                // not sent in all-goods mode.
                url = "http://shop-api.example/marketimportantbusiness/marketimportantbusiness/BargainingActivitiesController/BargainCouponAdd?"
                        + "&market_id=" + SpUtil.get("market_id", "")
                        + "&start_time=" + starttime + ":00"
                        + "&end_time=" + overtime + ":00"
                        + "&muchv=" + mianzhi
                        + "&consumption=" + manyuan
                        + "&numb=" + Integer.valueOf(kucuntext.getText().toString().trim())
                        + "&youxiaoqi=" + youxiaoqi
                        + "&m_unmb=1"
                        + "&points_type=" + spset
                        + XingZhengURl.xzurl();
            }
            Log.e("aaa", "-------砍价创建优惠券-------" + url);
            // A new client is built per submit; enqueue runs the call asynchronously and reports
            // back through the callback.
            final OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            client.newCall(request).enqueue(new Callback() {//开启异步线程访问网络
                @Override
                public void onFailure(Call call, IOException e) {
                    // Transport failures map to what=1, the same code used for unparseable
                    // responses.
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // getString throws JSONException when a key is missing, so a response
                        // without code, resultCode or message also ends up as what=1.
                        String result = response.body().string();
                        Log.e("aaa", "请求砍价创建优惠券数据" + result);
                        JSONObject jsonObject = new JSONObject(result);
                        // The success branch is taken only when the code field equals the string
                        // "10000"; any other value goes to what=3.
                        if ("10000".equals(jsonObject.getString("code"))) {
                            resultCode = jsonObject.getString("resultCode");
                            // This local shadows the field, so the success text travels in msg.obj
                            // instead of the shared field.
                            String message = jsonObject.getString("message");
                            Message me = new Message();
                            me.obj = message;
                            me.what = 5;
                            handler.sendMessage(me);
                        } else {
                            // Assigns the field message, which case 3 of handler reads when it
                            // shows the toast.
                            message = jsonObject.getString("message");
                            Message mess = new Message();
                            mess.what = 3;
                            handler.sendMessage(mess);
                        }
                    } catch (JSONException e) {
                        Message mes = new Message();
                        mes.what = 1;
                        handler.sendMessage(mes);
                    }
                }
            });
        }
    }

    /**
     * Created while the activity is initialised on the main thread, so handleMessage runs there
     * and may touch views and finish the activity.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://数据请求失败
                    try {
                        ToastUtil.showShort("连接服务器失败！");
                        progressDrawableAlertDialog.dismiss();
                    } catch (Exception e) {
                    }
                    break;
                case 3://请求未成功
                    try {
                        progressDrawableAlertDialog.dismiss();
                        ToastUtil.showShort(message);
                    } catch (Exception e) {
                    }
                    break;
                case 5:
                    ToastUtil.showShort((String) msg.obj);
                    progressDrawableAlertDialog.dismiss();
                    // Hands the server's resultCode back under "youhuiid" to the activity that
                    // started this one for a result, then closes.
                    Intent intent = new Intent(NewBargainQuanActivity.this, NewBargainActivity.class);
                    intent.putExtra("youhuiid", resultCode);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
            }
        }
    };

    //接收选择的商品
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 111 matches the request code used when opening OpenRedSelectGoods.
            case 111:
                if (resultCode == RESULT_OK) {
                    // 得到返回的数据
                    spnum = data.getIntExtra("spnum", 0);
                    Log.e("aaa", "--------onActivityResult anIntnum-----*****spid*********" + spnum);
                    spid = data.getStringArrayListExtra("spid");
                    spshuliang.setText("已选择" + spnum + "件商品");
                    // bbb is rebuilt from scratch only when spset is "3" at the moment the picker
                    // returns. For ids ["5","8"] it becomes "&goods_id[]=5&goods_id[]=8".
                    if (spset.equals("3")) {
                        bbb = "";
                        for (int i = 0, j = spid.size(); i < j; i++) {
                            bbb += "&goods_id[]=" + spid.get(i);
                            Log.e("aaa", "拼接的字符串bbb" + bbb);
                        }
                    }
                }
                break;
        }
    }
}
