/*
 * Shows one rider's orders for the current market. onCreate reads the rider id from the launching
 * intent, init wires up the views with an empty adapter, and requestData fetches the orders
 * asynchronously with OkHttp. The network callback runs off the main thread, so it only stores the
 * parsed bean and posts a numbered message. The handler then fills the three summary labels and
 * swaps in a new adapter over the order list. Pull-to-refresh repeats the same request, and the
 * back bar finishes the activity.
 */
package com.ralnodor.ypd.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnodor.ypd.Adapter.OrderListAdapter;
import com.ralnodor.ypd.Bean.OrderListBean;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.JsonUtil;
import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.Utils.ToastUtil;
import com.ralnodor.ypd.Utils.XingZhengURl;
import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderListActivity extends Activity implements View.OnClickListener {

    private RelativeLayout iv_fanhui;
    private TextView iv_title;
    private TextView textjd;
    private TextView textyue;
    private TextView textjrsr;
    private LinearLayoutManager layoutManager;
    private XRecyclerView recycleview;
    /**
     * Empty list behind the first adapter, so the recycler has something to bind before a response
     * arrives; nothing in this class adds to it, since a successful load replaces the adapter
     * instead.
     */
    private List<OrderListBean.OrderBean> list;
    private OrderListAdapter adapter;
    /**
     * Written on the OkHttp callback thread and read by the handler only after message 3 is
     * posted, so it is null until the first successful response.
     */
    private OrderListBean bean;
    private String riderId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_rider_order_list);
        // If the intent has no riderId extra this is null, and string concatenation puts the text
        // "null" into the request URL.
        riderId = getIntent().getStringExtra("riderId");
        init();
        requestData();
        // requestData only enqueues the call, so this line runs before any response has been
        // handled.
        recycleview.refreshComplete();
    }

    private void init() {
        iv_fanhui = (RelativeLayout) findViewById(R.id.iv_fanhui);
        iv_title = (TextView) findViewById(R.id.iv_title);
        iv_title.setText("骑手管理");
        textjd = (TextView) findViewById(R.id.textjd);
        textyue = (TextView) findViewById(R.id.textyue);
        textjrsr = (TextView) findViewById(R.id.textjrsr);
        recycleview = (XRecyclerView) findViewById(R.id.recycleview);
        layoutManager = new LinearLayoutManager(this);
        recycleview.setLayoutManager(layoutManager);// 布局管理器
        recycleview.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        recycleview.setLoadingMoreProgressStyle(ProgressStyle.BallSpinFadeLoader);
        recycleview.setArrowImageView(R.mipmap.pullup_icon_big);
        recycleview.setPullRefreshEnabled(true);
        // Paging is off, so the onLoadMore callback below is not expected to fire and stays empty.
        recycleview.setLoadingMoreEnabled(false);
        recycleview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                requestData();
                recycleview.refreshComplete();
            }

            @Override
            public void onLoadMore() {
            }
        });
        list = new ArrayList<>();
        adapter = new OrderListAdapter(OrderListActivity.this, list);
        recycleview.setAdapter(adapter);

        iv_fanhui.setOnClickListener(this);
    }

    /**
     * Builds the query from the shared parameters, the rider id and the market id stored in
     * preferences, then enqueues a GET. The outcome maps to handler codes: 1 for a transport
     * failure or unparsable JSON, 2 with the server's message when code is not "10000", and 3 once
     * resultCode has been parsed into bean.
     */
    private void requestData() {
        String url = "https://rider.example/marketnormalbusiness/NormalBusiness/RiderCheckOrderController/ctrl?" + XingZhengURl.xzurl() + "&riderId=" + riderId + "&marketId=" + SpUtil.get("market_id", "") + "&day=";
        Log.e("aaa", "------查看订单------" + url);
        OkHttpClient okHttpClient = new OkHttpClient();
        final Request request = new Request.Builder().url(url).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message message = handler.obtainMessage();
                message.what = 1;
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body and can throw IOException, which is not caught
                // here and leaves onResponse.
                String responseStr = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(responseStr);
                    if ("10000".equals(jsonObject.getString("code"))) {
                        bean = JsonUtil.parseJsonToBean(jsonObject.getString("resultCode"), OrderListBean.class);
                        Message message = handler.obtainMessage();
                        message.what = 3;
                        handler.sendMessage(message);
                    } else {
                        Message message = handler.obtainMessage();
                        message.what = 2;
                        message.obj = jsonObject.getString("message");
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    Message message = handler.obtainMessage();
                    message.what = 1;
                    handler.sendMessage(message);
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * Initialised while the activity is constructed on the main thread, so it is bound to the main
     * looper and every case below may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    ToastUtil.showShort("网络连接失败");
                    break;
                case 2:
                    ToastUtil.showShort((String) msg.obj);
                    break;
                case 3:
                    textjd.setText(bean.today + "");
                    textyue.setText(bean.comp);
                    textjrsr.setText(bean.delay);
                    // Each successful load, including a refresh, builds a new adapter around
                    // bean.orderList rather than updating list.
                    adapter = new OrderListAdapter(OrderListActivity.this, bean.orderList);
                    recycleview.setAdapter(adapter);
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_fanhui) {
            finish();
        }
    }
}
