/*
 * Shows two coupon setups received through the Intent, lets the user edit each coupon's stock, and
 * on submit runs three HTTP GET requests in a fixed chain. The chain creates a red packet, then
 * adds the first coupon to it, then adds the second. Each OkHttp callback runs off the main thread
 * and only writes shared fields (message, resultCode, resultCode1, resultCode2) before posting a
 * numbered Message to the handler. The handler does the UI work and starts the next request. A
 * failure or a non-success code at any step ends the chain with a toast, and the final success
 * returns to OpenRedActivity.
 */
package com.ralnodor.ypd.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.CheckUtil;
import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.Utils.ToastUtil;
import com.ralnodor.ypd.Utils.XingZhengURl;
import com.ralnodor.ypd.View.AnimDrawableAlertDialog;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/*开通模块，正式开通红包界面*/
public class OpenRedShowActivity extends Activity implements View.OnClickListener{

    private TextView huodongtime;
    /**
     * Both layouts act as buttons: iv_back closes the screen and btn_budan starts the submit
     * chain, both through onClick.
     */
    private RelativeLayout iv_back,btn_budan;
    /**
     * Raw stock strings from the Intent; onCreate parses them once to seed the two stock
     * EditTexts.
     */
    private String kucun,kucun1;
    private TextView youxiao,huodongtime1;
    /**
     * Editable stock per coupon; the coupon requests read their current text, so edits made after
     * onCreate are what gets sent.
     */
    private EditText kucuntext,kucuntext1;
    private TextView price,price1;
    private TextView manone,manone1;
    private TextView leixing,leixing1;
    private TextView youxiao1;
    /**
     * First-coupon inputs from the Intent, plus url and resultCode; starttime and overtime are
     * shared by the packet request and both coupon requests, and resultCode holds the packet id
     * returned by redPackAdd.
     */
    private String starttime,overtime,qiancode,mianzhi,manyuan,youxiaoqi,spset,url,resultCode;
    /**
     * Replaced with a new dialog on every submit click, so the handler always dismisses the most
     * recent one.
     */
    AnimDrawableAlertDialog progressDrawableAlertDialog;
    /**
     * Fields ending in 1 mirror the first coupon's fields for the second coupon; url2 and
     * resultCode2 belong to the second coupon request.
     */
    private String benyekucun,benyekucun1,resultCode1,url1,mianzhi1,manyuan1,youxiaoqi1,spset1,url2,resultCode2;
    /**
     * Written by whichever background callback ran last and read by handler cases 3 and 5 to show
     * the server's text.
     */
    private String message;
    private ArrayList<String> spid,spid1;
    private String[] spidd,spidd1;
    /**
     * Query suffixes of repeated goods_id[] parameters, built in onCreate only when the matching
     * setting is "3"; otherwise they stay empty and add nothing to the URL.
     */
    String aaa="",bbb="";
    /**
     * Created during activity construction on the main thread, so handleMessage runs there; it is
     * the only place UI is touched after a network reply.
     */
    Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 1 = network or JSON failure, 2 = packet created, 3 = server returned an error
            // message, 4 = first coupon added, 5 = second coupon added.
            switch (msg.what){
                case 1:   //网络连接失败
                    // Reached from the onFailure or JSONException path of any of the three
                    // requests; dismissing the dialog lets the user press submit again.
                    try {
                        ToastUtil.showShort("连接服务器失败！");
                        progressDrawableAlertDialog.dismiss();
                    }catch (Exception e){

                    }

                    break;
                case 2:   //红包已创建，添加第一张优惠券
                    try {
                        progressDrawableAlertDialog.dismiss();
                        // "2" is the whole-store setting (shown as 全店通用 in onCreate); any other
                        // value appends aaa after points_type, e.g. spset "3" with spid [11, 12]
                        // gives "&points_type=3&goods_id[]=11&goods_id[]=12".
                        if(spset.equals("2")){
                            // ":00" is appended to both times to add a seconds field; numb is
                            // parsed from the trimmed EditText text, so " 007" is sent as 7, and
                            // red_pack_id links this coupon to the packet just created.
                            url1="http://api.example/marketimportantbusiness/Important/HcMarketRedPackController/couponAdd?" +
                                    "&market_id="+ SpUtil.get("market_id","")+
                                    "&start_time="+starttime+":00" +
                                    "&end_time="+overtime+":00" +
                                    "&red_pack_id="+resultCode+
                                    "&muchv="+mianzhi+
                                    "&consumption="+manyuan+
                                    "&numb="+ Integer.valueOf(kucuntext.getText().toString().trim())+
                                    "&youxiaoqi="+youxiaoqi+
                                    "&m_unmb="+"1"+
                                    "&points_type="+spset+
                                    "&city="+SpUtil.get("city","")+
                                    XingZhengURl.xzurl();
                        }else{
                            url1="http://api.example/marketimportantbusiness/Important/HcMarketRedPackController/couponAdd?" +
                                    "&market_id="+ SpUtil.get("market_id","")+
                                    "&start_time="+starttime+":00" +
                                    "&end_time="+overtime+":00" +
                                    "&red_pack_id="+resultCode+
                                    "&muchv="+mianzhi+
                                    "&consumption="+manyuan+
                                    "&numb="+ Integer.valueOf(kucuntext.getText().toString().trim())+
                                    "&youxiaoqi="+youxiaoqi+
                                    "&m_unmb="+"1"+
                                    "&points_type="+spset+aaa+
                                    "&city="+SpUtil.get("city","")+
                                    XingZhengURl.xzurl();
                        }

                        Log.e("aaa","-------红包内容-------"+url1);
                        // A new client is built for each request; nothing is shared between the
                        // three calls.
                        OkHttpClient client = new OkHttpClient();
                        Request requestt = new Request.Builder()
                                .url(url1)
                                .build();
                        Call callt = client.newCall(requestt);
                        // Callbacks run on an OkHttp worker thread, so they only set fields and
                        // hand control back through the handler.
                        callt.enqueue(new okhttp3.Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                Message msg = new Message();
                                msg.what = 1;
                                handler.sendMessage(msg);
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                try {
                                    // The body can be consumed only once, so it is read into a
                                    // string before parsing.
                                    String json = response.body().string();
                                    Log.e("aaa", "红包内容数据" + json);
                                    JSONObject jsonObject = new JSONObject(json);
                                    // Only the code string "10000" counts as success; it moves the
                                    // chain on to case 4, which adds the second coupon.
                                    if ("10000".equals(jsonObject.getString("code"))) {
                                        message = jsonObject.getString("message");
                                        resultCode1 = jsonObject.getString("resultCode");
                                        Message msg = new Message();
                                        msg.what = 4;
                                        handler.sendMessage(msg);
                                    } else {
                                        //返回码不是10000时，取服务器返回的提示信息
                                        message = jsonObject.getString("message");  //这里的message是服务器返回的错误提示信息
                                        Message msg = new Message();
                                        msg.what = 3;
                                        handler.sendMessage(msg);
                                    }


                                } catch (JSONException e) {
                                    // A reply that is not JSON, or lacks a code or message key, is
                                    // treated the same as a network failure.
                                    Message msg = new Message();
                                    msg.what = 1;
                                    handler.sendMessage(msg);
                                }

                            }
                        });
                    }catch (Exception e){

                    }

                    break;
                case 3:  //返回的数据包含message值
                    // Shows the server's message from whichever step failed; the chain stops here
                    // and no further request is sent.
                    try {
                        progressDrawableAlertDialog.dismiss();
                        ToastUtil.showShort(message);
                    }catch (Exception e){

                    }

                    break;
                case 4:   //添加第二张优惠券
                    progressDrawableAlertDialog.dismiss();
                    // Same request as case 2 but with the second coupon's values; red_pack_id is
                    // still resultCode from the packet step, not resultCode1.
                    if(spset1.equals("2")){
                        url2="http://api.example/marketimportantbusiness/Important/HcMarketRedPackController/couponAdd?" +
                                "&market_id="+ SpUtil.get("market_id","")+
                                "&start_time="+starttime+":00" +
                                "&end_time="+overtime+":00" +
                                "&red_pack_id="+resultCode+
                                "&muchv="+mianzhi1+
                                "&consumption="+manyuan1+
                                "&numb="+ Integer.valueOf(kucuntext1.getText().toString().trim())+
                                "&youxiaoqi="+youxiaoqi1+
                                "&m_unmb="+"1"+
                                "&points_type="+spset1+
                                "&city="+SpUtil.get("city","")+
                                XingZhengURl.xzurl();
                    }else{
                        url2="http://api.example/marketimportantbusiness/Important/HcMarketRedPackController/couponAdd?" +
                                "&market_id="+ SpUtil.get("market_id","")+
                                "&start_time="+starttime+":00" +
                                "&end_time="+overtime+":00" +
                                "&red_pack_id="+resultCode+
                                "&muchv="+mianzhi1+
                                "&consumption="+manyuan1+
                                "&numb="+ Integer.valueOf(kucuntext1.getText().toString().trim())+
                                "&youxiaoqi="+youxiaoqi1+
                                "&m_unmb="+"1"+
                                "&points_type="+spset1+bbb+
                                "&city="+SpUtil.get("city","")+
                                XingZhengURl.xzurl();
                    }

                    Log.e("aaa","-------红包内容2-------"+url2);
                    OkHttpClient client = new OkHttpClient();
                    Request requestt = new Request.Builder()
                            .url(url2)
                            .build();
                    Call callt = client.newCall(requestt);
                    // Success here posts case 5; failure or a non-success code ends the chain
                    // through case 1 or 3.
                    callt.enqueue(new okhttp3.Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Message msg = new Message();
                            msg.what = 1;
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            try {
                                String json = response.body().string();
                                Log.e("aaa", "红包内容数据2" + json);
                                JSONObject jsonObject = new JSONObject(json);
                                if ("10000".equals(jsonObject.getString("code"))) {
                                    message = jsonObject.getString("message");
                                    resultCode2 = jsonObject.getString("resultCode");
                                    Message msg = new Message();
                                    msg.what = 5;
                                    handler.sendMessage(msg);
                                } else {
                                    //返回码不是10000时，取服务器返回的提示信息
                                    message = jsonObject.getString("message");  //这里的message是服务器返回的错误提示信息
                                    Message msg = new Message();
                                    msg.what = 3;
                                    handler.sendMessage(msg);
                                }


                            } catch (JSONException e) {
                                Message msg = new Message();
                                msg.what = 1;
                                handler.sendMessage(msg);
                            }

                        }
                    });


                    break;
                case 5:   //开通所有优惠券成功
                    // message now holds the text from the second coupon's successful reply.
                    ToastUtil.showShort(message);
                    progressDrawableAlertDialog.dismiss();
                    Intent intent = new Intent(OpenRedShowActivity.this,OpenRedActivity.class);
                    // With CLEAR_TOP, if OpenRedActivity is already in the task, the activities
                    // above it are finished and it is brought forward; finish() also removes this
                    // screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    break;
            }

        }
    };

    /**
     * Returns the current time plus num days in "yyyy-MM-dd HH:mm:ss"; the first formatted string
     * is only logged, and Calendar.getInstance supplies its own current time, e.g. num 7 keeps the
     * clock time and moves seven calendar days ahead, rolling over months and years.
     */
    public static String plusDay(int num) throws ParseException {
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString = formatter.format(currentTime);
        System.out.println("现在的日期是：" + dateString);
        Calendar ca = Calendar.getInstance();
        ca.add(Calendar.DATE, num);// num为增加的天数，可以改变的
        currentTime = ca.getTime();
        String enddate = formatter.format(currentTime);
        System.out.println("增加天数以后的日期：" + enddate);
        return enddate;
    }

    /**
     * Parses time as "yyyy-MM-dd HH:mm", adds num days and formats it back in the same pattern;
     * text that does not match the pattern raises ParseException.
     */
    public static String plusDay2(int num,String time) throws ParseException {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date currentTime = formatter.parse(time);
        System.out.println("现在的日期是：" + currentTime);
        Calendar ca = Calendar.getInstance();
        ca.setTime(currentTime);
        ca.add(Calendar.DATE, num);// num为增加的天数，可以改变的
        currentTime = ca.getTime();
        String enddate = formatter.format(currentTime);
        System.out.println("增加天数以后的日期：" + enddate);
        return enddate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView binds the views, and initView must run before the
        // setText calls below.
        setContentView(R.layout.activity_open_red_show);

        initView();
        starttime = getIntent().getStringExtra("starttime");  //活动开始时间
        overtime = getIntent().getStringExtra("overtime");   //活动结束时间
        qiancode = getIntent().getStringExtra("qiancode");   //红包前区码
        // mianzhi, manyuan, kucun and youxiaoqi, and their twins ending in 1, must hold integer
        // strings, because Integer.valueOf parses them below for display.
        mianzhi = getIntent().getStringExtra("mianzhi");   //红包面值
        manyuan = getIntent().getStringExtra("manyuan");  //红包满原价
        kucun = getIntent().getStringExtra("kucun");  //红包库存量
        youxiaoqi = getIntent().getStringExtra("youxiaoqi");  //红包有效期
        spset = getIntent().getStringExtra("spset");  //商品设置
        spid = getIntent().getStringArrayListExtra("spid");  //商品id
        // Only setting "3" fills aaa; other non-"2" values still append aaa in the coupon URL, but
        // it is empty then.
        if (spset.equals("3")){
            for (int i=0;i<spid.size();i++){
                aaa=aaa+"&goods_id[]="+spid.get(i); //拼接单个商品id
                Log.e("aaa","拼接的字符串aaa"+aaa);
            }
        }
        mianzhi1 = getIntent().getStringExtra("mianzhi1");   //红包面值
        manyuan1 = getIntent().getStringExtra("manyuan1");  //红包满原价
        kucun1 = getIntent().getStringExtra("kucun1");  //红包库存量
        youxiaoqi1 = getIntent().getStringExtra("youxiaoqi1");  //红包有效期
        spset1 = getIntent().getStringExtra("spset1");  //商品设置
        spid1 = getIntent().getStringArrayListExtra("spid1");  //商品id
        if (spset1.equals("3")){
            for (int i=0;i<spid1.size();i++){
                bbb=bbb+"&goods_id[]="+spid1.get(i); //拼接单个商品id
                Log.e("aaa","拼接的字符串bbb"+bbb);
            }
        }

        // Going through Integer normalises the stock text, e.g. "010" is shown as "10".
        kucuntext.setText(String.valueOf(Integer.valueOf(kucun)));
        kucuntext1.setText(String.valueOf(Integer.valueOf(kucun1)));

        // Captures the stock once at startup; the requests read the EditTexts directly, so later
        // edits are not reflected in these fields.
        benyekucun = kucuntext.getText().toString().trim();  //第一个优惠券本店库存
        benyekucun1= kucuntext1.getText().toString().trim();//第二个优惠券本店库存
        huodongtime.setText("活动时间:"+starttime+"至"+overtime);
        // Integer.valueOf drops leading zeros, so "05" is shown as "¥5".
        price.setText("¥"+Integer.valueOf(mianzhi));
        price1.setText("¥"+Integer.valueOf(mianzhi1));
        // The label follows the same "2" versus other split used when building the coupon URLs.
        if (spset.equals("2")){
            leixing.setText("全店通用");
        }else {
            leixing.setText("指定商品");
        }
        if (spset1.equals("2")){
            leixing1.setText("全店通用");
        }else {
            leixing1.setText("指定商品");
        }
        youxiao.setText("有效期 "+Integer.valueOf(youxiaoqi)+" 天");
        youxiao1.setText("有效期 "+Integer.valueOf(youxiaoqi1)+" 天");
        manone.setText("满"+Integer.valueOf(manyuan)+"可用");
        manone1.setText("满"+Integer.valueOf(manyuan1)+"可用");

    }

    /**
     * Binds every view that onCreate and the requests use; until this runs those fields are null.
     */
    private void initView(){
        huodongtime = (TextView) findViewById(R.id.huodongtime);
        iv_back = (RelativeLayout) findViewById(R.id.iv_back);
        kucuntext= (EditText) findViewById(R.id.kucuntext);
        price = (TextView) findViewById(R.id.price);
        manone = (TextView) findViewById(R.id.manone);
        leixing = (TextView) findViewById(R.id.leixing);
        youxiao = (TextView) findViewById(R.id.youxiao);

        kucuntext1= (EditText) findViewById(R.id.kucuntext1);
        price1= (TextView) findViewById(R.id.price1);
        manone1 = (TextView) findViewById(R.id.manone1);
        leixing1 = (TextView) findViewById(R.id.leixing1);
        youxiao1 = (TextView) findViewById(R.id.youxiao1);
        youxiao1 = (TextView) findViewById(R.id.youxiao1);
        btn_budan = (RelativeLayout) findViewById(R.id.btn_budan);
        btn_budan.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the back and submit views are registered, so other ids are ignored.
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_budan:
                // The dialog is created before validation, but requestData shows it only once the
                // stock checks pass.
                progressDrawableAlertDialog = new AnimDrawableAlertDialog(this);  //显示加载中的弹出框
                requestData();
                break;
        }
    }

    /**
     * Validates both stocks, checks connectivity and sends the packet request; the coupon requests
     * are chained from the handler.
     */
    private void requestData(){
        // Rejects exactly "0" by comparing the raw text, before any trimming or parsing.
        if (kucuntext.getText().toString().equals("0")){
            ToastUtil.showShort("库存量不能为零哦!");
            return;
        }
        if (kucuntext1.getText().toString().equals("0")){
            ToastUtil.showShort("库存量不能为零哦!");
            return;
        }
        // Both trimmed values must parse as an int; Integer.valueOf accepts an optional sign and
        // fails on empty text or values outside int range.
        try {
            Integer.valueOf(kucuntext.getText().toString().trim());
            Integer.valueOf(kucuntext1.getText().toString().trim());
        } catch (NumberFormatException e) {
            ToastUtil.showShort("库存量格式不正确!");
            return;
        }
        // The dialog appears only after validation, so a rejected submit shows a toast without it.
        progressDrawableAlertDialog.show();
        progressDrawableAlertDialog.text("加载中...");
        // The connectivity check runs before any request, so an offline device gets a toast and no
        // call is made.
        if (!CheckUtil.isNetworkConnected(OpenRedShowActivity.this)) {
            ToastUtil.showShort("网络连接失败！");
            progressDrawableAlertDialog.dismiss();
        } else {

            // Creates only the packet, with the shared time window and people_num 1; the coupon
            // values are sent later in handler cases 2 and 4.
            url="http://api.example/marketimportantbusiness/Important/HcMarketRedPackController/redPackAdd?" +
                    "&market_id="+ SpUtil.get("market_id","")+
                    "&start_time="+starttime+":00" +
                    "&end_time="+overtime+":00" +
                    "&people_num="+"1"+
                    "&city="+SpUtil.get("city","")+
                    XingZhengURl.xzurl();
            Log.e("aaa","-------定人数时间-------"+url);
            OkHttpClient client = new OkHttpClient();
            Request requestt = new Request.Builder()
                    .url(url)
                    .build();
            Call callt = client.newCall(requestt);
            callt.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        String json = response.body().string();
                        JSONObject jsonObject = new JSONObject(json);
                        // On success resultCode stores the new packet id, which handler case 2 and
                        // case 4 both send as red_pack_id.
                        if ("10000".equals(jsonObject.getString("code"))) {
                            //返回红包的resultCode，用于添加优惠券
                            message = jsonObject.getString("message");
                            resultCode = jsonObject.getString("resultCode");
                            Message msg = new Message();
                            msg.what = 2;
                            handler.sendMessage(msg);
                        } else {
                            //返回码不是10000时，取服务器返回的提示信息
                            message = jsonObject.getString("message");  //这里的message是服务器返回的错误提示信息
                            Message msg = new Message();
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }


                    } catch (JSONException e) {
                        // A parse failure on the packet reply stops the chain before any coupon is
                        // added.
                        Message msg = new Message();
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }

                }
            });


        }
    }


}
