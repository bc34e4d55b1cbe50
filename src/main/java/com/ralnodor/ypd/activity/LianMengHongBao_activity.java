/*
 * Shows the market's alliance red-packet campaigns in a pull-to-refresh list and opens related
 * screens from it. requestData builds a GET URL from the stored market_id plus
 * XingZhengURl.xzurl() and sends it with OkHttp. The callback runs on a background thread: it
 * stores the parsed list or the server message in fields, then posts a what code to mhandler,
 * which updates views on the main thread. The list reloads on create, on every resume, on
 * pull-down, and when an EventBus MessageEventTLianmeng carrying "9" arrives. The EventBus
 * register call in onCreate is paired with unregister in onDestroy.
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
import com.ralnodor.ypd.Adapter.LianMengHongBaoAdapter;
import com.ralnodor.ypd.Bean.LianMengHongBaoBean;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.CheckUtil;
import com.ralnodor.ypd.Utils.JsonUtil;
import com.ralnodor.ypd.Utils.MessageEventTLianmeng;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class LianMengHongBao_activity extends Activity implements View.OnClickListener{
    private RelativeLayout iv_back,tell_dai,tell_jin,tell_yi;
    private TextView  learnmore;//学习更多
    /**
     * Server-supplied text from a non-10000 response; written on the OkHttp thread and read by
     * mhandler case 2.
     */
    private String message;
    private String url; //请求地址
    private SmartRefreshLayout refreshLayout;
    private RecyclerView eventrecycler;
    /**
     * Replaced wholesale by each successful parse, and read only in mhandler case 1 after the
     * what=1 message is posted.
     */
    List<LianMengHongBaoBean> lianmenghongbaolist;
    private LianMengHongBaoAdapter lianmengHongBaoAdapter;
    private ImageView sujutubiao;
    private AnimDrawableAlertDialog progressDrawableAlertDialog;
    /**
     * Created on the main thread during construction with no Looper argument, so it binds to the
     * main looper and its cases can touch views. Codes: 1 = list parsed, 2 = server returned
     * another code, 3 = network or JSON failure.
     */
    Handler mhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    // An empty list shows the sujutubiao placeholder instead of rows; both
                    // branches call clearr first, so rows from the previous load do not stay.
                    if (lianmenghongbaolist.size()>0){
                        sujutubiao.setVisibility(View.GONE);
                        eventrecycler.setBackgroundColor(Color.parseColor("#ffffff"));
                        lianmengHongBaoAdapter.clearr();
                        lianmengHongBaoAdapter.setData(lianmenghongbaolist);
                        progressDrawableAlertDialog.dismiss();
                    }else {
                        sujutubiao.setVisibility(View.VISIBLE);
                        eventrecycler.setBackgroundColor(Color.parseColor("#ffffff"));
                        lianmengHongBaoAdapter.clearr();
                        progressDrawableAlertDialog.dismiss();

                    }
                    break;
                case 2:
                    // Shows the text that onResponse stored in the message field before posting
                    // this code.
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lian_meng_hong_bao_activity);
        EventBus.getDefault().register(this);
        initView();
        // Built after initView but before requestData, because requestData's no-network path calls
        // dismiss on it.
        progressDrawableAlertDialog  = new AnimDrawableAlertDialog(this);
        requestData();
    }
    //控件初始化
    private void initView() {
        iv_back = (RelativeLayout) findViewById(R.id.iv_back);
        eventrecycler = (RecyclerView) findViewById(R.id.eventrecycler);
        tell_dai = (RelativeLayout) findViewById(R.id.tell_dai);
        tell_jin= (RelativeLayout) findViewById(R.id.tell_jin);
        tell_yi= (RelativeLayout) findViewById(R.id.tell_yi);
        learnmore = (TextView) findViewById(R.id.learnmore);
        sujutubiao = (ImageView) findViewById(R.id.sujutubiao);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        //监听
        iv_back.setOnClickListener(this);
        learnmore.setOnClickListener(this);
        tell_dai.setOnClickListener(this);
        tell_jin.setOnClickListener(this);
        tell_yi.setOnClickListener(this);
        refreshLayout.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // finishRefresh runs right after the request is enqueued, so the pull indicator
                // closes without waiting for the response.
                requestData();
                refreshLayout.finishRefresh();
            }
        });
        eventrecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        lianmengHongBaoAdapter = new LianMengHongBaoAdapter(this);
        eventrecycler.setAdapter(lianmengHongBaoAdapter);
        // Each row's click hands back relationId, sign and redpack_threshold, which are forwarded
        // unchanged as extras to LianMengHongBaoCreateActivity.
        lianmengHongBaoAdapter.setMonClicklistener(new LianMengHongBaoAdapter.onClicklistener() {
            @Override
            public void success(String relationId,String sign,String redpack_threshold) {
                Intent intent = new Intent(LianMengHongBao_activity.this,LianMengHongBaoCreateActivity.class);
                intent.putExtra("relationId" ,relationId);
                intent.putExtra("sign" ,sign);
                intent.putExtra("redpack_threshold" ,redpack_threshold);
                startActivity(intent);
            }
        });
    }
    @Override
    public void onClick(View v) {
        // All four non-back entries open LianMengHongBaoRegActivity and differ only in the stauts
        // extra: "0" from learnmore, and "1" to "3" from the tell_dai, tell_jin and tell_yi rows.
        switch (v.getId()) {
            //返回
            case R.id.iv_back:
                finish();
                break;
            //学习更多
            case R.id.learnmore:
                Intent intenter = new Intent(this, LianMengHongBaoRegActivity.class);
                intenter.putExtra("stauts" ,"0");
                startActivity(intenter);
                break;
            //待报名
            case R.id.tell_dai:
                Intent intentet = new Intent(this, LianMengHongBaoRegActivity.class);
                intentet.putExtra("stauts" ,"1");
                startActivity(intentet);
                break;
            //进行中
            case R.id.tell_jin:
                Intent intentjin = new Intent(this, LianMengHongBaoRegActivity.class);
                intentjin.putExtra("stauts" ,"2");
                startActivity(intentjin);
                break;
            //已结束
            case R.id.tell_yi:
                Intent intentyi = new Intent(this, LianMengHongBaoRegActivity.class);
                intentyi.putExtra("stauts" ,"3");
                startActivity(intentyi);
                break;
        }
    }
    //请求接口数据
    private void requestData() {
        // Without a connection no request is made; the toast and dismiss run on whatever thread
        // called this method.
        if (!CheckUtil.isNetworkConnected(this)){
            ToastUtil.showShort("网络连接失败！");
            progressDrawableAlertDialog.dismiss();
        }else {
            // The market id comes from SpUtil under key market_id, and XingZhengURl.xzurl() is
            // appended after it.
            url = "http://api.example/marketimportantbusiness/marketimportantbusiness/AllianceRedPack/AllianceActive?marketId="+ (String) SpUtil.get("market_id","")+XingZhengURl.xzurl();
            Log.e("aaa", "-------联盟红包报名页面url-------" + url);
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(url).build();
            // enqueue runs asynchronously; both callbacks execute on an OkHttp worker thread, so
            // they only set fields and post to mhandler.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call arg0, IOException arg1) {
                    Message message = new Message();
                    message.what = 3;
                    mhandler.sendMessage(message);
                }
                @Override
                public void onResponse(Call arg0, Response arg1) throws IOException {
                    try {
                        // body().string() reads the whole body once; if the text lacks a "code"
                        // field, getString throws JSONException, which is reported as code 3.
                        String responseText = arg1.body().string();
                        Log.e("aaa", "联盟红包报名数据" + responseText);
                        JSONObject jsonObject = new JSONObject(responseText);
                        String resultCode = jsonObject.getString("code");
                        if ("10000".equals(resultCode)) {
                            // The list is read from the key named resultCode and parsed through
                            // JsonUtil with a Gson TypeToken so the element type is kept.
                            lianmenghongbaolist = (List<LianMengHongBaoBean>) JsonUtil.parseJsonToList(jsonObject.getString("resultCode"), new TypeToken<List<LianMengHongBaoBean>>() {}.getType());
                            Message message = new Message();
                            message.what = 1;
                            mhandler.sendMessage(message);
                        }else{
                            // Assigns the outer message String field; the Message local declared
                            // on the next line shadows it only from there on.
                            message = jsonObject.getString("message");
                            Message message = new Message();
                            message.what = 2;
                            mhandler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        Message message = new Message();
                        message.what = 3;
                        mhandler.sendMessage(message);
                    }
                }
            });
        }
    }
    //onResume
    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate, so a fresh start sends two requests and whichever
        // answers last fills the list.
        requestData();
    }
    //eventbus刷新列表
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void getmessage(MessageEventTLianmeng messageEvent) {
        Log.e("aaa" , "---------messageEvent不不不--------"+messageEvent.getMobile());
        // Only an event whose getMobile() equals "9" triggers a reload; any other value is just
        // logged.
        if (messageEvent.getMobile().equals("9")){
            requestData();
        }
    }
    //销毁 eventbus
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the register in onCreate, so the bus drops its reference to
        // this activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
