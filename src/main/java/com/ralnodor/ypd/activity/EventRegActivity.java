/*
 * Lists activity sign-up entries for the stored market and links to related list pages. onCreate
 * builds the views, creates the progress dialog and calls requestData, which sends a GET request
 * through OkHttp and returns at once. The OkHttp callback runs off the main thread. It stores the
 * parsed list or the error text in fields and posts a message code to mhandler, which updates the
 * views on the main thread. Pull-to-refresh and onResume call requestData again, so the list
 * reloads each time the screen comes back to the front.
 */
package com.ralnodor.ypd.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.ralnodor.ypd.Adapter.EventRegAdapter;
import com.ralnodor.ypd.Bean.EventRegBaomingBean;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.CheckUtil;
import com.ralnodor.ypd.Utils.JsonUtil;
import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.Utils.ToastUtil;
import com.ralnodor.ypd.Utils.XingZhengURl;
import com.ralnodor.ypd.View.AnimDrawableAlertDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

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
 * 活动报名列表
 */
public class EventRegActivity extends Activity implements View.OnClickListener {
    private TextView learnmore;
    private RelativeLayout iv_back,tell_yi,tell_jin,tell_wei,tell_dai;
    private RecyclerView eventrecycler;
    /**
     * url keeps the last request address. message keeps the server's error text: the network
     * callback writes it, and mhandler shows it for code 2.
     */
    private String url,message;
    private AnimDrawableAlertDialog progressDrawableAlertDialog;
    private EventRegAdapter eventRegAdapter;
    /**
     * Written on the OkHttp callback thread just before message 1 is sent, then read on the main
     * thread in mhandler.
     */
    private List<EventRegBaomingBean> eventregbaominglist;
    /**
     * Placeholder image, shown only when a successful reply holds an empty list.
     */
    private ImageView sujutubiao;
    private SmartRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_reg);
        initView();
        // Created before requestData because the offline branch and every mhandler case call
        // dismiss on it.
        progressDrawableAlertDialog = new AnimDrawableAlertDialog(this);
        requestData();
    }

    private void initView(){
        iv_back=findViewById(R.id.iv_back);
        sujutubiao=findViewById(R.id.sujutubiao);
        refreshLayout=findViewById(R.id.refreshLayout);
        tell_dai=findViewById(R.id.tell_dai);
        tell_jin=findViewById(R.id.tell_jin);
        tell_yi=findViewById(R.id.tell_yi);
        tell_wei=findViewById(R.id.tell_wei);
        learnmore=findViewById(R.id.learnmore);
        eventrecycler=findViewById(R.id.eventrecycler);
        iv_back.setOnClickListener(this);
        learnmore.setOnClickListener(this);
        tell_dai.setOnClickListener(this);
        tell_jin.setOnClickListener(this);
        tell_yi.setOnClickListener(this);
        tell_wei.setOnClickListener(this);



        eventrecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));
        eventRegAdapter= new EventRegAdapter(this);
        eventrecycler.setAdapter(eventRegAdapter);
        // A row click from the adapter opens HuoDongCreateActivity with the row's id and its three
        // time values as extras named "activeid", "starttime", "endtime" and "gbtime".
        eventRegAdapter.setMonClicklistener(new EventRegAdapter.onClicklistener() {
            @Override
            public void success(String activeid, String starttime, String endtime,String gbtime) {
                Intent intent = new Intent(EventRegActivity.this, HuoDongCreateActivity.class);
                intent.putExtra("activeid",activeid);//活动id
                intent.putExtra("starttime",starttime);//活动开始时间
                intent.putExtra("endtime",endtime);//活动结束时间
                intent.putExtra("gbtime",gbtime);

                startActivity(intent);
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                //                刷新
                requestData();
                // requestData only enqueues the call, so the refresh header closes right away; the
                // list changes later, when mhandler receives the result.
                refreshLayout.finishRefresh();
            }
        });

    }
    @Override
    public void onClick(View v) {
        // learnmore opens EventShowRegActivity with no extra. tell_dai, tell_jin and tell_yi open
        // the same page with "stauts" set to "1", "2" and "3". tell_wei opens
        // EventRegWeiGuiActivity with "4".
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.learnmore:
                startActivity(new Intent(EventRegActivity.this,EventShowRegActivity.class));
                break;
            case R.id.tell_dai:
                Intent intent4 = new Intent(EventRegActivity.this, EventShowRegActivity.class);
                intent4.putExtra("stauts","1");
                startActivity(intent4);
                break;
            case R.id.tell_jin:
                Intent intent = new Intent(EventRegActivity.this, EventShowRegActivity.class);
                intent.putExtra("stauts","2");
                startActivity(intent);
                break;
            case R.id.tell_yi:
                Intent intent2 = new Intent(EventRegActivity.this, EventShowRegActivity.class);
                intent2.putExtra("stauts","3");
                startActivity(intent2);
                break;
            case R.id.tell_wei:
                Intent intent3 = new Intent(EventRegActivity.this, EventRegWeiGuiActivity.class);
                intent3.putExtra("stauts","4");
                startActivity(intent3);
                break;

        }
    }
    /**
     * When offline, shows a toast and sends no request. Otherwise builds the URL from the market
     * id saved by SpUtil (an empty string if none is stored) plus the XingZhengURl.xzurl() suffix,
     * and enqueues the call. Results reach the views only through mhandler codes 1, 2 and 3.
     */
    private void requestData(){
        if (!CheckUtil.isNetworkConnected(EventRegActivity.this)) {
            //第一步要判断本地是否有网络
            ToastUtil.showShort("网络连接失败！");
            progressDrawableAlertDialog.dismiss();
        } else {
            url = "http://api.example/marketimportantbusiness/ImportantBusiness/HcSubController/ActiveState?" + "&marketId=" + SpUtil.get("market_id", "") + XingZhengURl.xzurl();
            Log.e("aaa", "-------周年满减报名页url-------" + url);
            OkHttpClient okHttpClient = new OkHttpClient();
            Request request = new Request.Builder().url(url).build();
            Call call = okHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Message message=new Message();
                    message.what=3;
                    mhandler.sendMessage(message);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        String repsone = response.body().string();
                        Log.e("aaa", "周年满减报名数据" + repsone);
                        JSONObject json = new JSONObject(repsone);
                        // Only code "10000" counts as success; the list itself is read from the
                        // "resultCode" field.
                        if("10000".equals(json.getString("code"))){
                            eventregbaominglist =JsonUtil.parseJsonToList(json.getString("resultCode"),new TypeToken<List<EventRegBaomingBean>>() {}.getType());
                            Message message=new Message();
                            message.what=1;
                            mhandler.sendMessage(message);

                        }else{
                            // This assigns the String field message, because the local Message of
                            // the same name is declared only on the next line.
                            message=json.getString("message");
                            Message message=new Message();
                            message.what=2;
                            mhandler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        Message message=new Message();
                        message.what=3;
                        mhandler.sendMessage(message);
                    }
                }
            });
        }
    }
    /**
     * Created during field setup on the main thread, so it is bound to the main looper and its
     * view changes run there. Code 1 means a list was parsed, code 2 means the server refused with
     * a message, and code 3 means the request or the parsing failed.
     */
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    // A non-empty list hides the placeholder, gives the list a white background
                    // and loads the rows. An empty list shows the placeholder, sets a fully
                    // transparent background (alpha 00) and clears the rows.
                    if(eventregbaominglist.size()>0){//有数据就显示列表
                        sujutubiao.setVisibility(View.GONE);
                        eventrecycler.setBackgroundColor(Color.parseColor("#ffffff"));
                        eventRegAdapter.clearr();
                        eventRegAdapter.setData(eventregbaominglist);
                        progressDrawableAlertDialog.dismiss();
                    }else{
                        sujutubiao.setVisibility(View.VISIBLE);
                        eventrecycler.setBackgroundColor(Color.parseColor("#00ffffff"));
                        eventRegAdapter.clearr();
                        progressDrawableAlertDialog.dismiss();
                    }
                    break;
                case 2:
                    // Code 2 only shows a toast; the rows from any earlier load stay on screen.
                    ToastUtil.showShort(message);
                    progressDrawableAlertDialog.dismiss();
                    break;
                case 3:
                    ToastUtil.showShort("连接服务器失败!");
                    progressDrawableAlertDialog.dismiss();
                    break;
            }
        }
    };
    @Override
    protected void onResume() {
        super.onResume();
        requestData();
    }
}
