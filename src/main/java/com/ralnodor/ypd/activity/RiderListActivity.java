/*
 * Loads the riders of the current market and shows them in a RecyclerView. RiderListAdapter
 * receives both the list and the order id taken from the intent. The request runs on OkHttp's
 * thread, stores the parsed list in riders, and signals the main-thread handler to attach the
 * adapter.
 */
package com.ralnodor.ypd.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.ralnodor.ypd.Adapter.RiderListAdapter;
import com.ralnodor.ypd.Bean.RiderInfo;
import com.ralnodor.ypd.R;
import com.ralnodor.ypd.Utils.CheckUtil;
import com.ralnodor.ypd.Utils.JsonUtil;
import com.ralnodor.ypd.Utils.SpUtil;
import com.ralnodor.ypd.Utils.ToastUtil;
import com.ralnodor.ypd.Utils.XingZhengURl;
import com.ralnodor.ypd.application.BaseServerConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 派单：选择本店骑手，把订单派给他（extra "oederId"）
 */
public class RiderListActivity extends Activity {
    private RecyclerView recyclerView;
    private String orderId;
    /**
     * Written on the network thread before message 1 is sent, and read in handleMessage.
     */
    private List<RiderInfo> riders;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 1 means riders is ready, and any other what carries a String toast text in obj.
            if (msg.what == 1) {
                recyclerView.setAdapter(new RiderListAdapter(RiderListActivity.this, riders, orderId));
            } else {
                ToastUtil.showShort((String) msg.obj);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rider_list);
        // The extra key is spelled "oederId", and callers must use the same key or orderId is
        // null.
        orderId = getIntent().getStringExtra("oederId");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.rider_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // When offline, no request is made and the list stays empty.
        if (!CheckUtil.isNetworkConnected(this)) {
            ToastUtil.showShort("网络连接失败！");
            return;
        }
        // Token and market id come from SpUtil, with empty-string defaults, and the query key here
        // is "market_id".
        String url = BaseServerConfig.PDQSLB + "&token=" + SpUtil.get("token", "") + "&market_id=" + SpUtil.get("market_id", "") + XingZhengURl.xzurl();
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.obtainMessage(2, "网络连接失败").sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject jo = new JSONObject(response.body().string());
                    if ("10000".equals(jo.getString("code"))) {
                        // The parsed list is stored before the empty message, so the handler reads
                        // the new value.
                        riders = (List<RiderInfo>) JsonUtil.parseJsonToList(jo.getString("resultCode"), new TypeToken<List<RiderInfo>>() {
                        }.getType());
                        handler.sendEmptyMessage(1);
                    } else {
                        handler.obtainMessage(2, jo.getString("message")).sendToTarget();
                    }
                } catch (JSONException e) {
                    // A JSON parse error or a missing "code" or "message" key ends up as the
                    // "数据异常" toast.
                    handler.obtainMessage(2, "数据异常").sendToTarget();
                }
            }
        });
    }
}
