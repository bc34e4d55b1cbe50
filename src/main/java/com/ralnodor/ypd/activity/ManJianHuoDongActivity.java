/*
 * Lists the market's promotions for one of three tabs and lets the user open the screen that
 * publishes a new one. The selected tab is kept in stauts ("1", "2" or "3"), and requestData sends
 * it as the type parameter together with the stored token. The OkHttp callback parses the reply
 * into supermarker and posts code 1 or 3 to mhandler. mhandler runs on the main thread: it builds
 * a new ManJianhuodongAdapter with the current stauts, then ends the XRecyclerView refresh and the
 * loading dialog. A failed call is retried once before the failure is shown.
 */
package com.ralnodor.ypd.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.ralnodor.ypd.Adapter.ManJianhuodongAdapter;
import com.ralnodor.ypd.Bean.MjhdBean;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.CheckUtil;
import com.ralnodor.ypd.Utils.JsonUtil;
import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.Utils.ToastUtil;
import com.ralnodor.ypd.Utils.XingZhengURl;
import com.ralnodor.ypd.View.AnimDrawableAlertDialog;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 满减活动
 */

public class ManJianHuoDongActivity extends Activity implements View.OnClickListener{
    private RelativeLayout iv_back;//返回
    private XRecyclerView budanrecyler;
    private LinearLayoutManager mLayoutManager;
    private RelativeLayout tv_selling,tv_warehouse,tv_jj;
    private TextView textselling,textwarehouse,textjj,sellingxian,warehousexianyi,jjxianyi;
    private RelativeLayout zwsj,bdre;

