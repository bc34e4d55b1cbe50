/*
 * Shows a sorted category list. onCreate registers for EventBus, sets up the recycler and starts
 * requestData, which fetches the list on a worker thread through OkHttp. The callback stores the
 * parsed Paixufenleibean list in list and posts code 0, after which mHandler installs a fresh
 * PaixuAdapter and ends the refresh animation. Failures post code 5 with a message to show as a
 * toast. Pull-to-refresh and a MessageEventpx carrying "1" both run requestData again.
 */
package com.ralnodor.ypd.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.ralnodor.ypd.Adapter.PaixuAdapter;
import com.ralnodor.ypd.Bean.Paixufenleibean;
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
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 排序列表页面
 */

public class PaixuActivity extends Activity implements View.OnClickListener {

    private RelativeLayout imgfan;
    private XRecyclerView xxzxrecycker;
    private LinearLayoutManager mLayoutManager;
    /**
     * Assigned on the OkHttp callback thread and read by mHandler only after message 0 is posted;
     * null until the first successful load.
     */
    public List<Paixufenleibean> list;
    private PaixuAdapter adapter;
    /**
     * Set to 1 by the first pull-to-refresh and never reset, so from then on failures also stop
     * the refresh spinner.
     */
    private int pdsx = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paixu_activity);
        EventBus.getDefault().register(this);
        initlayout();
        requestData();
    }

    private void initlayout() {
        imgfan = (RelativeLayout) findViewById(R.id.imgfan);
        imgfan.setOnClickListener(this);
        xxzxrecycker = (XRecyclerView) findViewById(R.id.paixurecyclerview);
        mLayoutManager = new LinearLayoutManager(this);
        xxzxrecycker.setLayoutManager(mLayoutManager);// 布局管理器
        xxzxrecycker.setHasFixedSize(true); // 设置固定大小
        xxzxrecycker.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        xxzxrecycker.setLoadingMoreProgressStyle(ProgressStyle.BallSpinFadeLoader);
        xxzxrecycker.setArrowImageView(R.mipmap.pullup_icon_big);
        // Only pull-to-refresh is used, so onLoadMore below stays empty.
        xxzxrecycker.setLoadingMoreEnabled(false);
        xxzxrecycker.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                requestData();
                // Set right after requestData starts. The response comes back later on another
                // thread, so the flag is normally already 1 when that refresh's result is handled.
                pdsx = 1;
            }

            @Override
            public void onLoadMore() {

            }
        });

    }

    //点击监听
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgfan:
                finish();
                break;
        }
    }

    //请求分类列表数据
    public Handler mHandler = new Handler() {
        // Created on the main thread with the activity, so it runs on the main looper and can
        // touch the recycler.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Each success builds a new adapter over the newly assigned list instead of
                    // updating the old one.
                    adapter = new PaixuAdapter(PaixuActivity.this, list);
                    xxzxrecycker.setAdapter(adapter);
                    adapter.setOnItemClickListener(new PaixuAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int postion) {
                        }
                    });
                    xxzxrecycker.refreshComplete();
                    break;
                case 5:
                    // Before any pull-to-refresh, a failure only shows the toast.
                    if(pdsx == 1){
                        xxzxrecycker.refreshComplete();
                    }
                    ToastUtil.showShort((String) msg.obj);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    //请求列表数据
    private void requestData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The token is read from preferences on each request, so a changed token is
                    // used on the next refresh.
                    String url = MyUrlUtils.getFullURL("service/index.php?sequent=market&controller=type_sort") +
                            "&token=" + SpUtil.get("token", "") + "&version=" + VersionUtil.getLocalVersion(PaixuActivity.this)
                            + XingZhengURl.xzurl();
                    // 20-second connect and 25-second read timeouts; when one expires, onFailure
                    // posts code 5 with the fixed failure text.
                    OkHttpClient client = new OkHttpClient.Builder()
                            .connectTimeout(20, TimeUnit.SECONDS)
                            .readTimeout(25, TimeUnit.SECONDS).build();
                    Request request = new Request.Builder().url(url).build();
                    Call call = client.newCall(request);
                    call.enqueue(new okhttp3.Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.i("======加载失败====", "加载失败");
                            mHandler.obtainMessage(5, "加载失败").sendToTarget();
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            try {
                                String responseStr = response.body().string();
                                JSONObject jsonObject = new JSONObject(responseStr);
                                // Only code "10000" is success. JSON parse errors are printed
                                // and reported to mHandler as code 5.
                                if ("10000".equals(jsonObject.getString("code"))) {
                                    {
                                        // The unchecked cast relies on parseJsonToList returning a
                                        // list built for the given TypeToken type.
                                        list = (List<Paixufenleibean>) JsonUtil.parseJsonToList(jsonObject.getString("resultCode"), new TypeToken<List<Paixufenleibean>>() {
                                        }.getType());
                                        Message message = new Message();
                                        message.what = 0;
                                        mHandler.sendMessage(message);
                                    }
                                } else {
                                    Message message = new Message();
                                    message.what = 5;
                                    message.obj = jsonObject.getString("message");
                                    mHandler.sendMessage(message);
                                }
                            } catch (Exception e) {
                                // Catching Exception rather than only JSONException also turns a
                                // failed body read or list parse into code 5.
                                e.printStackTrace();
                                mHandler.obtainMessage(5, "加载失败").sendToTarget();
                            }
                        }
                    });
                } catch (Exception e) {
                    // Errors while building the request are only printed; no message reaches
                    // mHandler in that case.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register in onCreate, so a destroyed activity no longer receives
        // MessageEventpx.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void getmessage(MessageEventpx str){
        // Only the value "1" triggers a reload. POSTING runs this on the posting thread, and
        // requestData starts its own worker thread either way.
        if (str.getDate().equals("1")){
            requestData();
        }
    }
}
