/*
 * Shows a pull-to-refresh list of SpPx items that the server returns for the class id passed in
 * the "erjiid" extra. onCreate reads the extra, sets up the XRecyclerView and runs requestData
 * once. A pull-down, or a MessageEventpx whose date is "1", runs requestData again. requestData
 * enqueues an OkHttp call, stores the parsed items in the shared list field and posts a message
 * code to mHandler. On the main thread, mHandler then attaches a new adapter, shows the server's
 * message, or ends the refresh spinner. The activity registers with EventBus in onCreate and
 * unregisters in onDestroy.
 */
package com.ralnodor.ypd.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.ralnodor.ypd.Adapter.PaixuAdapterTwo;
import com.ralnodor.ypd.Bean.SpPx;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.JsonUtil;
import com.ralnodor.ypd.Utils.MessageEventpx;
import com.ralnodor.ypd.Utils.MyUrlUtils;
import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.Utils.ToastUtil;
import com.ralnodor.ypd.Utils.VersionUtil;
import com.ralnodor.ypd.Utils.XingZhengURl;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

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

public class PaixuActivityTwo extends Activity implements View.OnClickListener {

    private XRecyclerView xxzxrecycker;
    private String erjiid;
    private PaixuAdapterTwo adapter;
    /**
     * Written on the OkHttp callback thread and read by mHandler case 0 when it builds the
     * adapter. Each success replaces the whole list; nothing is appended.
     */
    public List<SpPx> list;
    private RelativeLayout imgfan;
    /**
     * Starts at 0 and becomes 1 after the first pull-to-refresh, staying 1 after that. mHandler
     * case 5 ends the refresh animation only when it is 1.
     */
    private int pdsx = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paixu_activitytwo);
        // Registration has to happen before any MessageEventpx is posted, or getmessage will not
        // receive it; onDestroy undoes it.
        EventBus.getDefault().register(this);
        try {
            Intent intent = getIntent();
            // If the extra is absent, erjiid stays null and string concatenation puts the text
            // null into the class_id parameter.
            erjiid = intent.getStringExtra("erjiid");
        }catch (Exception e){
            e.printStackTrace();
        }
        initlayout();
        requestData();
    }
    private LinearLayoutManager mLayoutManager;
    private void initlayout() {
        imgfan = (RelativeLayout) findViewById(R.id.imgfan);
        imgfan.setOnClickListener(this);
        xxzxrecycker = (XRecyclerView) findViewById(R.id.paixurecyclerview);
        mLayoutManager =new LinearLayoutManager(this);
        xxzxrecycker.setLayoutManager(mLayoutManager);//这里用线性显示 类似于listview
        xxzxrecycker.setHasFixedSize(true);
        //顶部刷新
        xxzxrecycker.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        //底部刷新样式
        xxzxrecycker.setLoadingMoreProgressStyle(ProgressStyle.BallSpinFadeLoader);
        //箭头图片
        xxzxrecycker.setArrowImageView(R.mipmap.pullup_icon_big);
        //是否允许底部加载更多
        xxzxrecycker.setLoadingMoreEnabled(false);
        xxzxrecycker.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // onRefresh runs on the main thread, so pdsx is already 1 before mHandler can
                // handle the reply to this request.
                requestData();
                pdsx = 1;
            }

            @Override
            public void onLoadMore() {
            }
        });
    }

    private void requestData() {
        //下拉刷新的数据
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String path = MyUrlUtils.getFullURL("service/index.php?sequent=market&controller=market_goods_class");
                    // Adds the stored token, the class id and the app version to the
                    // market_goods_class path, followed by the extra parameters from
                    // XingZhengURl.xzurl().
                    String city = "&token=" + SpUtil.get("token", "") + "&class_id=" + erjiid + "&version=" + VersionUtil.getLocalVersion(PaixuActivityTwo.this) + XingZhengURl.xzurl();
                    String url = path + city;
                    // Each request builds its own client with a 20-second connect timeout and a
                    // 25-second read timeout.
                    final OkHttpClient mOkHttpClient = new OkHttpClient.Builder().connectTimeout(20, TimeUnit.SECONDS).readTimeout(25, TimeUnit.SECONDS).build();
                    final Request request =new Request.Builder().url(url).build();
                    final Call call = mOkHttpClient.newCall(request);
                    call.enqueue(new Callback() {
                        //请求失败执行的方法
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Message message=new Message();
                            message.what=1;
                            mHandler.sendMessage(message);
                        }
                        //请求成功执行方法
                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            try {
                                // A body that is not JSON, or that lacks a code field, throws into
                                // the catch below and is reported as what 1.
                                String restr = response.body().string();
                                JSONObject object = new JSONObject(restr);
                                String code = object.getString("code");
                                // "10000" is the only value treated as success. The resultCode
                                // field holds the item array, which JsonUtil turns into SpPx
                                // objects using the Gson TypeToken.
                                if ("10000".equals(code)) {
                                    list = (List<SpPx>) JsonUtil.parseJsonToList(object.getString("resultCode"), new TypeToken<List<SpPx>>() {}.getType());
                                    Message msg = new Message();
                                    msg.what = 0;
                                    mHandler.sendMessage(msg);
                                }else {
                                    Message msg = new Message();
                                    msg.what = 5;
                                    // For any other code, the server's message text travels in obj
                                    // to be shown as a toast.
                                    msg.obj=object.getString("message");
                                    mHandler.sendMessage(msg);
                                }
                            } catch (Exception e) {
                                Message message=new Message();
                                message.what=1;
                                mHandler.sendMessage(message);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Errors while building the URL or the request end up here and are handled the
                    // same as a network failure.
                    Message message=new Message();
                    message.what=1;
                    mHandler.sendMessage(message);
                }
            }
        });
        thread.start();
    }
    /**
     * Message codes are 0 for a loaded list, 1 for a network or parse failure, and 5 for a server
     * error with text. The handler is created on the main thread, so handleMessage can safely
     * update views.
     */
    public Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    // Each success creates and attaches a new adapter, replacing the previous one
                    // and its click listener.
                    adapter = new PaixuAdapterTwo(PaixuActivityTwo.this, list);
                    xxzxrecycker.setAdapter(adapter);
                    adapter.setOnItemClickListener(new PaixuAdapterTwo.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int pos) {
                        }
                    });
                    // Stops the pull-down spinner. On the first load it is also called, even
                    // though no refresh was running.
                    xxzxrecycker.refreshComplete();
                    break;
                case 1:
                    try{
                        xxzxrecycker.refreshComplete();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case 5:
                    // If the user has never pulled to refresh, no spinner was started, so only the
                    // toast is shown.
                    if(pdsx==1){
                        xxzxrecycker.refreshComplete();
                    }
                    ToastUtil.showShort((String)msg.obj);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    /**
     * POSTING delivers on the poster's thread. That works because requestData only starts a new
     * thread. Any date other than "1" is ignored.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void getmessage(MessageEventpx msg) {
        if(msg.getDate().equals("1")){
            requestData();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imgfan:
                finish();
                break;
        }
    }
}