    /**
     * Sent as the type query parameter and passed to the adapter; the first load uses "1", the
     * same value the tv_selling tab sets.
     */
    public String stauts = "1";
    AnimDrawableAlertDialog progressDrawableAlertDialog;
    /**
     * Written on the OkHttp thread before code 1 is posted; mhandler checks it for null because
     * the parse result is stored as-is.
     */
    private List<MjhdBean> supermarker;
    /**
     * Counts consecutive failures across one request and its retry; it is reset to 0 on any
     * response and after the second failure, so the next request gets a fresh retry.
     */
    private int failCount = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manjianhuodong);
        init();
        // The dialog is created and shown before requestData because every completion path,
        // including no network, calls dismiss on it.
        progressDrawableAlertDialog = new AnimDrawableAlertDialog(this);
        progressDrawableAlertDialog.show();
        progressDrawableAlertDialog.text("加载中...");
        requestData();
    }
    //控件初始化
    public void init(){
        iv_back = (RelativeLayout) findViewById(R.id.iv_back);
        zwsj =(RelativeLayout)findViewById(R.id.zwsj); //暂无数据
        budanrecyler = (XRecyclerView) findViewById(R.id.budanrecyler);
        mLayoutManager = new LinearLayoutManager(this);
        budanrecyler.setLayoutManager(mLayoutManager);
        budanrecyler.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        budanrecyler.setLoadingMoreProgressStyle(ProgressStyle.BallSpinFadeLoader);
        budanrecyler.setArrowImageView(R.mipmap.pullup_icon_big);
        // With load-more off, onLoadMore stays empty and only pull-to-refresh calls requestData,
        // which ends the spinner through refreshComplete on each outcome.
        budanrecyler.setLoadingMoreEnabled(false);
        budanrecyler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                requestData();
            }

            @Override
            public void onLoadMore() {

            }
        });
        	//控件赋值
		tv_selling = (RelativeLayout)findViewById(R.id.tv_selling);
		tv_warehouse = (RelativeLayout)findViewById(R.id.tv_warehouse);
		tv_jj= (RelativeLayout)findViewById(R.id.tv_jj);
        textselling = (TextView)findViewById(R.id.textselling);
        textwarehouse = (TextView)findViewById(R.id.textwarehouse);
        textjj= (TextView)findViewById(R.id.textjj);
        sellingxian = (TextView)findViewById(R.id.sellingxian);
        warehousexianyi = (TextView)findViewById(R.id.warehousexianyi);
        jjxianyi= (TextView)findViewById(R.id.jjxianyi);
        bdre = (RelativeLayout)findViewById(R.id.bdre);
        iv_back.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //监听
        tv_selling.setOnClickListener(this);
        tv_warehouse.setOnClickListener(this);
        tv_jj.setOnClickListener(this);
        bdre.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
       switch (view.getId()){
           case R.id.bdre: //发布满减活动
               Intent intent = new Intent(this,FaBuManJianHuodongActivity.class);
               // Request code 1000 is matched in onActivityResult, which reloads the list when the
               // result code is also 1000.
               startActivityForResult(intent, 1000);
               break;
           case R.id.tv_selling: //在售
               // stauts is set before requestData so the URL and the later adapter pick up the new
               // tab; a fresh dialog is created and shown, and the underline and blue text move to
               // this tab.
               stauts= "1";
               try {
                   progressDrawableAlertDialog = new AnimDrawableAlertDialog(this);
                   progressDrawableAlertDialog.show();
                   progressDrawableAlertDialog.text("加载中...");
                   sellingxian.setVisibility(View.VISIBLE);
                   warehousexianyi.setVisibility(View.GONE);
                   jjxianyi.setVisibility(View.GONE);
                   textselling.setTextColor(Color.parseColor("#0090EA"));
                   textwarehouse.setTextColor(Color.parseColor("#333333"));
                   textjj.setTextColor(Color.parseColor("#333333"));
                   requestData();
               }catch (Exception e){

               }
               break;
           case R.id.tv_warehouse://库中
               // Same steps as the first tab, with type "2".
               stauts = "2";
               try {
                   progressDrawableAlertDialog = new AnimDrawableAlertDialog(this);
                   progressDrawableAlertDialog.show();
                   progressDrawableAlertDialog.text("加载中...");
                   sellingxian.setVisibility(View.GONE);
                   warehousexianyi.setVisibility(View.VISIBLE);
                   jjxianyi.setVisibility(View.GONE);
                   textselling.setTextColor(Color.parseColor("#333333"));
                   textwarehouse.setTextColor(Color.parseColor("#0090EA"));
                   textjj.setTextColor(Color.parseColor("#333333"));
                   requestData();
               }catch (Exception e){

               }
               break;
           case R.id.tv_jj: //已结束//拒绝
               // Same steps again, with type "3".
               stauts= "3";
               try {
                   progressDrawableAlertDialog = new AnimDrawableAlertDialog(this);
                   progressDrawableAlertDialog.show();
                   progressDrawableAlertDialog.text("加载中...");
                   sellingxian.setVisibility(View.GONE);
                   warehousexianyi.setVisibility(View.GONE);
                   jjxianyi.setVisibility(View.VISIBLE);
                   textselling.setTextColor(Color.parseColor("#333333"));
                   textwarehouse.setTextColor(Color.parseColor("#333333"));
                   textjj.setTextColor(Color.parseColor("#0090EA"));
                   requestData();
               }catch (Exception e){

               }
               break;
       }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads only when both codes are 1000; a cancel or any other result leaves the list
        // unchanged.
        if(requestCode==1000&&resultCode==1000){
            try {
                requestData();
            }catch (Exception e){
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * 创建handler实例
     */
    @SuppressLint("HandlerLeak")
    Handler mhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: //加载数据
                    // A null list ends the refresh but keeps the old adapter; a non-null list,
                    // even an empty one, replaces the adapter. An empty list gets a fully
                    // transparent background (alpha 00 in #00eaeef4).
                    if (supermarker!=null){
                        if (supermarker.size()>0){
                            budanrecyler.setBackgroundColor(Color.parseColor("#eaeef4"));
                        }else{
                            budanrecyler.setBackgroundColor(Color.parseColor("#00eaeef4"));
                        }
                        // A new adapter per load carries the stauts in effect when the message is
                        // handled.
                        ManJianhuodongAdapter mAdapter = new ManJianhuodongAdapter(ManJianHuoDongActivity.this,stauts,supermarker);
                        budanrecyler.setAdapter(mAdapter);
                        budanrecyler.refreshComplete();
                    }else{
                        budanrecyler.refreshComplete();
                    }
                    progressDrawableAlertDialog.dismiss();
                    break;
                case 3: //加载失败
                    try {
                        // Failure shows a generic toast; server messages for non-10000 codes are
                        // not shown, because those replies also arrive as code 3.
                        ToastUtil.showShort("连接服务器失败！");
                        budanrecyler.refreshComplete();
                        progressDrawableAlertDialog.dismiss();
                    }catch (Exception e){
                    }
                    break;
            }
        }
    };

    private String url;
    public void requestData() {
        // The offline path ends both the dialog and the pull refresh at once, without sending a
        // request.
        if (!CheckUtil.isNetworkConnected(this)){
            ToastUtil.showShort("网络连接失败！");
            progressDrawableAlertDialog.dismiss();
            budanrecyler.refreshComplete();
        }else {
            // The token comes from SpUtil under key token, and stauts is read at call time, so the
            // URL reflects the tab selected last.
            url = "http://api.example/marketimportantbusiness/ImportantBusiness/MarketManJianController/ctrl?&token="+ (String) SpUtil.get("token","")+ "&type="+stauts+ XingZhengURl.xzurl();//请求地址
            Log.e("aaa", "-----满减------type=" + stauts);
            // client and request are final so the anonymous callback can reuse client for the
            // retry.
            final OkHttpClient client = new OkHttpClient();
            final Request request = new Request.Builder().url(url).build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call arg0, IOException arg1) {
                    // 失败后重试一次
                    failCount++;
                    // Example: a first failure makes failCount 1, which is below 2, so the URL is
                    // rebuilt with the current stauts and the same callback (this) is enqueued
                    // again. A second failure makes it 2, resets it to 0 and posts code 3.
                    if (failCount < 2){
                        url = "http://api.example/marketimportantbusiness/ImportantBusiness/MarketManJianController/ctrl?&token="+ (String) SpUtil.get("token","")+ "&type="+stauts+ XingZhengURl.xzurl();//请求地址
                        client.newCall(new Request.Builder().url(url).build()).enqueue(this);
                    }else{
                        failCount = 0;
                        Message message = new Message();
                        message.what = 3;
                        mhandler.sendMessage(message);
                    }
                }

                @Override
                public void onResponse(Call arg0, Response arg1) throws IOException {
                    try {
                        // Any response, even one with an unusable body, clears the failure count
                        // before parsing.
                        failCount = 0;
                        String responseText = arg1.body().string();
                        JSONObject jsonObject = new JSONObject(responseText);
                        String resultCode = jsonObject.getString("code");
                        if ("10000".equals(resultCode)) {
                            try {
                                // Any exception from JsonUtil is caught here and reported as code
                                // 3; the return keeps code 1 from being posted as well.
                                supermarker = (List<MjhdBean>) JsonUtil.parseJsonToList(jsonObject.getString("resultCode"), new TypeToken<List<MjhdBean>>() {
                                }.getType());
                            }catch (Exception e){
                                Message message = new Message();
                                message.what = 3;
                                mhandler.sendMessage(message);
                                return;
                            }
                            Message message = new Message();
                            message.what = 1;
                            mhandler.sendMessage(message);
                        }else{
                            // A non-10000 code is handled the same way as a network failure.
                            Message message = new Message();
                            message.what = 3;
                            mhandler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        // A body that is not JSON, or that lacks "code" or "resultCode", also ends
                        // as code 3.
                        Message message = new Message();
                        message.what = 3;
                        mhandler.sendMessage(message);
                    }
                }
            });
        }
    }
}
